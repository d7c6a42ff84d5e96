package u7c72u8836u9c45u77e1.u7ac8u7229.u8836u9c45u9f15

import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.Date

/**
 * The Gregorian fields of a date in the device's time zone.
 */
class DateFields(date: Date?) {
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
