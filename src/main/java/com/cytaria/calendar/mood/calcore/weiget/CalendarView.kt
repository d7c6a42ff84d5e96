/*
 * A ViewPager whose adapter builds one MonthPage per page on demand; page position and (year,
 * month) convert both ways at twelve months per year. State shared by all pages lives in the outer
 * view: today, the selected day and the two listeners, which pages read each time they bind or are
 * tapped. setYearMonth and setSelectedDate only store values, and refresh must follow to build the
 * adapter and move to the month. scrollToDate works on the pages already shown.
 */
package com.cytaria.calendar.mood.calcore.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import calendarlib.widget.core.core.calendar.core.CalendarInfo
import calendarlib.widget.core.core.calendar.listener.OnPagerChangeListener
import calendarlib.widget.core.core.calendar.listener.OnSingleChooseListener
import calendarlib.widget.core.core.calendar.utils.Today
import com.cytaria.calendar.mood.util.CalendarUtils
import com.nlf.calendar.Solar

/**
 * Month calendar: one page per month from 1901 to 2100, the position counting the months from
 * January 1901. A page is a grid of day cells (Sunday first) with the lunar day under the day;
 * a lunar month's first day shows the month, a solar term its name. Today is written red, the
 * selected day filled. Each cell is tagged "y.m.d".
 */
class CalendarView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Read once at construction, so a view kept past midnight still marks the old day.
     */
    private val today = Today.getCurrentDate()
    private var initYear = today[0]
    private var initMonth = today[1]
    private var selected: IntArray? = null
    private var pagerChangeListener: OnPagerChangeListener? = null
    private var singleChooseListener: OnSingleChooseListener? = null

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Inverse of position(): 1478 gives 1901 + 1478 / 12 = 2024 and 1478 % 12 + 1 = 3,
                // March.
                pagerChangeListener?.onPagerChanged(position, intArrayOf(START_YEAR + position / 12, position % 12 + 1))
            }
        })
    }

    /**
     * The month that refresh shows, "yyyy.M".
     */
    fun setYearMonth(yearMonth: String) {
        val parts = yearMonth.split(".")
        // Input must be two dot-separated integers; otherwise toInt or the index throws.
        initYear = parts[0].toInt()
        initMonth = parts[1].toInt()
    }

    /**
     * The selected day, "yyyy.M.d".
     */
    fun setSelectedDate(date: String) {
        selected = date.split(".").map { it.toInt() }.toIntArray()
    }

    /**
     * Builds the pages and shows the month of setYearMonth.
     */
    fun refresh() {
        // A fresh adapter rebuilds every page, so values stored before refresh reach all of them.
        adapter = MonthAdapter()
        setCurrentItem(position(initYear, initMonth), false)
    }

    /**
     * Shows the month of the date and selects its day, without telling the single-choose listener.
     * The page listener hears of a month change first, so the day given here wins.
     */
    fun scrollToDate(year: Int, month: Int, day: Int) {
        setCurrentItem(position(year, month), false)
        selected = intArrayOf(year, month, day)
        // Rebinds every page the pager holds, so the mark leaves the old month's page as well as
        // reaching the new one.
        for (i in 0 until childCount) (getChildAt(i) as? MonthPage)?.bind()
    }

    fun scrollToToday() {
        scrollToDate(today[0], today[1], today[2])
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChangeListener = listener
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChooseListener = listener
    }

    /**
     * March 2024 gives (2024 - 1901) * 12 + 3 - 1 = 1478; meaningful for 1901 to 2100 only.
     */
    private fun position(year: Int, month: Int) = (year - START_YEAR) * 12 + month - 1

    private inner class MonthAdapter : PagerAdapter() {
        /**
         * 200 years of 12 months, 2400 pages.
         */
        override fun getCount() = (END_YEAR - START_YEAR + 1) * 12

        /**
         * instantiateItem returns the page view itself, so identity is the match.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = MonthPage(START_YEAR + position / 12, position % 12 + 1)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private inner class MonthPage(val year: Int, val month: Int) : LinearLayout(context) {
        private val cells = ArrayList<LinearLayout>()

        init {
            orientation = VERTICAL
            // clear() drops the current time fields before setting the first of the month; Sunday
            // becomes 0 and Saturday 6, the number of blank cells before day 1.
            val first = java.util.Calendar.getInstance().run {
                clear()
                set(year, month - 1, 1)
                get(java.util.Calendar.DAY_OF_WEEK) - 1
            }
            val days = CalendarUtils.getLastDayOfMonth(year, month)
            // Six rows of seven always fit: at most 6 blanks plus 31 days is 37 of 42 cells.
            for (row in 0 until 6) {
                val line = LinearLayout(context)
                addView(line, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
                for (column in 0 until 7) {
                    val cell = LinearLayout(context)
                    cell.orientation = VERTICAL
                    cell.gravity = Gravity.CENTER
                    line.addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                    // With first = 3 (a month starting on Wednesday), row 0 column 3 gives 0 + 3 -
                    // 3 + 1 = 1.
                    val day = row * 7 + column - first + 1
                    // Blank cells stay in the row for layout but get no text, tag or click, and
                    // are not added to cells.
                    if (day !in 1..days) continue
                    val lunar = Solar.fromYmd(year, month, day).lunar
                    val lunarText = when {
                        // A solar term wins over the month name, which wins over the day name.
                        lunar.jieQi.isNotEmpty() -> lunar.jieQi
                        lunar.day == 1 -> lunar.monthInChinese + "月"
                        else -> lunar.dayInChinese
                    }
                    cell.addView(text(day.toString(), 16f))
                    cell.addView(text(lunarText, 10f))
                    cell.tag = "$year.$month.$day"
                    cell.setOnClickListener {
                        selected = intArrayOf(year, month, day)
                        // Rebinds only this page; the single-choose listener hears after the marks
                        // have changed.
                        bind()
                        singleChooseListener?.onSingleChoose(it, CalendarInfo(intArrayOf(year, month, day)))
                    }
                    // Only real days are added, and in order, so index + 1 in bind is the day
                    // number.
                    cells.add(cell)
                }
            }
            bind()
        }

        private fun text(value: String, size: Float) = TextView(context).apply {
            text = value
            textSize = size
            gravity = Gravity.CENTER
        }

        /**
         * Marks today and the selected day.
         */
        fun bind() {
            for ((index, cell) in cells.withIndex()) {
                val day = index + 1
                val isSelected = selected?.contentEquals(intArrayOf(year, month, day)) == true
                val isToday = today.contentEquals(intArrayOf(year, month, day))
                cell.background = if (isSelected) GradientDrawable().apply {
                    // Eight dp radius, converted to pixels.
                    cornerRadius = 8 * resources.displayMetrics.density
                    setColor(Color.parseColor("#FB6E5C"))
                } else null
                // Selected takes precedence over today, so a selected today is drawn like any
                // selected day.
                val dayColor = if (isSelected) Color.WHITE else if (isToday) Color.parseColor("#FB6E5C") else Color.parseColor("#282828")
                (cell.getChildAt(0) as TextView).setTextColor(dayColor)
                (cell.getChildAt(1) as TextView).setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#979797"))
            }
        }
    }

    companion object {
        private const val START_YEAR = 1901
        private const val END_YEAR = 2100
    }
}
