/*
 * Each test starts from the splash, agrees to the terms, waits until every agreement page key is
 * stored, then opens the main screen and the privacy screen from its settings button. The tests
 * open the agreement pages and run the revoke and delete-account dialogs. `assertClearedAndLeft`
 * checks that the screen finishes, consent is cleared, every key is emptied, and a new launch asks
 * for the agreement again.
 */
package com.cytaria.calendar.mood.core

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.dialog.XQDeleteDialog
import com.cytaria.calendar.mood.dialog.XQDeleteUserDialog
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.mine.XQProtectActivity
import com.cytaria.calendar.mood.ui.splash.AgreementDialog
import com.cytaria.calendar.mood.ui.webview.WebActivity
import com.cytaria.calendar.mood.util.AgreementStore
import com.cytaria.calendar.mood.util.MmkvTUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The privacy screen, opened from the calendar's settings after the splash was agreed to.
 */
class ProtectTest : XQTestCase() {

    private lateinit var protect: XQProtectActivity

    @Before
    fun agreeAndOpen() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        // This polls until every agreement key holds a stored string.
        waitFor("agreement pages saved") { AGREEMENT_KEYS.values.all { MmkvTUtil.getString(it) != null } }
        // The main looper idles for two seconds before the activity the splash started is read.
        idle(2000)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        main.findViewById<View>(R.id.iv_setting).performClick()
        protect = Robolectric.buildActivity(XQProtectActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * By default this taps the confirm button of the newest dialog.
     */
    private fun tap(button: Int = R.id.tv_sure) = ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()

    private fun assertClearedAndLeft() {
        assertTrue(protect.isFinishing)
        assertFalse(AgreementStore.getAgreed())
        AGREEMENT_KEYS.values.forEach { assertNull(MmkvTUtil.getString(it)) }
        // the next start asks for the agreement again
        launch()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }

    @Test
    fun agreementPagesOpenAndRevokingConsentClearsIt() {
        // Each row maps to a page type, and `agreementUrl(type)` must give the URL that page
        // loads.
        val rows = mapOf(1 to (R.id.ll_privacy to "隐私政策"), 2 to (R.id.ll_user to "用户协议"),
            7 to (R.id.ll_sdk_list to "第三方SDK列表"), 8 to (R.id.ll_detailed_list to "个人信息收集清单"))
        for ((type, row) in rows) {
            protect.findViewById<View>(row.first).performClick()
            val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(protect).nextStartedActivity).setup().get()
            assertEquals(row.second, page.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(agreementUrl(type), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }

        protect.findViewById<View>(R.id.ll_revoke).performClick()
        val dialog = ShadowDialog.getLatestDialog() as XQDeleteUserDialog
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("撤销同意隐私政策及用户协议后"))
        // Cancelling the revoke dialog keeps consent.
        tap(R.id.tv_cancel)
        assertTrue(AgreementStore.getAgreed())
        protect.findViewById<View>(R.id.ll_revoke).performClick()
        tap()
        assertClearedAndLeft()
    }

    @Test
    fun accountDeletionWarnsThenConfirms() {
        protect.findViewById<View>(R.id.ll_delete_account).performClick()
        val warning = ShadowDialog.getLatestDialog() as XQDeleteDialog
        assertEquals("注销提示", warning.findViewById<TextView>(R.id.tv_title).text.toString())
        // The first confirm only closes the warning and opens a second confirmation dialog, with
        // consent still held.
        tap()
        assertFalse(warning.isShowing)
        assertTrue(AgreementStore.getAgreed())
        val confirm = ShadowDialog.getLatestDialog() as XQDeleteDialog
        assertEquals("确认注销", confirm.findViewById<TextView>(R.id.tv_title).text.toString())
        // The second confirm clears consent and leaves the screen.
        tap()
        assertClearedAndLeft()
    }
}
