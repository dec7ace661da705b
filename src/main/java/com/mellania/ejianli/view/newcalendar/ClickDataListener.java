package com.mellania.ejianli.view.newcalendar;

/**
 * 点了日历上的某一天: 年, 月 (1-12), 日 (都是不补零的数字串) 和该日在月历格子里的下标 (周日开头).
 */
public interface ClickDataListener {
    void clickData(String year, String month, String day, int postion);
}
