package com.cytaria.calendar.mood.calendar

import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.adapter.XQYJAdapter
import com.cytaria.calendar.mood.ui.home.XQYJDetailActivity
import com.cytaria.calendar.mood.ui.home.XQYJSearchActivity
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 宜忌 search → detail: the days in a range whose 宜 holds the word.
 */
class YJSearchDetailTest : XQTestCase() {

    // The library's days from start, count days long, whose 宜 holds 嫁娶.
    private fun marriageDays(start: Solar, count: Int) = (0 until count).map { start.next(it) }.filter { "嫁娶" in it.lunar.dayYi }

    /**
     * No zero padding, to match the "yyyy-M-d" format below.
     */
    private fun ymd(days: List<Solar>) = days.map { "${it.year}-${it.month}-${it.day}" }

    @Test
    fun detailFindsTheDaysOfAWordInARangeOfAtMostNinetyDays() {
        val search = Robolectric.buildActivity(XQYJSearchActivity::class.java).setup().get()
        // The first word under 热门.
        tap(search.findViewById<RecyclerView>(R.id.rv_yj).findViewHolderForAdapterPosition(1)!!.itemView)
        val opened = shadowOf(search).nextStartedActivity
        val detail = Robolectric.buildActivity(XQYJDetailActivity::class.java, opened).setup().get()
        val format = SimpleDateFormat("yyyy-M-d")
        fun shown() = (detail.findViewById<RecyclerView>(R.id.rl_day).adapter as XQYJAdapter).data.map { format.format(it) }
        fun count() = detail.findViewById<FrameLayout>(R.id.fl_content).let {
            // fl_content must hold exactly one child, the count text.
            assertEquals(1, it.childCount)
            it.findViewById<TextView>(R.id.tv_yj_content).text.toString()
        }

        // Today and the 90 days after it.
        assertEquals(ymd(marriageDays(Solar.fromCalendar(Calendar.getInstance()), 91)), shown())
        // A new start further back moves the end to 90 days after it.
        tap(detail.findViewById(R.id.ll_start_time))
        pickDate(2024, "3月", 1)
        // 2024-03-01 plus 90 days is 2024-05-30 (30 + 30 + 30). Only the start is compared because
        // text follows the date.
        assertTrue(detail.findViewById<TextView>(R.id.tv_end_time).text.startsWith("2024.5.30 "))
        assertEquals(ymd(marriageDays(Solar.fromYmd(2024, 3, 1), 91)), shown())

        tap(detail.findViewById(R.id.ll_end_time))
        pickDate(2024, "3月", 31)
        val march = marriageDays(Solar.fromYmd(2024, 3, 1), 31)
        assertEquals(ymd(march), shown())
        assertEquals("近期宜嫁娶的日子共有 ${march.size} 天", count())

        // 91 days, and an end the day before the start, are refused and keep the list.
        tap(detail.findViewById(R.id.ll_end_time))
        // March 1 to May 31 spans 91 days, one too many.
        pickDate(2024, "5月", 31)
        assertEquals("抱歉，只能查询90天之内的信息，请重新选择", ShadowToast.getTextOfLatestToast())
        tap(detail.findViewById(R.id.ll_end_time))
        pickDate(2024, "2月", 29)
        assertEquals("结束时间不能在开始时间之前，请重新选择", ShadowToast.getTextOfLatestToast())
        assertEquals(ymd(march), shown())

        // The switch keeps only weekends; in Solar, week 0 is Sunday and 6 is Saturday.
        detail.findViewById<Switch>(R.id.s_v).performClick()
        assertEquals(ymd(march.filter { it.week == 0 || it.week == 6 }), shown())
        assertEquals("近期宜嫁娶的日子共有 ${march.count { it.week == 0 || it.week == 6 }} 天", count())
    }
}
