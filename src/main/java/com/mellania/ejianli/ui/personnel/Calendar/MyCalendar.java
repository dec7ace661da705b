package com.mellania.ejianli.ui.personnel.Calendar;

import java.util.Calendar;

/**
 * 日历上要标记的一天; 调用方直接设置 calendar 的年月日.
 */
public class MyCalendar {
    public Calendar calendar = Calendar.getInstance();
}
