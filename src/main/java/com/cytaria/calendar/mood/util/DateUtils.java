package com.cytaria.calendar.mood.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of the calendar, weather and air screens; DateUtil adds its own to these.
 */
public class DateUtils {

    /**
     * Indexed by DAY_OF_WEEK − 1, with Sunday as 1.
     */
    private static final String WEEK = "日一二三四五六";

    /**
     * Parses the start of str with pattern, so "yyyy-MM-dd" also reads "2024-05-01 08:00:00" and
     * an unpadded "2023-3-5". Null when str is null or does not match.
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null) return null;
        // A ParsePosition makes a mismatch return null instead of throwing. Parsing is lenient by
        // default, so "2023-02-30" becomes 2 March.
        return new SimpleDateFormat(pattern).parse(str, new ParsePosition(0));
    }

    /**
     * "" for a null date.
     */
    public static String dateToStr(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * "星期三" for a Gregorian date, month 1-based.
     */
    public static String getWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        // Wednesday has DAY_OF_WEEK 4, which is index 3, giving "星期三".
        return "星期" + WEEK.charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * "星期三" for a date text that starts with yyyy-MM-dd; "" when it does not.
     */
    public static String getWeek(String date) {
        Date d = strToDate(date, "yyyy-MM-dd");
        if (d == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // MONTH is 0-based, so 1 is added to match the 1-based month of getWeek.
        return getWeek(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * "周三" for a date text that starts with yyyy-MM-dd; "" when it does not.
     */
    public static String getWeekDay(String date) {
        String week = getWeek(date);
        // substring(2) drops "星期" and keeps the single day character.
        return week.isEmpty() ? "" : "周" + week.substring(2);
    }

    /**
     * Days from 1970-01-01 to the local day of date, so that differences count calendar days
     * across month and year ends.
     */
    public static int getDayInt(Date date) {
        long time = date.getTime();
        // The zone offset is added before dividing, so days break at local midnight. At UTC+8,
        // 00:30 local is 16:30 UTC the day before, and adding 8 h gives the local day. floorDiv
        // keeps times before 1970 on the right day.
        return (int) Math.floorDiv(time + TimeZone.getDefault().getOffset(time), 86400000L);
    }
}
