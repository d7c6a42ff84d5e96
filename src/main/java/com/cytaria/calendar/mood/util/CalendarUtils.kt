package com.cytaria.calendar.mood.util

import java.util.Calendar

object CalendarUtils {

    /**
     * Week of the year of a date (month 1-based); weeks start on Monday and the week of 1 January
     * is the first.
     */
    fun getNumberWeek(year: Int, month: Int, day: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // The week holding 1 January is week 1 even when only one of its days falls in that year.
        calendar.minimalDaysInFirstWeek = 1
        // clear drops the current time fields, so only the date set here counts.
        calendar.clear()
        calendar.set(year, month - 1, day)
        // Late December days can be week 1 of the next year. 2024-12-30, a Monday, shares its week
        // with 2025-01-01, so it gives 1.
        return calendar[Calendar.WEEK_OF_YEAR]
    }

    /**
     * Number of days of a month (1-based), e.g. 28 for February 2023.
     */
    fun getLastDayOfMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        // Leap years count, e.g. 29 for February 2024.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
