/*
 * These tests cover parts that other screens call directly: the one-per-second click filter, the
 * home, storage-permission and loading dialogs, MainActivity's progress dialog, and the two
 * load-more footers. Each test builds its own views or activity with Robolectric and checks what
 * is shown, what gets started and what SPUtils records.
 */
package com.cytaria.calendar.mood.core

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.loadmore.adapter.QuickLoadMoreView
import app.loadmore.impl.DefaultLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.dialog.StroagePermissionDialog
import com.cytaria.calendar.mood.dialog.XQHomeDialog
import com.cytaria.calendar.mood.dialog.XQLoadingDialog
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.webview.WebActivity
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The parts other screens call.
 */
class CallerPartsTest : XQTestCase() {

    @Test
    fun doubleClickLetsTheFirstClickThroughAndDropsASecondWithinASecond() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        RxUtils.doubleClick(view, object : RxUtils.OnEvent {
            override fun onEventClick() {
                clicks++
            }
        })
        // The second click comes within the same second and is dropped.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // After waiting longer than the one-second window, the next click goes through again.
        Thread.sleep(1100)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun dialogsShowTheirTextsAndActions() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

        // Type 1 is the deep-clean prompt.
        val clean = XQHomeDialog(main, 1).also { it.show() }
        assertEquals(listOf("深度清理", "手机垃圾过多"), listOf(text(clean, R.id.tv_title), text(clean, R.id.tv_content)))
        // Cancelling closes the dialog and leaves `isFirst` unset.
        clean.findViewById<View>(R.id.iv_push_cancle).performClick()
        assertFalse(clean.isShowing)
        assertFalse(SPUtils.getInstance().getBoolean("isFirst", false))

        // Type 4 shows network speed-up, and its confirm button starts whatever intent the caller
        // assigned.
        val speedUp = XQHomeDialog(main, 4).also { it.intent = Intent(main, WebActivity::class.java); it.show() }
        assertEquals("网络加速", text(speedUp, R.id.tv_title))
        // The offered gain is any percentage from 20 to 29.
        assertTrue(text(speedUp, R.id.tv_content).matches(Regex("当前网络可提速2\\d%")))
        // Confirming starts the intent, records `isFirst` as true and closes the dialog.
        speedUp.findViewById<View>(R.id.tv_submit_te).performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(SPUtils.getInstance().getBoolean("isFirst", false))
        assertFalse(speedUp.isShowing)

        // Type 1 pairs with "去设置" and type 0 with "知道了", and each type is also the expected number
        // of listener calls.
        for ((type, confirm) in listOf(1 to "去设置", 0 to "知道了")) {
            val permission = StroagePermissionDialog(main, type).also { it.show() }
            var toSettings = 0
            permission.setOnBZClickLisenter { toSettings++ }
            assertEquals(confirm, text(permission, R.id.tv_confirm))
            permission.findViewById<View>(R.id.tv_confirm).performClick()
            assertFalse(permission.isShowing)
            // only "去设置" goes on to the settings step
            assertEquals(type, toSettings)
        }

        val loading = XQLoadingDialog(main).also { it.show() }
        // The loading dialog ignores back and stays up.
        loading.onBackPressed()
        assertTrue(loading.isShowing)

        // the screens' progress dialog goes even when dismissed straight after it is shown
        main.showProgressDialog(Gravity.CENTER)
        main.dismissProgressDialog()
        idle()
        // No fragment tagged "progress" may remain after the looper runs.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("progress"))
    }

    @Test
    fun loadMoreViewsShowOneStateAtATime() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Both load-more implementations must follow the same visibility rule.
        for (loadMore in listOf(QuickLoadMoreView(), DefaultLoadMoreView())) {
            val holder = BaseViewHolder(loadMore.createView(parent))
            val views = mapOf(LoadMoreStatus.Complete to loadMore.getLoadCompleteView(holder), LoadMoreStatus.Loading to loadMore.getLoadingView(holder),
                LoadMoreStatus.Fail to loadMore.getLoadFailView(holder), LoadMoreStatus.End to loadMore.getLoadEndView(holder))
            for (status in LoadMoreStatus.values()) {
                loadMore.convert(holder, 0, status)
                // After `convert`, exactly the view for that status is VISIBLE, for example Fail
                // shows only the fail view.
                assertEquals(listOf(status), views.filter { it.value.visibility == View.VISIBLE }.keys.toList())
            }
        }
    }
}
