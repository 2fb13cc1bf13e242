/*
 * Formats the current moment with SimpleDateFormat in the default time zone, one pattern per
 * getter. A new formatter is made per call, so no instance of the non-thread-safe class is shared.
 */
package com.cydezo.pos.view.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 当前时间的各种格式; 交易记录的日期为 MMddHHmmss
 */
public class TimeUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * yyyy
     */
    public static String getYear() {
        return now("yyyy");
    }

    /**
     * yyyyMMdd
     */
    public static String getDate() {
        return now("yyyyMMdd");
    }

    /**
     * yyyyMMdd
     */
    public static String getDate2() {
        // Same pattern as getDate, so both return identical text.
        return now("yyyyMMdd");
    }

    /**
     * yyyyMMddHHmmss
     */
    public static String getDateTime2() {
        return now("yyyyMMddHHmmss");
    }

    /**
     * MMddHHmmss, 与交易记录的日期同格式
     */
    public static String getDateTime3() {
        return now("MMddHHmmss");
    }

    /**
     * MMdd
     */
    public static String getMonthDay() {
        return now("MMdd");
    }

    /**
     * 今天 MMdd
     */
    public static String getDateNow() {
        // Delegates to getMonthDay, so the two always agree.
        return getMonthDay();
    }

    /**
     * 昨天 MMdd
     */
    public static String getDateCut1() {
        return getDateCut1(-1);
    }

    /**
     * 今天前后 day 天的 MMdd
     */
    public static String getDateCut1(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so on 1 March an offset of -1 gives 0228 or
        // 0229.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("MMdd").format(calendar.getTime());
    }
}
