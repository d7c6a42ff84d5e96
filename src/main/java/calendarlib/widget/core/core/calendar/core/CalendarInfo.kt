package calendarlib.widget.core.core.calendar.core

/**
 * The day a CalendarView cell stands for: {year, month (1-based), day}.
 */
class CalendarInfo(val date: IntArray?)
