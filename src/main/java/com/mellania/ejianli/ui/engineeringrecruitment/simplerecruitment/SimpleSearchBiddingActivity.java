/*
 * Collects search criteria for tendering inquiries and opens SimpleSearchBiddingListActivity with
 * them as Intent extras. Three mutually exclusive type labels set tendering_inquiry_type to "0",
 * "1" or "2", and two text fields give the title and content. Two date labels open a bottom popup
 * time picker that fills start_time or end_time. Only values that are set or non-empty are sent,
 * so the list screen receives some extras only when the user supplied them. The picker works
 * through the shared newTime field, which is reseeded every time the popup opens.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class SimpleSearchBiddingActivity extends BaseActivity {

    private LinearLayout ll_content;
    private TextView tv_tendering_type;
    private TextView tv_tendering;
    private TextView tv_bidding;
    private String tendering_inquiry_type;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_search;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private String start_time;
    private String end_time;
    /**
     * Working value of the open picker: seeded on open, overwritten on every picker change and
     * copied to a bound on submit.
     */
    private String newTime;
    /**
     * Mode values that tell showTimePicker and its submit handler which of start_time and end_time
     * to fill.
     */
    private final int STARTTIME = 1;
    private final int ENDTIME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_simple_search_bidding);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        setBaseTitle("搜索");
        // Type "0" with the first label selected is the default, so tendering_inquiry_type is set
        // before any search.
        tendering_inquiry_type = "0";
        selectedTenderingType(tv_tendering_type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tendering_type:
                tendering_inquiry_type = "0";
                selectedTenderingType(tv_tendering_type);
                break;
            case R.id.tv_tendering:
                tendering_inquiry_type = "1";
                selectedTenderingType(tv_tendering);
                break;
            case R.id.tv_bidding:
                tendering_inquiry_type = "2";
                selectedTenderingType(tv_bidding);
                break;
            case R.id.tv_search:
                Intent search = new Intent(context, SimpleSearchBiddingListActivity.class);
                // Because initData always sets a type and the label clicks only replace it, this
                // check passes and the extra is always sent.
                if (tendering_inquiry_type != null) {
                    search.putExtra("tendering_inquiry_type", tendering_inquiry_type);
                }
                // Blank fields are left out rather than sent as empty strings. isEmpty treats only
                // zero length as empty, so a field of spaces is still sent.
                if (!TextUtils.isEmpty(et_title.getText())) {
                    search.putExtra("title", et_title.getText().toString());
                }
                if (!TextUtils.isEmpty(et_content.getText())) {
                    search.putExtra("content", et_content.getText().toString());
                }
                // Times stay null until a picker is confirmed, so unset bounds are omitted from
                // the search.
                if (start_time != null) {
                    search.putExtra("start_time", start_time);
                }
                if (end_time != null) {
                    search.putExtra("end_time", end_time);
                }
                startActivity(search);
                break;
            case R.id.tv_start_time:
                showTimePicker(STARTTIME);
                break;
            case R.id.tv_end_time:
                showTimePicker(ENDTIME);
                break;
        }
    }

    /**
     * Clears all three labels before selecting the given one, so exactly one type label is
     * selected and it matches tendering_inquiry_type.
     */
    private void selectedTenderingType(TextView textview) {
        tv_tendering_type.setSelected(false);
        tv_tendering.setSelected(false);
        tv_bidding.setSelected(false);
        textview.setSelected(true);
    }

    private void bindListener() {
        tv_tendering_type.setOnClickListener(this);
        tv_tendering.setOnClickListener(this);
        tv_bidding.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
    }

    private void bindViews() {
        tv_tendering_type = (TextView) findViewById(R.id.tv_tendering_type);
        tv_tendering = (TextView) findViewById(R.id.tv_tendering);
        tv_bidding = (TextView) findViewById(R.id.tv_bidding);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void fetchIntent() {

    }

    /**
     * Opens a bottom popup picker for the start or end time. Example: opening the end picker after
     * an end time was already confirmed seeds the picker with that end time. If none was set, it
     * starts from the current time formatted by TimeTools.createTime. Submit copies newTime into
     * the chosen field and shows it as a year-month-day string. Cancel closes the popup without
     * changing either field.
     */
    private void showTimePicker(final int type) {
        if (type == STARTTIME && start_time != null) {
            newTime = start_time;
        } else if (type == ENDTIME && end_time != null) {
            newTime = end_time;
        } else {
            newTime = TimeTools.createTime(TimeTools.getCurTime());
        }
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        if (newTime == null) {
            TimeTools.createTime(TimeTools.getCurTime());
        } else {
            tpv_base.setTime(TimeTools.parseTime(newTime));
        }
        // Each change of the picker replaces newTime, so submit takes the last value shown.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If newTime is null at submit, the current time is stored and shown instead.
                if (type == STARTTIME) {
                    if (newTime != null) {
                        start_time = newTime;
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                    } else {
                        start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD));
                    }
                } else if (type == ENDTIME) {
                    if (newTime != null) {
                        end_time = newTime;
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.BAR_YMD));
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // The screen is dimmed to 0.7 while the popup is up. The dismiss listener restores full
        // alpha whichever way the popup closes: by a button, an outside touch or the back key.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable, focusable and outside-touchable are set together so that touches
        // outside the popup and the back key dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);// 设置动画
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleSearchBiddingActivity.this, 1);
            }
        });
    }
}
