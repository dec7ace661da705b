/*
 * Collects archive search criteria and passes them in a SearchBean to ShowArchiveActivity. The
 * criteria are a name, an optional project picked in BjArchiveProjectsActivity, and up to four
 * timestamps for the added and archived ranges. Tapping one of the four time fields starts two
 * chained popups. showTimePicker picks a date into date1, and its confirm opens showTimeLoop. That
 * popup picks an hour and a quarter-hour, joins them with date1, writes the text, and stores the
 * timestamp in the field matching the tapped TextView's id. The popups share newTime, date1,
 * gethour and getminute, so the time step depends on date1 having just been set by the date step.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import java.util.ArrayList;

public class SearchArchiveActivity extends BaseActivity {
    private TextView tv_add_time_start, tv_add_time_end, tv_archive_time_start, tv_archive_time_end;
    private EditText et_name;
    private Button bt_start;
    // 内容下方弹出一个popuewindow选择时间
    private String date1;
    private String date2;
    /**
     * Last date scrolled to in the date picker; cleared on each opening.
     */
    private String newTime;
    private String createTime;
    /**
     * Current wheel selections as strings. They fall back to "07" and "00" on submit when empty,
     * and are reset to those values after each submit.
     */
    private String gethour;
    private String getminute;
    private String gettime;
    private String name;
    // 后台用来查询的时间(添加时间、归档时间的开始和结束)
    private long insert_start_time = -1;
    private long insert_end_time = -1;
    private long report_start_time = -1;
    private long report_end_time = -1;

    private String add_start = "";


    /**
     * Request code used to recognise the project-selection result in onActivityResult.
     */
    private final int TO_SELECT_UNIT = 1;
    private RelativeLayout rl_select_floor;
    private TextView tv_floor_name;

    private String floor_name = "";
    /**
     * Stays "-1" unless a project result arrives. It is set back to "-1" when that result is
     * flagged isProject.
     */
    private String project_id = "-1";
    private String project_group_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.search_acchive_activity);
        setBaseTitle("资料搜索");
        bindViews();
        setListener();
    }

    private void setListener() {
        // 添加时间：开始时间
        tv_add_time_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(3, tv_add_time_start);

            }
        });
        // 添加时间：结束时间
        tv_add_time_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(3, tv_add_time_end);

            }
        });
        // 归档时间：开始归档时间
        tv_archive_time_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(3, tv_archive_time_start);

            }
        });
        // 归档时间：结束时间
        tv_archive_time_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(3, tv_archive_time_end);

            }
        });
        // 搜索
        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unread or null field becomes an empty name rather than a null in SearchBean.
                if (et_name.getText() == null) {
                    name = "";
                } else {
                    name = et_name.getText().toString();
                }
                Intent intent = new Intent(context, ShowArchiveActivity.class);
                // Argument order is added start, added end, archived start, archived end, name,
                // project_id. Unpicked bounds go in as -1.
                SearchBean searchBean = new SearchBean(insert_start_time, insert_end_time, report_start_time, report_end_time, name,project_id);
                intent.putExtra("searchBean", searchBean);
                intent.putExtra("isForm", "1");
                startActivity(intent);

            }
        });

        rl_select_floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
                // Started for a result so the chosen name and id come back through
                // onActivityResult with TO_SELECT_UNIT.
                startActivityForResult(intent_select_floor, TO_SELECT_UNIT);

            }
        });

    }

    private void bindViews() {
        tv_add_time_start = (TextView) findViewById(R.id.tv_add_time_start);
        tv_add_time_end = (TextView) findViewById(R.id.tv_add_time_end);
        tv_archive_time_start = (TextView) findViewById(R.id.tv_archive_time_start);
        tv_archive_time_end = (TextView) findViewById(R.id.tv_archive_time_end);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_start = (Button) findViewById(R.id.bt_start);
        rl_select_floor = (RelativeLayout) findViewById(R.id.rl_select_floor);
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        // project_group_name is still empty here, so the project label starts blank until a result
        // arrives.
        tv_floor_name.setText(project_group_name);
    }

    private void showTimePicker(final int type, final TextView textView) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        newTime = null;
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }

        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every caller passes 3, so this branch always runs and date1 is set before
                // showTimeLoop.
                if (type == 3) {
                    // newTime is cleared on each opening, so it only holds this picker's scrolled
                    // date. If this picker was not scrolled, today's date is used.
                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime,
                                TimeTools.ZI_YMD));
                        date1 = newTime;
                    } else {
                        date1 = TimeTools.createTime(TimeTools.getCurTime());
                        textView.setText(TimeTools.parseTime(date1,
                                TimeTools.ZI_YMD));
                    }
                }

                // Dismissing first fires the dismiss listener, which restores alpha to 1.
                // showTimeLoop then dims the screen again, so the second popup also appears over a
                // dimmed screen.
                pw_timepicker.dismiss();
                showTimeLoop(2, textView);

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // The screen is dimmed while the popup is open; the dismiss listener below undoes it.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The anchor view only supplies the window; the popup always sits bottom-centre, whichever
        // field was tapped.
        pw_timepicker.showAtLocation(tv_add_time_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchArchiveActivity.this, 1f);
            }
        });

    }

    private void showTimeLoop(final int type, final TextView textView) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_loop, null);
        LoopView loopView1 = (LoopView) view.findViewById(R.id.loop_leftview);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loop_rightview);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // Minute wheel offers quarter hours only.
        final ArrayList<String> list1 = new ArrayList<String>();
        list1.add("00");
        list1.add("15");
        list1.add("30");
        list1.add("45");

        final ArrayList<String> list2 = new ArrayList<String>();
        // Hour wheel values are "1" to "24" and are not zero-padded, so hour 9 reads "9".
        for (int i = 1; i <= 24; i++) {
            list2.add("" + i);
        }

        loopView2.setItems(list1);
        loopView2.setTextSize(18);
        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);

        loopView1.setItems(list2);
        loopView1.setTextSize(18);
        // Index 6 shows "7", matching the "07" default used when the hour wheel is never moved.
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);


        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Fires only when the selection changes, so an untouched wheel leaves gethour at
                // its previous value.
                gethour = list2.get(index);
                Log.e("tag", gethour + "www");
            }
        });

        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                getminute = list1.get(index);
                Log.e("tag", getminute + "hhh");
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getminute)) {
                    getminute = "00";
                }
                if (TextUtils.isEmpty(gethour)) {
                    gethour = "07";
                }

                // Example: hour "9" and minute "30" give "9:30". With neither wheel moved, the
                // defaults give "07:00".
                gettime = gethour + ":" + getminute;

                // Today's first 12 characters are joined with the chosen time and seconds to fit
                // the "yyyy年MM月dd日 HH:mm:ss" pattern, then converted into a timestamp string.
                createTime = TimeTools.getCurTime().substring(0, 12) + gettime + ":00";
                createTime = "" + TimeTools.date2TimeStamp(createTime, "yyyy年MM月dd日 HH:mm:ss");

                Log.e("tag", "" + createTime);

                // Type 2 comes only from the date picker's confirm. The text combines the date
                // from date1 with gettime, and that same text is parsed back into the stored
                // timestamp.
                if (type == 2 && !TextUtils.isEmpty(createTime)) {
                    String time = TimeTools.parseTime(date1, TimeTools.ZI_YMD) + " " + gettime;
                    textView.setText(time);
                    long time_show = TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD_HM);
                    // The tapped TextView was passed through both popups, so its id selects which
                    // of the four bounds receives the timestamp.
                    switch (textView.getId()) {
                        case R.id.tv_add_time_start:// 添加时间_开始时间
                            insert_start_time = time_show;
                            break;
                        case R.id.tv_add_time_end:// 添加时间_结束时间
                            insert_end_time = time_show;
                            break;
                        case R.id.tv_archive_time_start://归档时间_开始时间
                            report_start_time = time_show;
                            break;
                        case R.id.tv_archive_time_end://归档时间_结束时间
                            report_end_time = time_show;
                            break;

                        default:
                            break;
                    }
                    date2 = createTime;
                }
                // Resetting here makes the next time selection start from the same defaults as the
                // wheels' initial positions.
                getminute = "00";
                gethour = "07";
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        Util.setScreenAlpha(this, 0.7f);

        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(tv_add_time_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchArchiveActivity.this, 1f);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful project selection changes the criteria; a cancelled one keeps the
        // previous project.
        if (resultCode == RESULT_OK && requestCode == TO_SELECT_UNIT) {
            floor_name = data.getStringExtra("name");
            project_id = data.getStringExtra("id");
            tv_floor_name.setText(floor_name);
            // When isProject is set, the label still shows the returned name, but project_id goes
            // back to the "-1" default.
            boolean isProject = data.getBooleanExtra("isProject", false);
            if (isProject) {
                project_id = "-1";

            }
            // The final project_id, including "-1", is also saved under archive_project_id.
            SpUtils.getInstance(context).save("archive_project_id", project_id);

        }
    }


}
