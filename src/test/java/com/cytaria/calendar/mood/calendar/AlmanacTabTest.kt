/*
 * Drives the almanac tab through MainActivity under Robolectric. Before each test a fresh activity
 * is built, the second bottom entry is tapped, and the almanac fragment's view is kept in tab. One
 * test jumps to a fixed date through the date dialog and checks the lunar day, the 宜 and 忌 tags
 * and the clash text. It then steps a day each way and checks which activities the search and web
 * cards start. The other test builds the hour detail screen from the intent the tab started, binds
 * all twelve rows and compares them with the lunar library's values for today.
 */
package com.cytaria.calendar.mood.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.home.XQAlmanacFragment
import com.cytaria.calendar.mood.ui.home.XQHourYJDetailActivity
import com.cytaria.calendar.mood.ui.home.XQYJSearchActivity
import com.cytaria.calendar.mood.ui.webview.WebActivity
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The almanac tab as MainActivity opens it, and the hour detail it opens.
 */
class AlmanacTabTest : XQTestCase() {

    private lateinit var main: MainActivity
    private lateinit var tab: View

    @Before
    fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_two is the bottom entry that brings up the almanac fragment. tap also idles the main
        // looper, so the fragment's view exists when it is looked up next.
        tap(main.findViewById(R.id.ll_two))
        // requireView throws if the fragment has no view yet, so this lookup must follow the tap.
        tab = main.supportFragmentManager.fragments.first { it is XQAlmanacFragment }.requireView()
    }

    private fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()

    /**
     * Reads the given TextView from each direct child of the flow layout in child order, so the
     * lists compare in display order.
     */
    private fun tags(flow: View, id: Int) = (0 until (flow as ViewGroup).childCount).map {
        flow.getChildAt(it).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun almanacShowsAFixedDayAndStepsBothWays() {
        // 2024-02-29, 癸亥 day: clashes the 丁巳 snake, 煞 west.
        tap(tab.findViewById(R.id.tv_title))
        // pickDate works on the latest dialog, which is the one the title tap opened, so the tap
        // must come first.
        pickDate(2024, "2月", 29)
        assertEquals(listOf("2024年2月29日", "正月二十"), listOf(text(R.id.tv_title), text(R.id.tv_lunarDay)))
        assertEquals(listOf("祭祀", "沐浴", "理发", "作灶", "结网", "栽种"), tags(tab.findViewById(R.id.fl_yi_text), R.id.tvValue))
        assertEquals(listOf("嫁娶", "词讼", "行丧", "安葬", "牧养", "伐木", "作梁", "开市", "纳畜", "造畜稠"),
            tags(tab.findViewById(R.id.fl_ji_text), R.id.tvValue))
        assertEquals("冲(丁巳)蛇 煞西", text(R.id.tv_chongsha))

        // One tap moves one day forward, from 2 月 29 (正月二十) to 3 月 1 (正月廿一).
        tap(tab.findViewById(R.id.iv_right))
        assertEquals(listOf("2024年3月1日", "正月廿一"), listOf(text(R.id.tv_title), text(R.id.tv_lunarDay)))
        assertEquals(listOf("嫁娶", "祭祀"), tags(tab.findViewById(R.id.fl_yi_text), R.id.tvValue).take(2))
        tap(tab.findViewById(R.id.iv_left))
        assertEquals("2024年2月29日", text(R.id.tv_title))

        tap(tab.findViewById(R.id.tv_jr_search))
        // nextStartedActivity pops the recorded intent, so each check sees only the start caused
        // by its own tap.
        assertEquals(XQYJSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(tab.findViewById(R.id.ll_cy))
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // Only the scheme of the URL extra is checked.
        assertTrue(web.getStringExtra("url")!!.startsWith("https://"))
    }

    @Test
    fun hourDetailListsTwelveHoursWithTheCurrentOneMarked() {
        tap(tab.findViewById(R.id.ll_hour_yj))
        val opened = shadowOf(main).nextStartedActivity
        // The detail screen is built from the intent the tab started, so it receives whatever
        // extras that intent carries.
        val detail = Robolectric.buildActivity(XQHourYJDetailActivity::class.java, opened).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.rcv_hour)
        val adapter = list.adapter!!
        assertEquals(12, adapter.itemCount)
        val now = Calendar.getInstance()
        // Rows are created and bound straight through the adapter rather than laid out, so all
        // twelve can be read whatever fits on screen.
        val rows = (0 until 12).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
        // 子 from 23:00, then one branch each two hours; the row of the current one is marked.
        rows.forEachIndexed { i, row ->
            val lunar = Solar.fromYmdHms(now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DAY_OF_MONTH], 2 * i, 0, 0).lunar
            // Hour 2i of today falls inside branch i: 0:00 is in 子 and 2:00 is in 丑. The expected
            // stem and 宜 list come from the library for that moment.
            assertEquals("${lunar.timeGan}${"子丑寅卯辰巳午未申酉戌亥"[i]}时", row.findViewById<TextView>(R.id.tv_hour).text.toString())
            assertEquals(lunar.timeTianShenLuck, row.findViewById<TextView>(R.id.tv_day_yj).text.toString())
            assertEquals(lunar.timeYi, tags(row.findViewById(R.id.fl_yi), R.id.tv_item))
        }
        // Maps the current hour to its branch: 23 gives (23+1)/2%12 = 0 (子), 1 gives 1 (丑), and 14
        // gives 7 (未).
        val current = (now[Calendar.HOUR_OF_DAY] + 1) / 2 % 12
        // Exactly one row has a background on ll_root, and it is the current hour's row.
        assertEquals(listOf(current), rows.indices.filter { rows[it].findViewById<View>(R.id.ll_root).background != null })
    }
}
