package com.mellania.ejianli.view.newcalendar;

/**
 * 日历翻到了另一个月: 年, 月 (1-12, 不补零).
 */
public interface MonthChangeListener {
    void monthChange(String year, String month);
}
