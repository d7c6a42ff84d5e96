/*
 * Lists the days in a date range on which one almanac item, given in the intent, appears in the
 * day's yi list (type 1) or ji list (any other type), and shows how many there are. initView sets
 * the range from today to 90 days later. It then calls initTime to show both ends and store their
 * year, month and day, and search to walk the range and hand the matches to the adapter. The two
 * date dialogs and the weekend switch change startDate, endDate or isShowWeekend, then rerun
 * initTime and search in that order. The stored year, month and day fields give each dialog its
 * starting selection.
 */
package com.cytaria.calendar.mood.ui.home

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendarlib.lunar.core.DateFields
import calendarlib.lunar.core.LunarDate
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQYJAdapter
import com.cytaria.calendar.mood.dialog.XQCalendarSelectDialog
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.SpanUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Date

class XQYJDetailActivity : BaseActivity() {
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Rebuilt as a new list on each search and passed to the adapter, so the adapter always holds
     * the latest result.
     */
    var dayList: MutableList<Date>? = null
    var adapter: XQYJAdapter? = null
    var type: Int = 1//1宜，否则忌
    var content: String? = null
    /**
     * These six fields are overwritten by initTime before any dialog can open, so their starting
     * values are never shown.
     */
    private var startYear: Int = 2021
    private var startMonth: Int = 5
    private var startDay: Int = 20
    private var endYear: Int = 2021
    private var endMonth: Int = 8
    private var endDay: Int = 20

    /**
     * 是否只显示周末的日子
     */
    var isShowWeekend: Boolean = false

    /**
     * A new dialog is built each time one opens; these fields keep only the latest instance.
     */
    private var calendarTSelectDialog: XQCalendarSelectDialog? = null
    private var calendarTSelectDialog2: XQCalendarSelectDialog? = null

    /**
     * Must run after startDate or endDate changes, because the dialogs read the cached year, month
     * and day fields it sets. The lunar month and day appear next to each solar date.
     */
    private fun initTime() {
        val df = DateFields(startDate)
        startYear = df.year()
        startMonth = df.month()
        startDay = df.day()

        val solar = LunarDate(startDate)
        findViewById<TextView>(R.id.tv_start_time).text =
            "${startYear}.${startMonth}.${startDay} 周${df.weekdayName()} ${solar.lunarMonth()}月${solar.lunarDay()}"

        val df2 = DateFields(endDate)
        endYear = df2.year()
        endMonth = df2.month()
        endDay = df2.day()

        val solar2 = LunarDate(endDate)
        findViewById<TextView>(R.id.tv_end_time).text =
            "${endYear}.${endMonth}.${endDay} 周${df2.weekdayName()} ${solar2.lunarMonth()}月${solar2.lunarDay()}"

    }

    /**
     * Days are compared through DateUtils.getDayInt, not by full timestamps, so the time of day in
     * startDate or endDate does not decide whether the last day is included. If endDate falls on
     * an earlier day than startDate, the loop body never runs and the count is 0.
     */
    private fun search() {
        val cal = Calendar.getInstance()
        cal.time = startDate


        dayList = ArrayList()

        // Step back one day so the loop's first increment lands on startDate itself; the end check
        // compares the previous day, so endDate is the last day visited.
        cal.add(DAY_OF_MONTH, -1)
        while (DateUtils.getDayInt(endDate) > DateUtils.getDayInt(cal.time)) {
            cal.add(DAY_OF_MONTH, 1)
            val date = cal.time
            val solar = LunarDate.from(date)
            // The two branches differ only in checking yiList or jiList. A day is kept when any
            // entry equals content exactly, and break stops it from being added twice.
            if (type == 1) {
                if (isShowWeekend) {
                    // With the switch on, only days whose weekIndex is 0 or 6 go on to the match
                    // test; the rest are skipped.
                    if (solar.weekIndex() != 0 && solar.weekIndex() != 6) {
                        continue
                    }
                }
                for (s in solar.yiList()) {
                    if (s == content) {
                        dayList!!.add(date)
                        break
                    }
                }
            } else {
                if (isShowWeekend) {
                    if (solar.weekIndex() != 0 && solar.weekIndex() != 6) {
                        continue
                    }
                }
                for (s in solar.jiList()) {
                    if (s == content) {
                        dayList!!.add(date)
                        break
                    }
                }
            }
        }

        // Each call inflates a new title view and puts it in fl_content in place of the one added
        // by an earlier search.
        val view = LayoutInflater.from(this).inflate(R.layout.xqyj_title, null, false)
        val textView = view.findViewById<TextView>(R.id.tv_yj_content)
        // Builds the summary text so that only the count is shown in the highlight colour and a
        // larger font size.
        SpanUtils.with(textView).append("近期${if (type == 1) "宜" else "忌"}${content}的日子共有 ")
            .append("${dayList!!.size}")
            .setForegroundColor(Color.parseColor("#FB6E5C")).setFontSize(17, true)
            .append(" 天").create()
        findViewById<FrameLayout>(R.id.fl_content).removeAllViews()
        findViewById<FrameLayout>(R.id.fl_content).addView(view)

        // adapter must already exist, which is why initView creates it before the first search.
        adapter!!.setNewInstance(dayList)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_xqyi_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing "type" extra defaults to 1, the yi list.
        type = intent.getIntExtra("type", 1)
        content = intent.getStringExtra("content")

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_yj_title).text =
            "${if (type == 1) "宜" else "忌"}${content}"

