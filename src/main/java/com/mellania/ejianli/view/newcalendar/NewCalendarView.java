package com.mellania.ejianli.view.newcalendar;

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
import java.util.List;

/**
 * 月历: 顶部 "‹ 2024年3月 ›" 切换月份, 下面 6 行 7 列的日期格 (周日开头).
 * 格子下标 position = 日 + 当月 1 号是星期几 (周日为 0) - 1.
 * notifyData 传入的日期 (有数据的日子) 在格子下画一个小点; 选中的日子红底白字.
 */
public class NewCalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int CELLS = 42;

    private final TextView tv_month;
    private final List<TextView> cells = new ArrayList<TextView>();
    private final List<Date> markedDates = new ArrayList<Date>();

    private int year;
    private int month; // 1-12
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private ClickDataListener clickDataListener;
    private MonthChangeListener monthChangeListener;

    public NewCalendarView(Context context) {
        this(context, null);
    }

    public NewCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar now = Calendar.getInstance();
        year = selectedYear = now.get(Calendar.YEAR);
        month = selectedMonth = now.get(Calendar.MONTH) + 1;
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

    /**
     * 显示 year 年 month 月 (1-12), 选中 day 日. position 为该日的格子下标, 这里按日期自己算, 不依赖它.
     */
    public void setTime(int year, int month, int day, int position) {
        this.year = year;
        this.month = month;
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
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

    /** 当月 1 号是星期几 (周日为 0) */
    private int firstDayOffset() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void changeMonth(int delta) {
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        render();
        if (monthChangeListener != null) {
            monthChangeListener.monthChange(String.valueOf(year), String.valueOf(month));
        }
    }

    private void onCellClick(int index) {
        int day = index - firstDayOffset() + 1;
        if (day < 1 || day > daysOfMonth()) {
            return;
        }
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        render();
        if (clickDataListener != null) {
            clickDataListener.clickData(String.valueOf(year), String.valueOf(month), String.valueOf(day), index);
        }
    }

    private boolean isMarked(int day) {
        Calendar c = Calendar.getInstance();
        for (Date d : markedDates) {
            c.setTime(d);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month
                    && c.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    private void render() {
        tv_month.setText(year + "年" + month + "月");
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
            boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
            // 有数据的日子在数字下加一个点
            cell.setText(isMarked(day) ? day + "\n•" : String.valueOf(day));
            if (selected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(Color.parseColor("#C00C0D"));
                cell.setBackgroundDrawable(bg);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundDrawable(null);
                cell.setTextColor(Color.parseColor("#333333"));
            }
        }
    }
}
