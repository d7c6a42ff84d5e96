package calendarlib.widget.core.core.calendar.listener

import android.view.View
import calendarlib.widget.core.core.calendar.core.CalendarInfo

/**
 * Told the day cell of CalendarView that the user tapped.
 */
interface OnSingleChooseListener {
    /**
     * view is the tapped cell, tagged "y.m.d"; date holds the same day.
     */
    fun onSingleChoose(view: View?, date: CalendarInfo)
}
