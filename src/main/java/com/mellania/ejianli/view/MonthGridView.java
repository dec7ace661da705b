/*
 * Builds a month calendar entirely in code: a header row with arrow buttons and a title, then a
 * seven-column GridLayout that holds seven weekday labels followed by 42 reusable day cells. The
 * displayed month (year, month) is kept apart from the selected date, so paging to other months
 * keeps the selection. render maps each cell index to a day number, blanks cells outside the month
 * and passes real days to the subclass to draw. Clicks on blank cells are ignored, and the
 * subclass callbacks run only after the grid has been redrawn.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历的共用部分 (工作轨迹的 CalendarView、扬尘 / 塔吊页的 NewCalendarView): 顶部 "‹ 月份 ›" 翻月,
 * 下面一行星期 (周日开头) 和 6 行 7 列日期格; 格子下标 index = 日 + 当月 1 号是星期几 (周日为 0) - 1.
 * 点一天把它记为选中并重画, 再交给 onDayClicked; 翻月后重画, 再交给 onMonthChanged.
 * <p>
 * 子类给出月份标题 (monthTitle) 和每个日期格的样子 (bindDay); 子类的字段在本类构造之后才有值,
 * 所以子类在自己的构造方法最后调用 render().
 */
public abstract class MonthGridView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six weeks of seven cells fits any month: a 31-day month that starts on Saturday (offset 6)
     * ends at index 31 + 6 - 1 = 36.
     */
    private static final int CELLS = 42;

    private final TextView tv_month;
    /**
     * Holds only the 42 day cells in index order; the weekday labels are not kept.
     */
    private final List<TextView> cells = new ArrayList<TextView>();

    /** 显示的年份 */
    protected int year;
    /** 显示的月份, 0-11 (同 java.util.Calendar) */
    protected int month;
    /**
     * The selected date is stored apart from year and month so that it survives month paging; it
     * starts as today.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    protected MonthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar now = Calendar.getInstance();
        // The shown month and the selection both start from the device's current date.
        year = selectedYear = now.get(Calendar.YEAR);
        month = selectedMonth = now.get(Calendar.MONTH);
        selectedDay = now.get(Calendar.DAY_OF_MONTH);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = headerText(context, "‹");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        header.addView(prev, new LayoutParams(dp(48), dp(40)));
        tv_month = headerText(context, "");
        header.addView(tv_month, new LayoutParams(0, dp(40), 1));
        TextView next = headerText(context, "›");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        // Each column gets one seventh of the screen width in pixels, not of this view's width, so
        // the grid lines up only when the view spans the screen; any remainder pixels are dropped.
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 7;
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            grid.addView(tv, cellParams(cellWidth, dp(28)));
        }
        for (int i = 0; i < CELLS; i++) {
            // This is copied into a final local so that each listener keeps the index of its own
            // cell.
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClick(index);
                }
            });
            cells.add(cell);
            grid.addView(cell, cellParams(cellWidth, dp(40)));
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 顶部显示的月份 (year 年 month 月) */
    protected abstract String monthTitle();

    /** 画当前月 day 日的格子 (文字、颜色、背景); selected: 是否是选中的那天 */
    protected abstract void bindDay(TextView cell, int day, boolean selected);

    /** 点了当前月的 day 日, 它已是选中的那天 (selectedDate); oldSelected: 原来选中的那天, index: 格子下标 */
    protected abstract void onDayClicked(Date oldSelected, int day, int index);

    /** 翻到了上一个月 (delta -1) 或下一个月 (delta 1), 已重画 */
    protected abstract void onMonthChanged(int delta);

    private GridLayout.LayoutParams cellParams(int width, int height) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = width;
        lp.height = height;
        return lp;
    }

    private TextView headerText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return tv;
    }

    /**
     * Rounds to the nearest pixel: 15dp at density 1.5 is 22.5, plus 0.5 truncates to 23.
     */
    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** year 年 month 月 (0-11) day 日 0 点 */
    protected static Calendar dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() wipes the current time fields, such as milliseconds, so two calls for the same
        // day yield equal Dates.
        c.clear();
        c.set(year, month, day, 0, 0, 0);
        return c;
    }

    /** 把 year 年 month 月 (0-11) day 日记为选中 (不重画) */
    protected void select(int year, int month, int day) {
        // This does not redraw; callers call render() afterwards to show the change.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** 选中那天的 0 点 */
    protected Date selectedDate() {
        return dayOf(selectedYear, selectedMonth, selectedDay).getTime();
    }

    /** 当月 1 号是星期几 (周日为 0) */
    private int firstDayOffset() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the number of blank cells
        // before day 1; a month that starts on Wednesday (4) has offset 3.
        return dayOf(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysOfMonth() {
        // getActualMaximum depends on the shown year, so a leap February yields 29.
        return dayOf(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only -1 and 1 arrive here, so one wrap is enough: month -1 becomes 11 of the year before,
     * and 12 becomes 0 of the year after.
     */
    private void changeMonth(int delta) {
        month += delta;
        if (month < 0) {
            month = 11;
            year--;
        } else if (month > 11) {
            month = 0;
            year++;
        }
        render();
        onMonthChanged(delta);
    }

    private void onCellClick(int index) {
        // This inverts the cell formula: with offset 3, index 5 is day 3, while indices 0 to 2
        // give a day below 1 and return early, as do indices past the last day.
        int day = index - firstDayOffset() + 1;
        if (day < 1 || day > daysOfMonth()) {
            return;
        }
        // The old selection is read before select overwrites it, then passed on after the redraw.
        Date old = selectedDate();
        select(year, month, day);
        render();
        onDayClicked(old, day, index);
    }

    /** 按当前的月份、选中的那天和子类的标记重画 */
    protected void render() {
        tv_month.setText(monthTitle());
        int offset = firstDayOffset();
        int days = daysOfMonth();
        for (int i = 0; i < CELLS; i++) {
            TextView cell = cells.get(i);
            int day = i - offset + 1;
            // Cells outside the month are blanked and disabled so that a previous month's text or
            // background doesn't linger on them and a click on them does nothing.
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setBackgroundDrawable(null);
                cell.setEnabled(false);
                continue;
            }
            cell.setEnabled(true);
            // The mark appears only when the shown month is the selection's month, so it is absent
            // while paging elsewhere.
            boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
            bindDay(cell, day, selected);
        }
    }
}
