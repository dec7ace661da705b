/*
 * Lays out five LoopView wheels for year, month, day, hour and minute in one row, each followed by
 * a unit label, and keeps the chosen values in int fields that start at the current time. Each
 * wheel listener writes its field, re-sizes the day wheel when year or month changes, and reports
 * the formatted time to the listener. setTime parses digits from a string into the fields and
 * pushes them to the wheels through applyToWheels. setPickerType only hides or shows wheel groups,
 * so hidden wheels still contribute their values to getTime.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间滚轮: 年 / 月 / 日 / 时 / 分几个 LoopView 横排, 初始为当前时间.
 * <p>
 * 类型 (setPickerType): 1 年月日时分 (默认), 2 年月日, 3 年月日时分, 4 只选年.
 * 不显示的滚轮保留当前值. 任意一个滚轮停稳后回调 OnTimeChangeListener.getTime,
 * 时间串的格式总是 "yyyy年MM月dd日 HH:mm:00" (与 TimeTools.getCurTime 同样开头),
 * 所以调用方可以 substring(0, 11) 取日期, substring(0, 4) 取年, 或交给 TimeTools.createTime.
 */
public class TimePickerView extends LinearLayout {

    public interface OnTimeChangeListener {
        void getTime(String time);
    }

    /**
     * The year wheel covers the current year plus and minus this many years, 61 entries in all;
     * wheel index i means year minYear + i.
     */
    private static final int YEAR_SPAN = 30;

    private final LoopView lvYear;
    private final LoopView lvMonth;
    private final LoopView lvDay;
    private final LoopView lvHour;
    private final LoopView lvMinute;
    /**
     * Views that setPickerType hides: the hour and minute wheels with their labels go here, the
     * month and day ones in the next list. The year wheel is in neither list, so it always shows.
     */
    private final List<View> hourMinuteViews = new ArrayList<View>();
    private final List<View> monthDayViews = new ArrayList<View>();

    /**
     * Lowest selectable year, fixed at construction; year wheel index 0 maps to it.
     */
    private int minYear;
    private int year;
    private int month; // 1-12
    private int day;
    private int hour;
    private int minute;
    private OnTimeChangeListener onTimeChangeListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        minYear = year - YEAR_SPAN;

        lvYear = addWheel(context, "年", null);
        lvMonth = addWheel(context, "月", monthDayViews);
        lvDay = addWheel(context, "日", monthDayViews);
        lvHour = addWheel(context, "时", hourMinuteViews);
        lvMinute = addWheel(context, "分", hourMinuteViews);

        List<String> years = new ArrayList<String>();
        for (int y = minYear; y <= minYear + 2 * YEAR_SPAN; y++) {
            years.add(String.valueOf(y));
        }
        lvYear.setItems(years);
        lvMonth.setItems(numbers(1, 12));
        lvHour.setItems(numbers(0, 23));
        lvMinute.setItems(numbers(0, 59));
        // refreshDays needs year and month already set, and the day wheel has no items until it
        // runs. applyToWheels then moves the other wheels to the current values.
        refreshDays();
        applyToWheels();

        lvYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Day is re-clamped because the new year may change the length of February, e.g. a
                // 29th in a leap year becomes the 28th in the next year.
                year = minYear + index;
                refreshDays();
                changed();
            }
        });
        lvMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Wheel indexes are 0-based while months are 1-12. Moving from a 31st to April
                // cuts day to 30 before the callback sees it.
                month = index + 1;
                refreshDays();
                changed();
            }
        });
        lvDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = index + 1;
                changed();
            }
        });
        lvHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hour = index;
                changed();
            }
        });
        lvMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minute = index;
                changed();
            }
        });
        setPickerType(1);
    }

    private LoopView addWheel(Context context, String unit, List<View> group) {
        LoopView wheel = new LoopView(context);
        wheel.setTextSize(16);
        wheel.setViewPadding(6, 6, 6, 6);
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(context);
        tv.setText(unit);
        tv.setTextColor(Color.parseColor("#313131"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts a 6 dp gap after each label to pixels; at density 3 that is 18 px.
        lp.rightMargin = (int) (6 * getResources().getDisplayMetrics().density);
        addView(tv, lp);
        if (group != null) {
            group.add(wheel);
            group.add(tv);
        }
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Pads to two digits so the wheels show 00-59, and for hours and minutes the index
            // equals the number.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the set year, month and day 1 matter.
        // getActualMaximum then yields 28 or 29 for February depending on the leap year, and 30 or
        // 31 for other months.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 年或月变了以后, 日滚轮换成这个月的天数, 超出的日子退到月底 */
    private void refreshDays() {
        int max = daysOfMonth();
        if (day > max) {
            day = max;
        }
        lvDay.setItems(numbers(1, max));
        // The day wheel's items were just replaced, so its position must be set again; day is
        // already within 1..max here.
        lvDay.setInitPosition(day - 1);
    }

    private void applyToWheels() {
        // Clamps a year that came from setTime into the wheel's range, since the wheel index is
        // year - minYear and an outside value has no item.
        if (year < minYear) {
            year = minYear;
        } else if (year > minYear + 2 * YEAR_SPAN) {
            year = minYear + 2 * YEAR_SPAN;
        }
        lvYear.setInitPosition(year - minYear);
        lvMonth.setInitPosition(month - 1);
        refreshDays();
        lvHour.setInitPosition(hour);
        lvMinute.setInitPosition(minute);
    }

    private void changed() {
        if (onTimeChangeListener != null) {
            onTimeChangeListener.getTime(getTime());
        }
    }

    /**
     * 1 年月日时分 (默认), 2 年月日, 3 年月日时分, 4 年.
     */
    public void setPickerType(int type) {
        // Types 2 and 4 hide hour and minute, and only type 4 also hides month and day. Any other
        // number, including 3, shows all wheels.
        int hm = (type == 2 || type == 4) ? View.GONE : View.VISIBLE;
        for (View v : hourMinuteViews) {
            v.setVisibility(hm);
        }
        int md = type == 4 ? View.GONE : View.VISIBLE;
        for (View v : monthDayViews) {
            v.setVisibility(md);
        }
    }

    /**
     * 把滚轮转到给定时间. 接受 TimeTools.getCurTime / parseTime 给出的串 (如 "2024年03月07日 09:30"),
     * 依次取其中的数字作年, 月, 日, 时, 分; 缺的部分不变. 不触发回调.
     */
    public void setTime(String time) {
        if (time == null) {
            return;
        }
        Matcher m = Pattern.compile("\\d+").matcher(time);
        List<Integer> parts = new ArrayList<Integer>();
        // Takes at most five digit runs from the string. A run too long for int makes parseInt
        // throw, and the method returns before any field changes.
        while (m.find() && parts.size() < 5) {
            try {
                parts.add(Integer.parseInt(m.group()));
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (parts.size() > 0) {
            year = parts.get(0);
        }
        // Out-of-range month, hour or minute values are skipped and keep the old value. A day
        // above the month's length is cut back later by refreshDays, e.g. day 31 with month 4
        // becomes 30.
        if (parts.size() > 1 && parts.get(1) >= 1 && parts.get(1) <= 12) {
            month = parts.get(1);
        }
        if (parts.size() > 2 && parts.get(2) >= 1) {
            day = parts.get(2);
        }
        if (parts.size() > 3 && parts.get(3) >= 0 && parts.get(3) <= 23) {
            hour = parts.get(3);
        }
        if (parts.size() > 4 && parts.get(4) >= 0 && parts.get(4) <= 59) {
            minute = parts.get(4);
        }
        applyToWheels();
    }

    /**
     * 当前选中的时间, 格式 "yyyy年MM月dd日 HH:mm:00".
     */
    public String getTime() {
        // Seconds are always 00, and the year is padded to at least four digits.
        return String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d:%02d:00", year, month, day, hour, minute);
    }

    /**
     * 当前选中时间的时间戳 (与 TimeTools.createTime 相同的形式).
     */
    public String getParseTime() {
        return TimeTools.createTime(getTime());
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.onTimeChangeListener = listener;
    }
}
