/*
 * Reads today's date from the device clock and time zone, shifting Calendar's zero-based month to
 * 1-based.
 */
package calendarlib.widget.core.core.calendar.utils

import java.util.Calendar

object Today {
    /**
     * Today as {year, month (1-based), day}.
     */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }
}
