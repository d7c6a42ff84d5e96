/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (a device and server
 * service that cannot run here). Only the members LocationUtils calls.
 *
 * The fix comes from the JVM system property "amap.location":
 *     -Damap.location=province,city,district,adcode      e.g. 浙江省,杭州市,西湖区,330106
 * Set, each startLocation() reports that place (errorCode 0) on the main thread; the adcode is the
 * district's 6-digit area code. Unset (or not four fields), it reports a failure: errorCode 13 with
 * an errorInfo, as a phone does without any usable location source.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // This stub keeps the option but never reads it, unlike the real client, which locates as
        // it sets.
        this.option = option;
    }

    /** The result arrives later on the main looper, as from the real service. */
    public void startLocation() {
        handler.post(report);
    }

    /** Drops a result that has not been delivered yet. */
    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        String setting = System.getProperty(PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",", -1);
        if (parts.length != 4) {
            location.setErrorCode(13);
            location.setErrorInfo("no location source: system property " + PROPERTY + " is not set");
            return location;
        }
        location.setProvince(parts[0].trim());
        location.setCity(parts[1].trim());
        location.setDistrict(parts[2].trim());
        location.setAdCode(parts[3].trim());
        return location;
    }
}
