package lib.calendar.common.support.lunar.util

object CityCache {
    /**
     * Today as {year, month (1-based), day}.
     */
    fun currentDate(): IntArray = calendarlib.widget.core.core.calendar.utils.CityCache.getCurrentDate()
}
