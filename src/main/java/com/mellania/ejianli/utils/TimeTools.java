/*
 * Converts between second-count strings and formatted date text, using a new SimpleDateFormat with
 * Locale.CHINA and the device's default time zone on each call. Seconds pass through toSeconds
 * before formatting, and text dates pass through parse before becoming seconds. Both helpers turn
 * blank or unreadable input into null, which the public methods map to "", "0" or 0. getWeekByDate
 * reuses parse and maps the Calendar weekday onto WEEKS.
 */
package com.mellania.ejianli.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换. 服务端的时间都是秒数 (字符串), 界面上显示成下面的格式.
 */
public class TimeTools {

    /** 2017年03月05日 */
    public static final String ZI_YMD = "yyyy年MM月dd日";
    /** 2017年03月05日 14:30 */
    public static final String ZI_YMD_HM = "yyyy年MM月dd日 HH:mm";
    /** 2017年03月05日 14:30:08 */
    public static final String ZI_YMD_HMS = "yyyy年MM月dd日 HH:mm:ss";
    /** 2017-03-05 */
    public static final String BAR_YMD = "yyyy-MM-dd";
    /** 2017-03-05 14:30 */
    public static final String BAR_YMD_HM = "yyyy-MM-dd HH:mm";
    /** 2017-03-05 14:30:08 */
    public static final String BAR_YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) comes first.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 秒数 -> "yyyy年MM月dd日 HH:mm". 秒数为空或不是数字时返回 "".
     */
    public static String parseTime(String seconds) {
        return parseTime(seconds, ZI_YMD_HM);
    }

    /**
     * 秒数 -> 指定格式. 秒数为空或不是数字时返回 "".
     */
    public static String parseTime(String seconds, String format) {
        Long s = toSeconds(seconds);
        if (s == null) {
            return "";
        }
        // Seconds are scaled to milliseconds in long arithmetic: "60" becomes 60000 ms, one minute
        // after the epoch, shown in the default time zone.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(s * 1000L));
    }

    /** 秒数 -> "yyyy-MM-dd" */
    public static String parseTimeYmd(String seconds) {
        return parseTime(seconds, BAR_YMD);
    }

    /** 秒数 -> "yyyy-MM-dd HH:mm" */
    public static String parseTimeYMDHM(String seconds) {
        return parseTime(seconds, BAR_YMD_HM);
    }

    /** 秒数 -> "yyyy-MM-dd HH:mm:ss" */
    public static String parseTimeBar(String seconds) {
        return parseTime(seconds, BAR_YMD_HMS);
    }

    /**
     * "yyyy年MM月dd日 HH:mm" 形式的时间 (后面多出的 ":ss" 不影响) -> 秒数字符串.
     * 解析不了时返回 "0".
     */
    public static String createTime(String date) {
        return createTime(date, ZI_YMD_HM);
    }

    /**
     * 指定格式的时间 -> 秒数字符串. 解析不了时返回 "0".
     */
    public static String createTime(String date, String format) {
        Date d = parse(date, format);
        if (d == null) {
            return "0";
        }
        // The remainder of the milliseconds is dropped; text without seconds always lands on a
        // whole minute.
        return String.valueOf(d.getTime() / 1000L);
    }

    /**
     * 指定格式的时间 -> 秒数. 解析不了时返回 0.
     */
    public static long date2TimeStamp(String date, String format) {
        Date d = parse(date, format);
        if (d == null) {
            return 0L;
        }
        return d.getTime() / 1000L;
    }

    /** 当前时间 "yyyy年MM月dd日 HH:mm:ss" */
    public static String getCurTime() {
        return getCurTime(ZI_YMD_HMS);
    }

    /** 当前时间, 指定格式 */
    public static String getCurTime(String format) {
        // A fresh formatter on each call means concurrent callers never share SimpleDateFormat
        // state.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** 当前时间的秒数字符串 */
    public static String getCurTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * "yyyy年MM月dd日" 形式的日期 (月、日可以是一位) -> "星期X". 解析不了时返回 "".
     */
    public static String getWeekByDate(String date) {
        // When parsing numbers separated by other text, SimpleDateFormat ignores the count of
        // pattern letters, so "2017年3月5日" parses like "2017年03月05日". That date gives DAY_OF_WEEK
        // 1, which maps to "星期日".
        Date d = parse(date, ZI_YMD);
        if (d == null) {
            return "";
        }
        // The Calendar uses the default time zone, the same one parse used, so the weekday matches
        // the date as written.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static Long toSeconds(String seconds) {
        if (seconds == null) {
            return null;
        }
        String s = seconds.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            // Whole numbers parse here; "1488695408.9" fails and is retried as a double below.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero, so "1488695408.9" becomes 1488695408.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static Date parse(String date, String format) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing text, which is why a ":ss" tail does
            // not matter. Lenient parsing also rolls impossible dates over, so 2017年02月30日 becomes
            // 2 March.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
