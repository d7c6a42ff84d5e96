package lib.calendar.common.support.lunar.util

object LunarUtils {
    /**
     * Lunar month and day names of a Gregorian date (month 1-based).
     */
    fun lunarNames(year: Int, month: Int, day: Int): Array<String> =
        calendarlib.widget.core.core.calendar.utils.LunarUtils.getLunarText(year, month, day)
}
