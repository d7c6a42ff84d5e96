/*
 * Shows a dialog where the user picks a date on a Gregorian/lunar picker, shows a header line for
 * that date, and hands either the picked date or a "today" request to a listener. onCreate loads
 * the layout and then runs initView. initView seeds the picker from the constructor's year, month
 * and day. It keeps those fields in step through the picker's date-changed callback, and
 * getSelectTime rebuilds the header from them. The isShowLunar flag, changed only by the two mode
 * buttons, chooses both the header format and the picker's wheels. The fields hold 1-based months,
 * and the code shifts them to and from Calendar's 0-based months.
 */
package com.cytaria.calendar.mood.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.calcore.weiget.GregorianLunarCalendarView
import com.cytaria.calendar.mood.util.CalendarUtils
import com.cytaria.calendar.mood.util.DateUtils

import java.util.Calendar

import lib.calendar.core.core.lunar.util.LunarUtils

/**
 * 快速跳转日历
 */
class XQCalendarSelectDialog(
    private val activity: Activity,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : Dialog(activity, 2131821071) {

    private var tvSolar: TextView? = null
    private var tvLunar: TextView? = null
    private var tvSelectTime: TextView? = null
    private var calendarView: GregorianLunarCalendarView? = null
    /**
     * Starts false, so the dialog always opens in Gregorian mode.
     */
    private var isShowLunar = false
    /**
     * When this is null, both action buttons just dismiss the dialog.
     */
    var listener: OnSelectButtonListener? = null


    private fun getSelectTime() {
        // When isShowLunar is true the header shows lunar month and day text from lunarParts,
        // otherwise the Gregorian month and day; both add the week number and weekday.
        if (isShowLunar) {
            // Only entries 0 and 1 are read, so lunarParts must return at least two items.
            val arrayList = LunarUtils.lunarParts(year, month, day)
            tvSelectTime!!.text =
                year.toString() + "年" + arrayList[0] + arrayList[1] + " [" + CalendarUtils.getNumberWeek(
                    year,
                    month,
                    day
                ) + "周]" + DateUtils.getWeek(year, month, day)
        } else {
            // For example, 2024, 3, 5 gives "2024年3月5日 [" plus the week number, then "周]" plus the
            // weekday text.
            tvSelectTime!!.text = year.toString() + "年" + month + "月" + day + "日 [" + CalendarUtils.getNumberWeek(
                year,
                month,
                day
            ) + "周]" + DateUtils.getWeek(year, month, day)
        }
    }

    private fun initView() {
        tvSolar = findViewById(R.id.tv_solar)
        tvLunar = findViewById(R.id.tv_lunar)
        tvSelectTime = findViewById(R.id.tv_select_time)
        calendarView = findViewById(R.id.calendar_view)
        // Each button gets its own mClickListener instance, but as an inner class every instance
        // works on this dialog's shared fields.
        findViewById<View>(R.id.tv_solar).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_lunar).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_today).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_to_date).setOnClickListener(mClickListener())


        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, so month 3 is stored as Calendar.MONTH 2; the time of day
        // stays as getInstance set it.
        calendar.set(year, month - 1, day)
        calendarView!!.setDate(calendar)
        // Draws the header once at startup, because the change callback only fires on later picker
        // moves.
        getSelectTime()
        calendarView!!.setOnDateChangedListener(object : GregorianLunarCalendarView.OnDateChangedListener {
            override fun onDateChanged(calendarData: GregorianLunarCalendarView.CalendarData?) {
                // Assumes the picker always sends non-null data with a calendar; a null here
                // throws.
                val calendar = calendarData!!.calendar!!
                year = calendar[Calendar.YEAR]
                // Adds 1 to return to the 1-based month that getSelectTime, lunarParts and the
                // constructor use.
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                getSelectTime()
            }
        })
    }

    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {

            when (v.id) {
                // The guard makes a tap on the mode that is already active do nothing.
                R.id.tv_solar -> if (isShowLunar) {
                    isShowLunar = false
                    tvSolar!!.setTextColor(Color.parseColor("#FFFFFF"))
                    tvSolar!!.setBackgroundResource(2131230924)
                    tvLunar!!.setTextColor(Color.parseColor("#FB6E5C"))
                    tvLunar!!.setBackgroundResource(2131230926)
                    getSelectTime()
                    calendarView!!.showGregorian()
                }

                // Tapping tv_lunar sets isShowLunar to true and turns the picker to its lunar wheels.
                R.id.tv_lunar -> if (!isShowLunar) {
                    isShowLunar = true
                    tvSolar!!.setTextColor(Color.parseColor("#FB6E5C"))
                    tvSolar!!.setBackgroundResource(2131230921)
                    tvLunar!!.setTextColor(Color.parseColor("#FFFFFF"))
                    tvLunar!!.setBackgroundResource(2131230925)
                    getSelectTime()
                    calendarView!!.showLunar()
                }

                R.id.tv_today -> {
                    // No date is passed here, so the listener decides what today means.
                    listener?.toDay()
                    dismiss()
                }

                R.id.tv_to_date -> {

                    // Reads the date straight from the picker instead of the year/month/day
                    // fields, and the month again gets 1 added.
                    val calendarData = calendarView!!.calendarData
                    val calendar = calendarData.calendar
                    listener?.toDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492927)
        // Cancelling by an outside tap or the back key closes the dialog without calling the
        // listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run after setContentView, because findViewById needs the inflated layout; earlier,
        // the view fields would stay null and the !! calls would throw.
        initView()
    }

    interface OnSelectButtonListener {
        /**
         * 点击确认
         */
        fun toDate(year: Int, month: Int, day: Int)

        /**
         * 点击今天
         */
        fun toDay()
    }

    /**
     * Does the same as assigning the public listener property.
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }


}
