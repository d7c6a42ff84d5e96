/*
 * Shows a month calendar with a header for the selected day: the year and month title, the lunar
 * day, the week number with the weekday, and the lunar year with its animal attribute. Every way
 * of changing the selection ends the same way: it scrolls the CalendarView, then calls dealData.
 * Those ways are tapping a day, the today icon, the picker dialog and swiping pages. dealData
 * stores mYear, mMonth and mDay, shows or hides the today icon, and refreshes the header through
 * getLunarDate. Swipes go through setDateDefault, which picks a default day by comparing the new
 * page index with currentPosition. isClickOrDialog stays set while the picker dialog is open.
 */
package com.cytaria.calendar.mood.ui.home

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import calendarlib.lunar.core.LunarDate
import calendarlib.widget.core.core.calendar.core.CalendarInfo
import calendarlib.widget.core.core.calendar.listener.OnPagerChangeListener
import calendarlib.widget.core.core.calendar.listener.OnSingleChooseListener
import calendarlib.widget.core.core.calendar.utils.LunarUtils
import calendarlib.widget.core.core.calendar.utils.Today
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.calcore.weiget.CalendarView
import com.cytaria.calendar.mood.dialog.XQCalendarSelectDialog
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.base.BaseFragment
import com.cytaria.calendar.mood.ui.guide.GuideView
import com.cytaria.calendar.mood.ui.guide.GuideViewHelper
import com.cytaria.calendar.mood.ui.mine.XQProtectActivity
import com.cytaria.calendar.mood.ui.webview.WebHelper
import com.cytaria.calendar.mood.util.CalendarUtils
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.SPUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import ext.ui.common.launch.ActivityStarter

/**
 * Implements DialogInterface.OnDismissListener so the picker dialog can report its closing to this
 * fragment, which then clears isClickOrDialog in onDismiss.
 */
class XQCalendarFragment : BaseFragment(), DialogInterface.OnDismissListener {

    /**
     * Set by the first init call. init runs from both initView and onHiddenChanged, so this flag
     * keeps listener wiring and the initial selection from being repeated.
     */
    private var isInit = false

    /**
     * True from the title tap until the picker dialog is dismissed. While it is true, page changes
     * only record their position and do not pick a default day.
     */
    private var isClickOrDialog = false
    /**
     * 当前页面
     */
    private var currentPosition: Int = -1


    override fun setLayoutResId(): Int {
        return 2131492942
    }

    override fun initData() {

    }

    override fun initView() {
        init()
    }

