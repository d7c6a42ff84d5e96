package calendarlib.widget.core.core.calendar.listener

/**
 * Told each month page that CalendarView shows: its position (grows with time) and {year, month (1-based)}.
 */
interface OnPagerChangeListener {
    /**
     * position = (year − 1901) × 12 + month − 1. For example, 2024.3 is 1478.
     */
    fun onPagerChanged(position: Int, dates: IntArray)
}
