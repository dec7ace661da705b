/*
 * Turns MonthGridView into a month calendar that draws the day cells, marks days that have data,
 * and forwards clicks and month flips to two listeners. year and month are inherited fields with
 * month 0-based inside, and every value taken in or handed out is converted to 1-12. Each change
 * of time or of marked dates ends with render to redraw the grid.
 */
package com.mellania.ejianli.view.newcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellania.ejianli.view.MonthGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历: 顶部 "‹ 2024年3月 ›" 切换月份, 下面 6 行 7 列的日期格 (周日开头), 见 MonthGridView.
 * 格子下标 position = 日 + 当月 1 号是星期几 (周日为 0) - 1.
 * notifyData 传入的日期 (有数据的日子) 在格子下画一个小点; 选中的日子红底白字.
 * 对外的月份都是 1-12 (不补零).
 */
public class NewCalendarView extends MonthGridView {

    /**
     * Copy of the dates passed to notifyData with nulls removed; it is replaced as a whole on each
     * call.
     */
    private final List<Date> markedDates = new ArrayList<Date>();

    private ClickDataListener clickDataListener;
    private MonthChangeListener monthChangeListener;

    public NewCalendarView(Context context) {
        this(context, null);
    }

    public NewCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    /**
     * 显示 year 年 month 月 (1-12), 选中 day 日. position 为该日的格子下标, 这里按日期自己算, 不依赖它.
     */
    public void setTime(int year, int month, int day, int position) {
        this.year = year;
        // Converts 1-12 to the 0-based month that the fields and Calendar.MONTH use.
        this.month = month - 1;
        select(year, month - 1, day);
        render();
    }

    /**
     * 有数据的日子; 只标出落在当前显示月份里的.
     */
    public void notifyData(List<Date> dates) {
        markedDates.clear();
        if (dates != null) {
            for (Date d : dates) {
                if (d != null) {
                    markedDates.add(d);
                }
            }
        }
        render();
    }

    public void setClickDataListener(ClickDataListener listener) {
        this.clickDataListener = listener;
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    @Override
    protected void onMonthChanged(int delta) {
        if (monthChangeListener != null) {
            // The delta argument is not used; the current year and month fields are reported, with
            // month shifted back to 1-12.
            monthChangeListener.monthChange(String.valueOf(year), String.valueOf(month + 1));
        }
    }

    @Override
    protected void onDayClicked(Date oldSelected, int day, int index) {
        if (clickDataListener != null) {
            clickDataListener.clickData(String.valueOf(year), String.valueOf(month + 1), String.valueOf(day), index);
        }
    }

    private boolean isMarked(int day) {
        // Scans the whole list on each call, and bindDay calls it per day cell, so the cost grows
        // with the number of marked dates. Calendar splits each Date in the default time zone.
        Calendar c = Calendar.getInstance();
        for (Date d : markedDates) {
            c.setTime(d);
            // Compares against the displayed year and 0-based month, so dates from other months
            // never match.
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month
                    && c.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String monthTitle() {
        return year + "年" + (month + 1) + "月";
    }

    @Override
    protected void bindDay(TextView cell, int day, boolean selected) {
        // 有数据的日子在数字下加一个点
        cell.setText(isMarked(day) ? day + "\n•" : String.valueOf(day));
        if (selected) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#C00C0D"));
            cell.setBackgroundDrawable(bg);
            cell.setTextColor(Color.WHITE);
        } else {
            // Clearing the background removes the selection circle from a cell that is no longer
            // selected.
            cell.setBackgroundDrawable(null);
            cell.setTextColor(Color.parseColor("#333333"));
        }
    }
}