    /**
     * The selected date, set only in dealData. The title and the yyyy-MM-dd string in getLunarDate
     * use these values as they are.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    /**
     * Today's date, read once when the fragment is created, as year, month and day at indices 0, 1
     * and 2. Every "go to today" path and the today-icon check compare against this array.
     */
    private var cDate: IntArray? = Today.getCurrentDate()
    /**
     * Central update for a new selection. It stores the date first, because getLunarDate reads the
     * fields rather than taking arguments.
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        // The icon is hidden only when all three fields match today. With cDate [Y, 5, 10],
        // choosing Y/5/10 hides it, while Y/5/11 or any other month or year shows it.
        if (cDate!![0] == mYear) {
            if (cDate!![1] == mMonth) {
                if (cDate!![2] == mDay) {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility =
                        View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }
        // Returning here skips the title and the lunar header, but the fields above are already
        // stored.
        if (requireView().findViewById<TextView>(R.id.tv_title) == null) return
        requireView().findViewById<TextView>(R.id.tv_title).text = "${mYear}年${mMonth}月"
        // Must run after the fields are assigned, since it formats mYear, mMonth and mDay.
        getLunarDate()
    }

    private fun getLunarDate() {
        // The first two entries of the returned array are joined to form the lunar day label.
        val lunar = LunarUtils.getLunarText(mYear, mMonth, mDay)
        if (requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) return
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text = lunar[0] + lunar[1]
        // The week number from CalendarUtils and the weekday name from DateUtils are combined into
        // one label that also ends with the 宜忌 text.
        requireView().findViewById<TextView>(R.id.tv_week).text =
            "第${CalendarUtils.getNumberWeek(mYear, mMonth, mDay)}周 ${
                DateUtils.getWeek(
                    mYear,
                    mMonth,
                    mDay
                )
            } 宜忌"
        // Rebuilds a Date from the selected fields with the yyyy-MM-dd pattern, so LunarDate can
        // supply the lunar year, the lunar day and the attribute.
        val lunarDate = LunarDate.fromDate(DateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd"))
        requireView().findViewById<TextView>(R.id.tv_attributes).text =
            "${lunarDate.getLunarYear()}年 ${lunarDate.getLunarDay()}日[属${lunarDate.getAttribute()}]"
    }


    /**
     * One-time setup: it positions the calendar on today, then wires every listener, then fills
     * the header for today.
     */
    private fun init() {
        if (isInit) return
        isInit = true
        // Pads the top bar so it clears the status bar.
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_calendar_top))
        // The calendar takes dot-separated strings: "year.month" for the page and "year.month.day"
        // for the selection. refresh then redraws before currentItem is read.
        requireView().findViewById<CalendarView>(R.id.calendarView).setYearMonth("${cDate!![0]}.${cDate!![1]}")
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setSelectedDate("${cDate!![0]}.${cDate!![1]}.${cDate!![2]}")
        requireView().findViewById<CalendarView>(R.id.calendarView).refresh()
        // The first swipe is compared with the month shown, so a swipe back also picks the last day.
        currentPosition = requireView().findViewById<CalendarView>(R.id.calendarView).currentItem
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnPagerChangeListener(object : OnPagerChangeListener {
                // A lower page index means a swipe to an earlier month, a higher one means a later
                // month, and an equal index changes nothing. Each case ends by storing the
                // position for the next comparison.
                override fun onPagerChanged(position: Int, dates: IntArray) {
                    Log.e("position", position.toString())
                    if (isClickOrDialog) {
                        // The dialog's page is still recorded, so the next swipe is compared with it.
                        currentPosition = position
                        return
                    }
                    if (position < currentPosition) {
                        setDateDefault(dates[0], dates[1], "past")

                    } else if (position > currentPosition) {
                        setDateDefault(dates[0], dates[1], "future")

                    }
                    currentPosition = position
                }
            })

        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnSingleChooseListener(object : OnSingleChooseListener {
                // Scrolling first keeps the calendar on the tapped day, then dealData updates the
                // header to match.
                override fun onSingleChoose(view: View?, date: CalendarInfo) {
                    requireView().findViewById<CalendarView>(R.id.calendarView)
                        .scrollToDate(date.date!![0], date.date[1], date.date[2])
                    dealData(date.date!![0], date.date[1], date.date[2])
                }
            })
        // Jumps the calendar to today and resets the header to cDate.
        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToToday()
            dealData(cDate!![0], cDate!![1], cDate!![2])
        }
        // The flag is set before the dialog opens, so any page changes caused by its scrolling are
        // only recorded.
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            isClickOrDialog = true
            showDialog()
        }
        // Records the "setting" analytics event before opening XQProtectActivity.
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "setting")
            ActivityStarter.startActivity(requireActivity(), XQProtectActivity::class.java, arrayOf())
        }

        // Records the "lunar" event, then switches the host to tab 1. The cast requires the host
        // activity to be MainActivity.
        requireView().findViewById<TextView>(R.id.tv_week).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "lunar")
            (activity as MainActivity).selectTab(1)
        }
        // Initial header for today. It runs after the listeners are registered, so the selection
        // is shown as soon as init finishes.
        dealData(cDate!![0], cDate!![1], cDate!![2])
        // Each panel below opens a web page titled with its label in WebHelper, registered through
        // RxUtils.doubleClick.
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_sm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/yishengbazixiangpi/index?channel=sw_3vw5_00001",
                    "一生八字"
                )
            }
            }
            )
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/mllhunianyuncheng/index?channel=sw_3vw5_00001",
                    "虎年运程"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_hh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/liuyaoshengua/index?channel=sw_3vw5_00001",
                    "六爻神卦"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_hy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/zhengyuanbanlv/index?channel=sw_3vw5_00001",
                    "正缘伴侣画像"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_bzcy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/qiancaosi/index?channel=sw_3vw5_00001",
                    "浅草寺"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_xmfx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/xingmingxiangpi/index?channel=sw_3vw5_00001",
                    "姓名详批"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_hdxq), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(
                    requireActivity(),
                    "https://cs.horoscope.example/huangdaxian/index?channel=sw_3vw5_00001",
                    "黄大仙签"
                )
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.ll_zy), object : RxUtils.OnEvent {
            override fun onEventClick() {
              WebHelper.showWeb(
                  requireActivity(),
                  "https://cs.horoscope.example/jingpinxingzuonianyun/index?channel=sw_3vw5_00001",
                  "星座年运"
              )
            }
        })

    }

    /**
     * Picks a default day after a swipe. In today's month, it always selects today. Otherwise
     * "past" lands on the month's last day and "future" lands on day 1. With today in month 5,
     * swiping back from month 6 to month 5 selects today rather than day 31. Swiping back from
     * month 5 to month 4 selects day 30 as given by getLastDayOfMonth.
     */
    private fun setDateDefault(year: Int, month: Int, type: String) {
        // Matching the year alone is not enough: a different month of the same year falls through
        // to the past/future rule below.
        if (cDate!![0] == year) {
            if (cDate!![1] == month) {
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToToday()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            } else {
                // Any type other than "past" or "future" leaves the selection unchanged.
                when (type) {
                    "past" -> {
                        requireView().findViewById<CalendarView>(R.id.calendarView)
                            .scrollToDate(
                                year,
                                month,
                                CalendarUtils.getLastDayOfMonth(year, month)
                            )
                        dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                    }
                    "future" -> {
                        requireView().findViewById<CalendarView>(R.id.calendarView)
                            .scrollToDate(year, month, 1)
                        dealData(year, month, 1)
                    }
                }
            }

        } else {
            // A different year gets the same boundary rule as a different month of the same year.
            when (type) {
                "past" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView).scrollToDate(
                        year,
                        month,
                        CalendarUtils.getLastDayOfMonth(year, month)
                    )
                    dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                }
                "future" -> {
                    requireView().findViewById<CalendarView>(R.id.calendarView)
                        .scrollToDate(year, month, 1)
                    dealData(year, month, 1)
                }
            }
        }
    }

    /**
     * Runs init whenever the fragment becomes visible; the isInit check makes every call after the
     * first do nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            init()
        }
    }

    /**
     * Holds the most recently opened picker dialog; each showDialog call replaces it.
     */
    var calendarTSelectDialog: XQCalendarSelectDialog? = null

    /**
     * Opens the picker preset to the current selection. Both of its callbacks scroll the calendar
     * and then call dealData, like the other selection paths.
     */
    private fun showDialog() {
        calendarTSelectDialog =
            XQCalendarSelectDialog(activity!!, mYear, mMonth, mDay)
        calendarTSelectDialog?.setOnSelectButtonListener(object :
            XQCalendarSelectDialog.OnSelectButtonListener {
            override fun toDate(y: Int, m: Int, d: Int) {
                requireView().findViewById<CalendarView>(R.id.calendarView)
                    .scrollToDate(y, m, d)
                dealData(y, m, d)
            }

            override fun toDay() {
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToToday()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }
        })
        calendarTSelectDialog?.setOnDismissListener(this@XQCalendarFragment)
        calendarTSelectDialog?.show()
    }

    /**
     * Shows a first-run guide over the setting icon, the today icon and the week label, in the
     * order 0, 1 and 2. It appears while "isFirst" is unset or false. Dismissing the guide stores
     * true, so it is not shown again.
     */
    private fun showGuide() {
        if (!SPUtils.getInstance().getBoolean("isFirst", false)) {
            GuideViewHelper(activity)
                .addView(R.id.iv_setting, 0)
                .addView(R.id.iv_today, 1)
                .addView(R.id.tv_week, 2)
                .listenter()
                .dismiss(object : GuideView.OnDismissListener {
                    override fun dismiss() {
                        SPUtils.getInstance().put("isFirst", true)
                    }
                })
                .indexListener(object : GuideView.OnIndexListener {
                    override fun onIndex(index: Int) {

                    }
                })
                .show()
        }
    }

    /**
     * Clearing the flag lets the next swipe pick a default day again. currentPosition already
     * holds the page the dialog left open, so that swipe is compared with it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        isClickOrDialog = false
    }

}
