package com.cytaria.calendar.mood.util;

import java.util.Date;

/**
 * DateUtils under the name other screens use, with a few more helpers.
 */
public class DateUtil extends DateUtils {

    public static String toLocaleString(Date date, String pattern) {
        return dateToStr(date, pattern);
    }

    /**
     * Calendar days from one date to another, negative when to is the earlier.
     */
    public static int getIntervalDaysByDate(Date from, Date to) {
        // Counts local days, so 23:59 to 00:01 the next day is 1.
        return getDayInt(to) - getDayInt(from);
    }

    /**
     * The date at the start of a weather time ("2024-05-01", "2024-05-01 08:00:00" or ISO) in
     * pattern, e.g. "05月01日"; "" when there is none.
     */
    public static String getWeatherDate(String date, String pattern) {
        // Only the leading yyyy-MM-dd is read. Parsing stops at the time or the "T" of an ISO
        // text.
        return dateToStr(strToDate(date, "yyyy-MM-dd"), pattern);
    }
}
