/*
 * Exercises the city manager screen against the saved-city store, the home weather pager and
 * XQApiServer's recorded feedbacks. The helpers here read row names, drag a row with raw touch
 * events, and summarise the home pager as count:current:address. The first test seeds four cities,
 * then deletes one, sets a default, reorders by drag and picks a city, checking the store, the
 * list and the pager after each step. The other tests cover the settings link, feedback
 * submission, and the update dialog's download and install.
 */
package com.cytaria.calendar.mood.city

import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.CityBean
import com.cytaria.calendar.mood.dialog.XQNewVersionDialog
import com.cytaria.calendar.mood.server.XQApiServer
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.adress.XQCityManagerActivity
import com.cytaria.calendar.mood.ui.mine.XQFeedbackActivity
import com.cytaria.calendar.mood.ui.mine.XQProtectActivity
import com.cytaria.calendar.mood.util.CityUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

// tall enough for every row
@Config(qualifiers = "h800dp")
class CityManagerTest : CityTestCase() {

    private fun XQCityManagerActivity.list() = findViewById<SwipeRecyclerView>(R.id.recycler_city)

    /** The names the rows show, top down. */
    private fun SwipeRecyclerView.names(): List<String> {
        // Idling first lets pending adapter updates reach the children before they are read.
        idle()
        // Only attached children are read, so any row off screen would be missing.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvCityName).text.toString() }
    }

    private fun MainActivity.shown(): String {
        val pager = findViewById<ViewPager>(R.id.viewpager)
        // For example, 4:0:西湖区 means four pages, the first showing, headed 西湖区.
        return "${pager.adapter!!.count}:${pager.currentItem}:" + findViewById<TextView>(R.id.tvHeadAddress).text
    }

