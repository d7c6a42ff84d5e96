package calendarlib.lunar.core

import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.Date

/**
 * The Gregorian fields of a date in the device's time zone.
 */
class DateFields(date: Date?) {
    /**
     * The fields are fixed at construction; a later change to the Date doesn't show here.
     */
    private val solar = Solar.fromCalendar(Calendar.getInstance().apply { time = date })

    fun year(): Int = solar.year

    /**
     * 1-based.
     */
    fun month(): Int = solar.month

    fun day(): Int = solar.day

    /**
     * "日", "一" … "六".
     */
    fun weekdayName(): String = solar.weekInChinese
}
