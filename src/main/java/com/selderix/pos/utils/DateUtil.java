/*
 * Formats, parses and splits dates using the device's default time zone and locale. Each format or
 * parse call builds a new SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.selderix.pos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the hour and day values follow the
     * device setting.
     */
    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        // Calendar months run 0–11, hence the +1 to give 1–12.
        return field(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return field(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return field(date, Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return field(date, Calendar.SECOND);
    }

    /**
     * 今天前后 day 天的日期
     */
    public static Date getDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // A negative count goes back in time, so -1 gives yesterday. Calendar handles month and
        // year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyyMMdd (日志文件名)
     */
    public static String getDateTime1(Date date) {
        return format(date, "yyyyMMdd");
    }

    /**
     * yyyyMMddHHmmss
     */
    public static String getDateTime2(Date date) {
        return format(date, "yyyyMMddHHmmss");
    }

    /**
     * yyyyMMdd (签名图片目录名)
     */
    public static String getDateTime3(Date date) {
        return format(date, "yyyyMMdd");
    }

    /**
     * yyyyMMddHHmmss 转毫秒
     */
    public static Long getLongTime(String yyyyMMddHHmmss) {
        Date date = parse(yyyyMMddHHmmss, "yyyyMMddHHmmss");
        // A null from parse is passed straight through, so callers must check for null before
        // unboxing.
        return date == null ? null : date.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转日期
     */
    public static Date parseCompleteDate(String date) {
        return parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    private static Date parse(String date, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range values roll over instead of
            // failing; month 13 becomes January of the next year. Only ParseException is caught
            // here.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 今天前后 day 天的 yyyyMMdd
     */
    public static String getSpecialDateStrStart1(int day) {
        // For example, -7 gives the date one week back, formatted as yyyyMMdd.
        return format(getDate(day), "yyyyMMdd");
    }
}
