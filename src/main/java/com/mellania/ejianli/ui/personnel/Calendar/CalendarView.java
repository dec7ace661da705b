/*
 * Extends MonthGridView with day marks and listener callbacks by overriding its hooks
 * onMonthChanged, onDayClicked, monthTitle and bindDay. Marks live in a map keyed by a packed date
 * number. markDatesOfMonth only edits that map and then calls render, and bindDay looks up each
 * cell's key while it draws. When a cell is painted, being selected takes priority over any mark.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellania.ejianli.view.MonthGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历 (工作轨迹用): 顶部 "‹ 2024年03月 ›" 翻月, 下面 6 行 7 列日期 (周日开头), 见 MonthGridView.
 * 点一天回调 OnDateSelectedListener (先对原来选中的那天回调 onDateUnselected);
 * 翻月回调 OnMonthChangedListener, 参数是新月份 1 号 0 点.
 * markDatesOfMonth 标出某月的若干天: 有任务 (有轨迹) 的日子绿色圆圈, 没有的灰色圆圈.
 */
public class CalendarView extends MonthGridView {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnMonthChangedListener {
        void onChangedToPreMonth(Date dateOfMonth);

        void onChangedToNextMonth(Date dateOfMonth);
    }

    /**
     * Values stored in marks. bindDay only tests for equality with MARK_HAS_TASK, so any other
     * stored value draws the grey ring.
     */
    private static final int MARK_NO_TASK = 1;
    private static final int MARK_HAS_TASK = 2;

    /** key: yyyy*10000+MM*100+dd (月份 1-12), value: MARK_* */
    private final Map<Integer, Integer> marks = new HashMap<Integer, Integer>();

    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    /**
     * Packs a date into one int with the month shifted to 1-12. For example, year 2024, month 2
     * (March), day 5 gives 2024*10000 + 3*100 + 5 = 20240305, so all keys of one month form one
     * contiguous numeric range.
     */
    private static int key(int year, int month, int day) {
        return year * 10000 + (month + 1) * 100 + day;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    /**
     * 标记 year 年 month 月 (0-11) 里 dates 的那些天.
     *
     * @param clear   先清掉这个月原有的标记
     * @param select  把 dates 里最后一天设为选中 (不回调)
     * @param hasTask true 标为有任务 (绿圈), false 标为没有 (灰圈); 已标为有任务的日子不会被改成没有
     */
    public void markDatesOfMonth(int year, int month, boolean clear, boolean select, boolean hasTask,
                                 List<MyCalendar> dates) {
        if (clear) {
            // Days 1 to 31 cover every possible key of any month; in a 30-day month, key 31 simply
            // matches nothing.
            int from = key(year, month, 1);
            int to = key(year, month, 31);
            List<Integer> remove = new ArrayList<Integer>();
            for (Integer k : marks.keySet()) {
                if (k >= from && k <= to) {
                    remove.add(k);
                }
            }
            // Keys are collected first and removed in a second loop, because removing from a
            // HashMap while iterating its keySet throws ConcurrentModificationException.
            for (Integer k : remove) {
                marks.remove(k);
            }
        }
        if (dates != null) {
            for (MyCalendar d : dates) {
                Calendar c = d.calendar;
                if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) {
                    continue;
                }
                int k = key(year, month, c.get(Calendar.DAY_OF_MONTH));
                Integer old = marks.get(k);
                // A green mark is never downgraded. With hasTask false, a day already at
                // MARK_HAS_TASK keeps it, while an unmarked or grey day becomes grey. With hasTask
                // true, any day becomes green.
                if (hasTask || old == null || old != MARK_HAS_TASK) {
                    marks.put(k, hasTask ? MARK_HAS_TASK : MARK_NO_TASK);
                }
                // select runs once for each date that falls in this month, in list order, so the
                // last such date in dates is the one left selected.
                if (select) {
                    select(year, month, c.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        render();
    }

    @Override
    protected void onMonthChanged(int delta) {
        if (onMonthChangedListener != null) {
            Date first = dayOf(year, month, 1).getTime();
            // A negative delta reports the previous month. Any other value, zero included, is
            // reported as the next month.
            if (delta < 0) {
                onMonthChangedListener.onChangedToPreMonth(first);
            } else {
                onMonthChangedListener.onChangedToNextMonth(first);
            }
        }
    }

    @Override
    protected void onDayClicked(Date oldSelected, int day, int index) {
        if (onDateSelectedListener != null) {
            Date selected = selectedDate();
            // onDateUnselected fires only when a different day was selected before. Tapping the
            // day that is already selected yields only onDateSelected.
            if (oldSelected != null && !oldSelected.equals(selected)) {
                onDateSelectedListener.onDateUnselected(oldSelected);
            }
            onDateSelectedListener.onDateSelected(selected);
        }
    }

    @Override
    protected String monthTitle() {
        // month is 0-based, hence the +1: year 2024, month 2 prints as 2024年03月.
        return String.format(java.util.Locale.CHINA, "%d年%02d月", year, month + 1);
    }

    @Override
    protected void bindDay(TextView cell, int day, boolean isSelected) {
        Integer mark = marks.get(key(year, month, day));
        cell.setText(String.valueOf(day));
        GradientDrawable bg = null;
        // A selected day gets a filled red circle and white text whatever its mark. Otherwise a
        // mark gives a 2dp ring, and an unmarked day keeps dark text on no background.
        if (isSelected) {
            bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#C00C0D"));
            cell.setTextColor(Color.WHITE);
        } else if (mark != null) {
            bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setStroke(dp(2), mark == MARK_HAS_TASK ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
            cell.setTextColor(Color.parseColor("#333333"));
        } else {
            cell.setTextColor(Color.parseColor("#333333"));
        }
        // Passing a null background when a day has no selection and no mark removes any circle the
        // cell showed before.
        cell.setBackgroundDrawable(bg);
    }
}
