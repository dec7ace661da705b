/*
 * Checks TimeTools conversions between second-based Unix timestamps and Chinese or dashed date
 * text. Every test runs with the default time zone set to Asia/Shanghai (UTC+8), and the zone is
 * restored afterwards. The expected values are worked out from 1700000000 seconds, and several
 * tests feed parseTime or getCurTime output back into createTime.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/**
 * 1700000000 秒 = 北京时间 2023年11月15日 (星期三) 06:13:20.
 */
public class TimeToolsTest {

    /**
     * Kept so the JVM-wide default zone can be restored for later tests.
     */
    private TimeZone original;

    @Before
    public void useBeijingTime() {
        original = TimeZone.getDefault();
        // Expected strings assume UTC+8; without this they would depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void parseTimeDefaultsToChineseDateWithHoursAndMinutes() {
        assertEquals("2023年11月15日 06:13", TimeTools.parseTime("1700000000"));
        // "2023年11月15日 " is 12 characters (4+1+2+1+2+1+1), so the time is at indexes 12 to 17.
        assertEquals("06:13", TimeTools.parseTime("1700000000").substring(12, 17));
    }

    @Test
    public void parseTimeUsesTheGivenFormat() {
        assertEquals("2023-11-15", TimeTools.parseTime("1700000000", TimeTools.BAR_YMD));
        assertEquals("2023年11月15日", TimeTools.parseTime("1700000000", TimeTools.ZI_YMD));
        assertEquals("2023-11-15", TimeTools.parseTimeYmd("1700000000"));
        assertEquals("2023-11-15 06:13", TimeTools.parseTimeYMDHM("1700000000"));
    }

    @Test
    public void parseTimeOfEmptyOrNonNumberIsEmpty() {
        // Null, empty and non-numeric input all give "" rather than an exception.
        assertEquals("", TimeTools.parseTime(null));
        assertEquals("", TimeTools.parseTime("", TimeTools.BAR_YMD));
        assertEquals("", TimeTools.parseTime("abc", TimeTools.BAR_YMD));
    }

    @Test
    public void createTimeReadsParseTimeOutputBackToSecondsAtTheMinute() {
        // parseTime drops the seconds, so reading its text back gives 1700000000 − 20 =
        // 1699999980.
        assertEquals("1699999980", TimeTools.createTime(TimeTools.parseTime("1700000000")));
        // getCurTime 的形式多出 ":ss", 不影响
        assertEquals("1699999980", TimeTools.createTime("2023年11月15日 06:13:20"));
    }

    @Test
    public void createTimeOfUnreadableTextIsZero() {
        // Unreadable text gives "0" rather than an exception.
        assertEquals("0", TimeTools.createTime("not a date"));
    }

    @Test
    public void date2TimeStampGivesSecondsOfTheDayStart() {
        // Returns a long of that day's midnight: 1700000000 minus 06:13:20 (22400 s) is
        // 1699977600, for either pattern.
        assertEquals(1699977600L, TimeTools.date2TimeStamp("2023年11月15日", "yyyy年MM月dd日"));
        assertEquals(1699977600L, TimeTools.date2TimeStamp("2023-11-15", TimeTools.BAR_YMD));
    }

    @Test
    public void curTimeIsChineseDateWithSecondsThatCreateTimeReads() {
        String now = TimeTools.getCurTime();
        // 11 characters of Chinese date, a space, then 8 of HH:mm:ss.
        assertEquals(20, now.length());
        long created = Long.parseLong(TimeTools.createTime(now));
        long stamp = Long.parseLong(TimeTools.getCurTimeStamp());
        // createTime drops the seconds, so created is never after stamp; the 120 s bound covers up
        // to 59 s of dropped seconds plus time passing between the two calls.
        assertEquals(true, stamp - created >= 0 && stamp - created < 120);
    }

    @Test
    public void weekByDateNamesTheWeekday() {
        assertEquals("星期三", TimeTools.getWeekByDate("2023年11月15日"));
        // A one-digit day such as "1日" is also read; Nov 1 2023 is 14 days before Nov 15, so it is
        // also 星期三.
        assertEquals("星期三", TimeTools.getWeekByDate("2023年11月1日"));
    }
}
