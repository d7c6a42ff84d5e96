package calendarlib.lunar.core

/**
 * The lunar view of a date that the calendar tab reads (getLunarYear, getLunarDay, getAttribute).
 */
typealias LunarDate = lib.lunar.core.LunarInfo
