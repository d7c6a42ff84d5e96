#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR Maven resolved (list from dependency:build-classpath),
#  2. merges their classes.jar (+ libs/*.jar) into target/classes,
#  3. rewrites the few aapt2-only constructs in AAR res that aapt1 rejects,
#  4. runs Debian's aapt: R.java for the app and every library package + resources.ap_,
#  5. writes Robolectric's com/android/tools/test_config.properties.
# Usage: prepare-android.sh <basedir> <app-package> [<build-dir>]
set -euo pipefail
BASE=$(cd "$1" && pwd); APP_PKG=$2
T=${3:-$BASE/target}
AAR_LIST=$T/aar-classpath.txt
X=$T/aar
GEN=$T/generated-sources/aapt
CLASSES=$T/classes
ASSETS=$T/merged-assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$X" "$GEN" "$ASSETS" "$T/km"
mkdir -p "$X" "$GEN" "$ASSETS" "$CLASSES/META-INF/services" "$T/test-classes/com/android/tools"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"

res_args=(-S "$BASE/src/main/res"); pkgs=()
IFS=: read -r -a aars < "$AAR_LIST" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$X/$name
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$CLASSES" 2> >(grep -v 'excluded filename not matched' >&2)
    mkdir -p "$T/km"; unzip -qo -j "$jar" 'META-INF/*.kotlin_module' 'META-INF/services/*' -d "$T/km" 2>/dev/null || true
    for f in "$T"/km/*; do
      [ -f "$f" ] || continue
      case "$f" in
        # Kotlin module maps locate top-level/extension functions; rename so equal names cannot collide
        *.kotlin_module) mv "$f" "$CLASSES/META-INF/${name}_$(basename "$f")" ;;
        *) cat "$f" >> "$CLASSES/META-INF/services/$(basename "$f")"; rm "$f" ;;
      esac
    done
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    perl "$BASE/scripts/aapt1-compat.pl" "$d/res"
    res_args+=(-S "$d/res")        # resolution order: first -S wins, so list app first, then deps
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$ASSETS/"
done
extra=$(printf '%s\n' "${pkgs[@]}" com.umeng.umzid com.xqweather.com | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
