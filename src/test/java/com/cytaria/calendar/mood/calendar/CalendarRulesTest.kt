package com.cytaria.calendar.mood.calendar

import calendarlib.widget.core.core.calendar.utils.LunarUtils
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.util.CalendarUtils
import com.cytaria.calendar.mood.util.DateUtil
import lib.lunar.core.LunarInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The lunar day data and the day counts that the calendar, almanac and 宜忌 ranges rest on.
 */
class CalendarRulesTest : XQTestCase() {

    /**
     * getLunarText returns parts, which are joined into one string such as 闰二月初一.
     */
    private fun lunar(y: Int, m: Int, d: Int) = LunarUtils.getLunarText(y, m, d).joinToString("")

    private fun at(date: String) = DateUtil.strToDate(date, "yyyy-MM-dd HH:mm")

    @Test
    fun lunarDaysAcrossALeapMonthAndYearEnds() {
        // 2023: 二月 has 30 days, then 闰二月 29, then 三月.
        assertEquals(listOf("二月三十", "闰二月初一", "闰二月廿九", "三月初一"),
            listOf(lunar(2023, 3, 21), lunar(2023, 3, 22), lunar(2023, 4, 19), lunar(2023, 4, 20)))
        // The Gregorian year ends inside 冬月; the lunar one on 除夕 2024-02-09, before 春节.
        assertEquals(listOf("冬月十九", "冬月二十", "腊月三十", "正月初一"),
            listOf(lunar(2023, 12, 31), lunar(2024, 1, 1), lunar(2024, 2, 9), lunar(2024, 2, 10)))
        // An hour across midnight on either side of 春节: the 干支 year and zodiac switch at 正月初一.
        val eve = LunarInfo.fromDate(at("2024-02-09 23:30"))
        val newYear = LunarInfo.fromDate(at("2024-02-10 00:30"))
        assertEquals(listOf("癸卯", "兔", "甲辰", "龙"), listOf(eve.ganzhiYear(), eve.zodiac(), newYear.ganzhiYear(), newYear.zodiac()))
    }

    @Test
    fun dayCountsSurviveMonthAndYearEnds() {
        // 2100 is divisible by 100 but not 400, so it has no leap day; 2000 is divisible by 400,
        // so it does.
        assertEquals(listOf(29, 28, 28, 29, 31),
            listOf(CalendarUtils.getLastDayOfMonth(2024, 2), CalendarUtils.getLastDayOfMonth(2023, 2),
                CalendarUtils.getLastDayOfMonth(2100, 2), CalendarUtils.getLastDayOfMonth(2000, 2), CalendarUtils.getLastDayOfMonth(2023, 12)))
        // Whole calendar days, whatever the time of day.
        assertEquals(30, DateUtil.getIntervalDaysByDate(at("2024-01-31 12:00"), at("2024-03-01 08:00")))
        // 31 hours short of 90 × 24, yet 90 days: March 1 to May 30 is 30 + 30 + 30 calendar days.
        assertEquals(90, DateUtil.getIntervalDaysByDate(at("2024-03-01 23:00"), at("2024-05-30 00:00")))
        // One minute apart but across midnight, so this counts as 1.
        assertEquals(1, DateUtil.getIntervalDaysByDate(at("2023-12-31 23:59"), at("2024-01-01 00:00")))
        // Swapping the arguments gives a negative count.
        assertEquals(-1, DateUtil.getIntervalDaysByDate(at("2024-01-01 00:00"), at("2023-12-31 23:59")))
    }
}
