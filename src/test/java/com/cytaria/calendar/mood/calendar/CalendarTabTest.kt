/*
 * Drives the calendar tab of a freshly built MainActivity, with the calendar fragment's view held
 * in tab. The header is read from four TextViews. assertToday recomputes today's expected title,
 * lunar day and 干支 from the lunar library and checks that the back-to-today button is gone. The
 * tests move the selection by fake-drag swipes of the month pager, taps on day cells found by tag,
 * the date dialog in solar or lunar mode, and the today buttons, checking the header after each.
 * The last test checks the screens that the settings icon, a web card and the week text lead to.
 */
package com.cytaria.calendar.mood.calendar

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.home.XQAlmanacFragment
import com.cytaria.calendar.mood.ui.home.XQCalendarFragment
import com.cytaria.calendar.mood.ui.mine.XQProtectActivity
import com.cytaria.calendar.mood.ui.webview.WebActivity
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The calendar tab as MainActivity opens it.
 */
class CalendarTabTest : XQTestCase() {

    private lateinit var main: MainActivity
    private lateinit var tab: View

    @Before
    fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The calendar fragment is showing right after setup, so unlike the almanac tab no bottom
        // entry is tapped.
        tab = main.supportFragmentManager.fragments.first { it is XQCalendarFragment }.requireView()
    }

    private fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()

    private fun header() = listOf(text(R.id.tv_title), text(R.id.tv_lunarDay), text(R.id.tv_week), text(R.id.tv_attributes))

    /**
     * Drags 70% of the pager width, negative to go forward. Then it idles the main looper so the
     * page change and header update run before any check.
     */
    private fun swipe(forward: Boolean) {
        val pager = tab.findViewById<ViewPager>(R.id.calendarView)
        pager.beginFakeDrag()
        pager.fakeDragBy(pager.width * if (forward) -0.7f else 0.7f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertToday() {
        val now = Calendar.getInstance()
        val lunar = Solar.fromCalendar(now).lunar
        // The title here shows year and month only, such as 2024年2月.
        assertEquals("${now[Calendar.YEAR]}年${now[Calendar.MONTH] + 1}月", text(R.id.tv_title))
        assertEquals(lunar.monthInChinese + "月" + lunar.dayInChinese, text(R.id.tv_lunarDay))
        assertEquals("${lunar.yearInGanZhi}年 ${lunar.dayInGanZhi}日[属${lunar.yearShengXiao}]", text(R.id.tv_attributes))
        // iv_today stays gone while today is selected and becomes visible after a jump elsewhere.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.iv_today).visibility)
    }

    @Test
    fun headerFollowsTapsSwipesAndTheTodayButton() {
        assertToday()
        // A swipe back selects the last day of the month before.
        val end = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.DAY_OF_MONTH, -1) }
        val endLunar = Solar.fromCalendar(end).lunar
        swipe(false)
        assertEquals(listOf("${end[Calendar.YEAR]}年${end[Calendar.MONTH] + 1}月", endLunar.monthInChinese + "月" + endLunar.dayInChinese), header().take(2))

        // 2024-02-10, 春节: 甲辰 (dragon) year's 正月初一, a Saturday in week 6 whichever day starts the week.
        tap(tab.findViewById(R.id.tv_title))
        pickDate(2024, "2月", 10)
        // The week text carries the week number and weekday before 宜忌, and the attributes give the
        // 干支 of year and day plus the year's animal.
        assertEquals(listOf("2024年2月", "正月初一", "第6周 星期六 宜忌", "甲辰年 甲辰日[属龙]"), header())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.iv_today).visibility)

        // Day cells are tagged year.month.day without zero padding.
        val cell = tab.findViewWithTag<View>("2024.2.14")
        tap(cell)
        assertEquals(listOf("2024年2月", "正月初五", "第7周 星期三 宜忌", "甲辰年 戊申日[属龙]"), header())
        // The tapped cell gains a background as the selected day.
        assertNotNull(cell.background)

        // Swipes after the dialog's jump are compared with its month: forward selects the 1st, back
        // the last day (29 in leap 2024).
        swipe(true)
        // Forward from February lands on 3 月 1, which is 正月廿一.
        assertEquals(listOf("2024年3月", "正月廿一"), header().take(2))
        assertNotNull(tab.findViewWithTag<View>("2024.3.1").background)
        swipe(false)
        assertEquals(listOf("2024年2月", "正月二十"), header().take(2))
        swipe(false)
        // Two swipes back from March reach 2024-01-31, which is 腊月廿一.
        assertEquals(listOf("2024年1月", "腊月廿一"), header().take(2))

        tap(tab.findViewById(R.id.iv_today))
        assertToday()
    }

    @Test
    fun dateDialogGoesToALunarDateAndBackToToday() {
        // 闰二月十五 of 2023 (a year with a leap second month) is 2023-04-05.
        tap(tab.findViewById(R.id.tv_title))
        // tv_lunar puts the dialog's wheels into lunar months, where 闰二月 is an entry of its own.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_lunar))
        pickDate(2023, "闰二月", 15)
        assertEquals(listOf("2023年4月", "闰二月十五"), header().take(2))
        // Only the weekday is checked, taken as the second space-separated part of the week text.
        assertEquals("星期三", text(R.id.tv_week).split(" ")[1])

        tap(tab.findViewById(R.id.tv_title))
        // The dialog's tv_today jumps back without any wheel being turned.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_today))
        assertToday()
    }

    @Test
    fun settingsAlmanacAndWebCardsOpenTheirScreens() {
        tap(tab.findViewById(R.id.iv_setting))
        assertEquals(XQProtectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        tap(tab.findViewById(R.id.ll_sm))
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The web activity is built from the started intent to check its title and the URL its
        // WebView loaded.
        val page = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("一生八字", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://"))

        // Tapping the week text switches MainActivity to the almanac fragment and selects the
        // second bottom entry.
        tap(tab.findViewById(R.id.tv_week))
        val almanac = main.supportFragmentManager.fragments.first { it is XQAlmanacFragment }
        assertTrue(almanac.isVisible)
        assertTrue(main.findViewById<View>(R.id.ll_two).isSelected)
    }
}