        adapter = XQYJAdapter()
        findViewById<RecyclerView>(R.id.rl_day).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rl_day).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rl_day).adapter = adapter

        // The first range is today plus 90 days, the largest span the dialogs allow. For example,
        // a start on 1 January gives an end on 1 April in a non-leap year.
        startDate = Date()
        val cal = Calendar.getInstance()
        cal.time = startDate
        cal.add(DAY_OF_MONTH, 90)
        endDate = cal.time

        initTime()
        search()

        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_start_time), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showDialogStart()
            }
        })

        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_end_time), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showDialogEnd()
            }
        })

        // Unchecked is set before the listener is attached, so this line starts no extra search.
        findViewById<Switch>(R.id.s_v).isChecked = false
        findViewById<Switch>(R.id.s_v).setSwitchTextAppearance(this, R.style.s_false)
        // Both branches set the text style and flag for the new state, then redo the display and
        // the search over the same range.
        findViewById<Switch>(R.id.s_v).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<Switch>(R.id.s_v).setSwitchTextAppearance(this, R.style.s_true)
                isShowWeekend = true
                initTime()
                search()
            } else {
                findViewById<Switch>(R.id.s_v).setSwitchTextAppearance(this, R.style.s_false)
                isShowWeekend = false
                initTime()
                search()
            }
        }

    }

    override fun initData() {

    }

    /**
     * A date chosen here is only accepted if it falls within 90 days after startDate and not
     * before it. Otherwise a toast is shown and endDate stays unchanged.
     */
    private fun showDialogEnd() {
        calendarTSelectDialog2 = XQCalendarSelectDialog(this, endYear, endMonth, endDay)
        calendarTSelectDialog2?.setOnSelectButtonListener(object :
            XQCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(year: Int, month: Int, day: Int) {
                if (DateUtil.getIntervalDaysByDate(
                        startDate,
                        DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")
                    ) > 90
                ) {
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }

                // This check compares exact millisecond values. strToDate builds the chosen date
                // from its year, month and day alone.
                if (DateUtil.strToDate(
                        "$year-$month-$day",
                        "yyyy-MM-dd"
                    ).time < startDate!!.time
                ) {
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }

                endDate = DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")
                initTime()
                search()
            }

            override fun toDay() {
                // Formatting and parsing again gives today with no time of day, so the interval
                // checks below use whole dates.
                val dateString = DateUtil.toLocaleString(Date(), "yyyy-MM-dd")
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val strtodate = formatter.parse(dateString)
                if (DateUtil.getIntervalDaysByDate(startDate, strtodate) > 90) {
                    ToastUtils.showLong("抱歉，只能查询90天之内的信息，请重新选择")
                    return
                }

                if (DateUtil.getIntervalDaysByDate(startDate, strtodate) < 0) {
                    ToastUtils.showLong("结束时间不能在开始时间之前，请重新选择")
                    return
                }

                endDate = strtodate
                initTime()
                search()
            }
        })
        calendarTSelectDialog2?.setOnDismissListener(DialogInterface.OnDismissListener { })
        calendarTSelectDialog2?.show()
    }


    /**
     * Choosing a start date is never refused. Instead, endDate is moved so the range stays valid.
     */
    private fun showDialogStart() {
        calendarTSelectDialog = XQCalendarSelectDialog(this, startYear, startMonth, startDay)
        calendarTSelectDialog?.setOnSelectButtonListener(object :
            XQCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(year: Int, month: Int, day: Int) {
                startDate = DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")

                // If the range now spans more than 90 days or ends before it starts, endDate is
                // reset to startDate plus 90 days. For example, moving the start to 1 January
                // while the end is 1 June sets the end to 1 April.
                if (DateUtils.getDayInt(endDate) - DateUtils.getDayInt(startDate) > 90 || DateUtils.getDayInt(
                        endDate
                    ) < DateUtils.getDayInt(startDate)
                ) {
                    val cal = Calendar.getInstance()
                    cal.time = startDate
                    cal.add(DAY_OF_MONTH, 90)
                    endDate = cal.time
                }

                initTime()
                search()
            }

            override fun toDay() {
                // Unlike the end dialog's toDay, this keeps the current time of day in startDate.
                startDate = Date()

                if (DateUtils.getDayInt(endDate) - DateUtils.getDayInt(startDate) > 90 || DateUtils.getDayInt(
                        endDate
                    ) < DateUtils.getDayInt(startDate)
                ) {
                    val cal = Calendar.getInstance()
                    cal.time = startDate
                    cal.add(DAY_OF_MONTH, 90)
                    endDate = cal.time
                }

                initTime()
                search()
            }
        })
        calendarTSelectDialog?.setOnDismissListener(DialogInterface.OnDismissListener { })
        calendarTSelectDialog?.show()
    }

}
