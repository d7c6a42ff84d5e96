package lib.calendar.core.core.lunar.util

object LunarUtils {
    /**
     * Lunar month and day names of a Gregorian date (month 1-based).
     */
    fun lunarParts(year: Int, month: Int, day: Int): Array<String> =
        calendarlib.widget.core.core.calendar.utils.LunarUtils.getLunarText(year, month, day)
}
