package com.mellania.ejianli.ui.personnel.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历 (工作轨迹用): 顶部 "‹ 2024年03月 ›" 翻月, 下面 6 行 7 列日期 (周日开头).
 * 点一天回调 OnDateSelectedListener (先对原来选中的那天回调 onDateUnselected);
 * 翻月回调 OnMonthChangedListener, 参数是新月份 1 号 0 点.
 * markDatesOfMonth 标出某月的若干天: 有任务 (有轨迹) 的日子绿色圆圈, 没有的灰色圆圈.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnMonthChangedListener {
        void onChangedToPreMonth(Date dateOfMonth);

        void onChangedToNextMonth(Date dateOfMonth);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int CELLS = 42;
    private static final int MARK_NO_TASK = 1;
    private static final int MARK_HAS_TASK = 2;

    private final TextView tv_month;
    private final List<TextView> cells = new ArrayList<TextView>();
    /** key: yyyy*10000+MM*100+dd (月份 1-12), value: MARK_* */
    private final Map<Integer, Integer> marks = new HashMap<Integer, Integer>();

    private int year;
    private int month; // 0-11, 同 java.util.Calendar
    private Calendar selected;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        selected = dayOf(year, month, now.get(Calendar.DAY_OF_MONTH));

        LinearLayout header = new LinearLayout(context);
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
        render();
    }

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

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 0, 0, 0);
        return c;
    }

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
            int from = key(year, month, 1);
            int to = key(year, month, 31);
            List<Integer> remove = new ArrayList<Integer>();
            for (Integer k : marks.keySet()) {
                if (k >= from && k <= to) {
                    remove.add(k);
                }
            }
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
                if (hasTask || old == null || old != MARK_HAS_TASK) {
                    marks.put(k, hasTask ? MARK_HAS_TASK : MARK_NO_TASK);
                }
                if (select) {
                    selected = dayOf(year, month, c.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        render();
    }

    private int firstDayOffset() {
        return dayOf(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysOfMonth() {
        return dayOf(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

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
        if (onMonthChangedListener != null) {
            Date first = dayOf(year, month, 1).getTime();
            if (delta < 0) {
                onMonthChangedListener.onChangedToPreMonth(first);
            } else {
                onMonthChangedListener.onChangedToNextMonth(first);
            }
        }
    }

    private void onCellClick(int index) {
        int day = index - firstDayOffset() + 1;
        if (day < 1 || day > daysOfMonth()) {
            return;
        }
        Calendar old = selected;
        selected = dayOf(year, month, day);
        render();
        if (onDateSelectedListener != null) {
            if (old != null && !old.equals(selected)) {
                onDateSelectedListener.onDateUnselected(old.getTime());
            }
            onDateSelectedListener.onDateSelected(selected.getTime());
        }
    }

    private void render() {
        tv_month.setText(String.format(java.util.Locale.CHINA, "%d年%02d月", year, month + 1));
        int offset = firstDayOffset();
        int days = daysOfMonth();
        for (int i = 0; i < CELLS; i++) {
            TextView cell = cells.get(i);
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setBackgroundDrawable(null);
                cell.setEnabled(false);
                continue;
            }
            cell.setEnabled(true);
            boolean isSelected = selected != null && selected.get(Calendar.YEAR) == year
                    && selected.get(Calendar.MONTH) == month && selected.get(Calendar.DAY_OF_MONTH) == day;
            Integer mark = marks.get(key(year, month, day));
            cell.setText(String.valueOf(day));
            GradientDrawable bg = null;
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
            cell.setBackgroundDrawable(bg);
        }
    }
}