    /** Long-presses the row showing [from] and drags it up onto the row showing [to]. */
    private fun SwipeRecyclerView.drag(from: String, to: String) {
        val src = row(from)
        // x stays fixed for the whole gesture, so only y moves.
        val x = src.width / 4f
        val y = src.top + src.height / 2f
        // Shifts the row's centre by the gap between the two row tops, then 5 px higher, so the
        // finger ends just above the target's centre.
        val upTo = y + row(to).top - src.top - 5
        val down = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // The pause after the down event lets the long-press fire and start the drag before any
        // move arrives.
        idle(1000)
        // A 1 px nudge, then the target point, then one px further, so the last move crosses the
        // target.
        for (move in listOf(y - 1, upTo, upTo - 1)) {
            dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, move, 0))
        }
        // Lifting at the last move point drops the row there, and idling lets the new order reach
        // the list and the store.
        dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, upTo - 1, 0))
        idle()
    }

    @Test
    fun deleteSetDefaultReorderAndOpenChangeTheSavedList() {
        val hot = CityUtils.hotCites
        CityUtils.insertCity(hot[0]!!) // 上海市, the default
        // Though added second, the located city is listed first, as the names below show.
        CityUtils.updateLocation(CityBean().apply { province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106" })
        CityUtils.insertCity(hot[1]!!)
        CityUtils.insertCity(hot[4]!!)
        val main = weatherTab()
        assertEquals("4:0:西湖区", main.shown())
        main.findViewById<View>(R.id.ivHomeAddAddress).performClick()
        var manager = next<XQCityManagerActivity>(main)
        val list = manager.list()
        assertEquals(listOf("西湖区", "上海市", "北京市", "广州市"), list.names())

        // Edit mode swaps the add button for the finish button.
        manager.findViewById<View>(R.id.tv_edit).performClick()
        idle()
        assertEquals(View.VISIBLE, manager.findViewById<View>(R.id.btn_finish).visibility)
        assertEquals(View.GONE, manager.findViewById<View>(R.id.btn_add).visibility)
        // The located city and the default city are both refused with a toast. Only the delete of
        // 北京市 changes the store.
        list.tap("西湖区", R.id.ib_delete)
        assertEquals("不能删除定位城市", toast())
        list.tap("上海市", R.id.ib_delete)
        assertEquals("不能删除默认城市", toast())
        list.tap("北京市", R.id.ib_delete)
        assertEquals(listOf("西湖区", "上海市", "广州市"), saved())
        assertEquals(saved(), list.names())

        // Setting 广州市 as default takes the flag from 上海市, leaving one default city.
        list.tap("广州市", R.id.tvDefaultCityBtn)
        assertEquals(listOf("广州市"), CityUtils.selectCitys.filter { it.isDefault }.map { it.city })
        assertTrue("已为默认城市" in texts(list.row("广州市")))

        // Dropping 广州市 onto 上海市 swaps the two in the store and in the list.
        list.drag("广州市", "上海市")
        assertEquals(listOf("西湖区", "广州市", "上海市"), saved())
        assertEquals(saved(), list.names())
        list.drag("广州市", "西湖区") // the first row stays
        assertEquals(listOf("西湖区", "广州市", "上海市"), saved())

        manager.findViewById<View>(R.id.btn_finish).performClick()
        idle()
        assertEquals(View.GONE, manager.findViewById<View>(R.id.btn_finish).visibility)
        // After back, the pager has three pages and sits on the new default, 广州市, at index 1.
        manager.findViewById<View>(R.id.ibn_back).performClick()
        idle()
        assertTrue(manager.isFinishing)
        // the home pager follows, on the new default city
        assertEquals("3:1:广州市", main.shown())

        main.findViewById<View>(R.id.llAddress).performClick()
        manager = next(main)
        // Tapping a row's container picks that city: the manager finishes and the pager moves to
        // 上海市 at index 2.
        manager.list().tap("上海市", R.id.pvContainer)
        assertTrue(manager.isFinishing)
        assertEquals("3:2:上海市", main.shown())
    }

    @Test
    fun settingsAndFeedbackFromTheManager() {
        CityUtils.insertCity(CityUtils.hotCites[0]!!)
        val manager = open(XQCityManagerActivity::class.java)
        manager.findViewById<View>(R.id.ll_setting).performClick()
        assertEquals(XQProtectActivity::class.java.name, shadowOf(manager).nextStartedActivity.component!!.className)

        manager.findViewById<View>(R.id.ll_feedback).performClick()
        val feedback = next<XQFeedbackActivity>(manager)
        // The stored count before and after each submit shows whether a submission was recorded.
        val sent = XQApiServer.feedbacks().size
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        idle()
        // Empty content is refused with a toast and nothing is recorded.
        assertEquals("请输入反馈内容", toast())
        assertEquals(sent, XQApiServer.feedbacks().size)

        feedback.findViewById<EditText>(R.id.et_content).setText("希望增加降雨提醒")
        feedback.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        Thread.sleep(1100) // the button takes one tap a second
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // The feedback screen finishes once submission succeeds, so the wait polls for that.
        waitFor("feedback stored") { feedback.isFinishing }
        val stored = XQApiServer.feedbacks().last()
        assertEquals(sent + 1, XQApiServer.feedbacks().size)
        assertEquals("希望增加降雨提醒", stored["content"])
        assertEquals("13800000000", stored["contactInformation"])
        assertEquals("提交成功，感谢您的反馈", toast())
    }

    @Test
    fun updateCheckShowsTheNewVersionThenDownloadsAndInstalls() {
        // the download goes to the app's own files: no SD card needed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val manager = open(XQCityManagerActivity::class.java)
        manager.findViewById<View>(R.id.ll_updateVersion).performClick()
        waitFor("new version dialog") { ShadowDialog.getLatestDialog() is XQNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog() as XQNewVersionDialog
        assertEquals("V1.0.1", dialog.findViewById<TextView>(R.id.txVer).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_no_update).visibility)

        // no installer: the buttons come back, to try again or close
        val apk = File(manager.filesDir, "xiya/xiya.apk")
        // With activity checks on, starting an intent that no activity resolves fails. The install
        // cannot start, so the dialog stays open and its buttons return, while the 32 KiB download
        // still completes.
        shadowOf(manager.application).checkActivities(true)
        dialog.findViewById<View>(R.id.bt_update).performClick()
        waitFor("install failed") { dialog.findViewById<View>(R.id.ll).visibility == View.VISIBLE }
        assertEquals(32 * 1024L to true, apk.length() to dialog.isShowing)
        // With the check off, the second attempt's install intent is recorded as started.
        shadowOf(manager.application).checkActivities(false)

        dialog.findViewById<View>(R.id.bt_update).performClick()
        // The dialog closes once the download is done and the install intent has been started.
        waitFor("download and install") { !dialog.isShowing }
        assertEquals(32 * 1024L, apk.length())
        val install = shadowOf(manager).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The progress text keeps its final 100% value after the dialog closes.
        assertEquals("升级中(100%)", dialog.findViewById<TextView>(R.id.view2).text.toString())
        // The install leaves the manager open.
        assertFalse(manager.isFinishing)
    }
}
