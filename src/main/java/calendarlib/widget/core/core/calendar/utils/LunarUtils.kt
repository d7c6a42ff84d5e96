package calendarlib.widget.core.core.calendar.utils

import com.nlf.calendar.Solar

object LunarUtils {
    /**
     * Lunar month and day names of a Gregorian date (month 1-based), e.g. {"闰二月", "初一"}.
     */
    fun getLunarText(year: Int, month: Int, day: Int): Array<String> {
        val lunar = Solar.fromYmd(year, month, day).lunar
        // "月" is appended to the month, while the day name stands alone, e.g. 初一.
        return arrayOf(lunar.monthInChinese + "月", lunar.dayInChinese)
    }
}
