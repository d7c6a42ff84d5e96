/*
 * Three NumberPickers whose labels are rebuilt from one held Calendar after every change; picker
 * values are only 0-based indexes into those labels. A wheel turn reads all three indexes and
 * turns them into a Gregorian date, through the lunar library in lunar mode. It stores that date,
 * redraws the wheels and then tells the listener. Switching modes keeps the held date and only
 * changes how it is shown.
 */
package com.cytaria.calendar.mood.calcore.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.cytaria.calendar.mood.util.CalendarUtils
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

/**
 * Year, month and day wheels for 1901–2100, in Gregorian or lunar (闰 months included) mode.
 * Whatever the mode, the date it holds and reports is Gregorian.
 */
class GregorianLunarCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    private var calendar: Calendar = Calendar.getInstance()
    private var lunarMode = false
    private var listener: OnDateChangedListener? = null

    init {
        orientation = HORIZONTAL
        for (picker in arrayOf(yearPicker, monthPicker, dayPicker)) {
            // Stops the picker's text field from taking focus, so the keyboard does not open.
            picker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { changed, _, _ -> onWheel(changed) }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        showWheels()
    }

    /**
     * Shows the date on Gregorian wheels.
     */
    fun setDate(calendar: Calendar) {
        // Copied so the wheels never change the caller's Calendar; calendarData copies again on
        // the way out.
        this.calendar = calendar.clone() as Calendar
        lunarMode = false
        showWheels()
    }

    /**
     * Gregorian wheels, called from the dialog's 公历 button.
     */
    fun showGregorian() {
        lunarMode = false
        showWheels()
    }

    /**
     * Lunar wheels, called from the dialog's 农历 button.
     */
    fun showLunar() {
        lunarMode = true
        showWheels()
    }

    val calendarData: CalendarData
        get() = CalendarData(calendar.clone() as Calendar)

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    private fun onWheel(picker: NumberPicker) {
        val year = yearPicker.value + MIN_YEAR
        if (!lunarMode) {
            val month = monthPicker.value + 1
            // The day is clamped to the chosen month: 31 with February 2023 gives min(31, 28) =
            // 28. Time-of-day fields keep their old values.
            calendar.set(year, month - 1, min(dayPicker.value + 1, CalendarUtils.getLastDayOfMonth(year, month)))
        } else {
            val months = lunarMonths(year)
            // The held date's lunar month, used when the year changes because the old month index
            // may point to another month in the new year's list.
            val current = Solar.fromCalendar(calendar).lunar.month
            // A new year keeps the month, or its plain month when that year has no such leap month.
            val month = if (picker === yearPicker) (if (current in months) current else abs(current)) else months[monthPicker.value]
            // Clamped to the lunar month's length: day 30 in a 29-day month becomes 29, then
            // converted to its Gregorian date.
            val solar = Lunar.fromYmd(year, month, min(dayPicker.value + 1, LunarMonth.fromYm(year, month).dayCount)).solar
            calendar.set(solar.year, solar.month - 1, solar.day)
        }
        // Every wheel is rebuilt, since the month list and day count depend on the year and month
        // just chosen.
        showWheels()
        listener?.onDateChanged(calendarData)
    }

    private fun showWheels() {
        val years = (MIN_YEAR..MAX_YEAR).map { "${it}年" }
        if (!lunarMode) {
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH] + 1
            setWheel(yearPicker, years, year - MIN_YEAR)
            setWheel(monthPicker, (1..12).map { "${it}月" }, month - 1)
            setWheel(dayPicker, (1..CalendarUtils.getLastDayOfMonth(year, month)).map { "${it}日" }, calendar[Calendar.DAY_OF_MONTH] - 1)
        } else {
            // The lunar year can differ from the Gregorian one for dates before the lunar new
            // year.
            val lunar = Solar.fromCalendar(calendar).lunar
            val months = lunarMonths(lunar.year)
            setWheel(yearPicker, years, lunar.year - MIN_YEAR)
            // indexOf matches the signed month, so a leap month selects its own entry.
            setWheel(monthPicker, months.map { Lunar.fromYmd(lunar.year, it, 1).monthInChinese + "月" }, months.indexOf(lunar.month))
            setWheel(dayPicker, (1..LunarMonth.fromYm(lunar.year, lunar.month).dayCount).map { Lunar.fromYmd(lunar.year, lunar.month, it).dayInChinese }, lunar.day - 1)
        }
    }

    /**
     * The months of a lunar year in order, a leap month as its negative number.
     */
    private fun lunarMonths(year: Int) = LunarYear.fromYear(year).monthsInYear.map { it.month }

    private fun setWheel(picker: NumberPicker, values: List<String>, index: Int) {
        // Labels are cleared before the range changes so the old label array is never read against
        // a larger range; value is set last so it lies in the new range.
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = values.size - 1
        picker.displayedValues = values.toTypedArray()
        picker.value = index
    }

    /**
     * The Gregorian date on the wheels.
     */
    class CalendarData(val calendar: Calendar)

    interface OnDateChangedListener {
        fun onDateChanged(calendarData: CalendarData?)
    }

    companion object {
        private const val MIN_YEAR = 1901
        private const val MAX_YEAR = 2100
    }
}
