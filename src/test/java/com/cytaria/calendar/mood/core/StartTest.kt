/*
 * Exercises app start under Robolectric: what the application sets up by itself, the launcher
 * splash with its agreement dialog, the delayed hand-over to MainActivity, and refusal.
 * AGREEMENT_KEYS and agreementUrl give the saved agreement pages the splash should leave in MMKV.
 * idle steps the main looper clock, which the timing checks rely on. launch starts the splash from
 * the manifest's launcher intent. Consent is kept in MMKV, so a second launch inside the same test
 * sees what the first one saved. ShadowDialog's list of shown dialogs grows across launches, so
 * the tests can count the dialogs shown.
 */
package com.cytaria.calendar.mood.core

import android.app.NotificationManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.splash.AgreementDialog
import com.cytaria.calendar.mood.ui.splash.SplashActivityZs
import com.cytaria.calendar.mood.ui.webview.WebActivity
import com.cytaria.calendar.mood.util.MmkvTUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The agreement pages the splash saves, by the server's protocol type. */
val AGREEMENT_KEYS = mapOf(1 to "privacy_agreement", 2 to "user_agreement", 7 to "sdk_list_agreement", 8 to "detailed_list_agreement")

/**
 * Builds the expected address by joining the xq.api.host property and protocol/<type>.html with
 * nothing in between, so type 7 gives <host>protocol/7.html and the host must carry its own
 * trailing slash.
 */
fun agreementUrl(type: Int) = System.getProperty("xq.api.host") + "protocol/$type.html"

/**
 * Moves the main looper clock forward by ms and runs every task that falls due; idle(0) runs only
 * tasks already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Starts the launcher the manifest names, as the phone does. */
fun launch(): SplashActivityZs {
    val app = RuntimeEnvironment.getApplication()
    // The intent is resolved through the package manager, so the assertion below fails whenever
    // the manifest names a launcher other than SplashActivityZs.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(SplashActivityZs::class.java.name, intent.component!!.className)
    // setup() runs create, start, postCreate, resume and visible, so the agreement dialog is
    // already up when this returns.
    return Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup().get()
}

/**
 * The start: XQApplication, the splash with its agreement, MainActivity after 2 s.
 */
class StartTest : XQTestCase() {

    @Test
    fun applicationStartsTheMainProcess() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(KoinContextHandler.getOrNull())
        assertEquals("official", MmkvTUtil.getString("dst_chl"))
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel("Notifa"))
        // no weather saved yet: nothing posted
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // activity tracking leaves alone an activity the system recreates (a theme or language change)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = main.get()
        main.recreate()
        // recreate() replaces the controller's instance, so main.get() now returns the new one;
        // neither the old nor the new instance may be finishing.
        assertFalse(before.isFinishing || main.get().isFinishing)
        // Glide found MyGlideModule (through the generated module) and applies its defaults
        assertEquals(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig().options,
            Glide.with(app).asBitmap().options)
    }

    @Test
    fun firstStartAsksAgreementThenMainAfterTwoSecondsAndSecondStartSkipsIt() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        // The four pages are polled until every key has a value, rather than read once.
        waitFor("agreement pages saved") { AGREEMENT_KEYS.values.all { MmkvTUtil.getString(it) != null } }
        // Each key must hold the address for its own type, for example user_agreement holds
        // agreementUrl(2).
        AGREEMENT_KEYS.forEach { (type, key) -> assertEquals(agreementUrl(type), MmkvTUtil.getString(key)) }

        // 《隐私政策》 in the text opens the saved page
        val text = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        // single() requires exactly one clickable span over 《隐私政策》 and fails on none or on
        // several; any view from the splash serves as the click's source.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《隐私政策》" }.onClick(View(splash))
        // nextStartedActivity removes the intent it returns, so the null check after agreeing is
        // not confused by this web page.
        val page = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(agreementUrl(1), page.getStringExtra("url"))
        assertEquals("隐私政策", page.getStringExtra("title"))

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        // No activity at 1999 ms but MainActivity at 2000 ms, so the hand-over waits exactly 2000
        // ms after the agree click.
        idle(1999)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing)

        val second = launch()
        // Only the first launch's dialog is in the list, so a saved agreement skips the dialog,
        // and MainActivity still follows 2000 ms later.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        idle(2000)
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineClosesTheSplash() {
        val splash = launch()
        // Disagreeing finishes the splash at once, and 3000 ms later nothing has started, so no
        // hand-over timer is left pending.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        idle(3000)
        assertNull(shadowOf(splash).nextStartedActivity)
        // not agreed: the next start asks again
        launch()
        // Both launches in this test counted: two agreement dialogs show that a refusal saves no
        // consent.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is AgreementDialog })
    }
}
