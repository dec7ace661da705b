/*
 * Collects search filters for a tendering inquiry's replies and opens
 * SimpleReplyAnswerSearchDataActivity with them. onCreate reads the intent extras and the stored
 * login unit, binds the views and routes every click to onClick. When the inquiry's unit_id equals
 * the logged-in unit, ll_one is shown and the own unit is put at the top of the unit list. The
 * unit dropdown and the bottom date pickers write into shared fields (search_unit_id and the four
 * range values), and the search click reads search_unit_id and the keyword from that shared state.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易招标 回执书 搜索
 */
public class SimpleReplyAnswerSearchActivity extends BaseActivity {

    private ImageView iv_back;
    private RelativeLayout rl_top;
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private TextView tv_submit_start_time;     // 答复截止时间 开始
    private TextView tv_submit_end_time;     // 答复截止时间 结束
    private TextView tv_publish_end_time;       // 发布时间 结束
    private TextView tv_publish_start_time;       // 发布时间 开始
    private TextView tv_property;               // 单位
    private RelativeLayout rl_property;
    private String property;        // 单位列表是否展开 "1" 展开
    private PopupWindow pwProperty; // 单位 popupwindow
    private String auditor_start;     //发布时间 开始
    private String auditor_end;       //发布时间 结束
    /**
     * Each of the four range values is null until first chosen, holds TimeTools.date2TimeStamp's
     * result as a string after a wheel change or confirm, and becomes "" after the clear button.
     */
    private String insert_start;      //答复截止时间 开始 的时间戳
    private String insert_end;        //答复截止时间 结束 的时间戳


    private TextView tv_search;
    private LinearLayout ll_all;
    private EditText edit_key;      // 关键字

    /**
     * The empty list is replaced in fetchIntent by the "units" extra, and the same list object is
     * later handed to PropertyAdapter.
     */
    private List<GetInquiry.Unit> unitList = new ArrayList<>();

    private String local_unit_id;         // 登录用户的单位ID
    private String unit_id;          //标所属单位ID
    /**
     * Stays null until an item in the unit dropdown is tapped; the search click only forwards it
     * when non-empty.
     */
    private String search_unit_id;                   // 单位id
    private String unit_name;         //登录用户的单位名称
    private String tendering_inquiry_id;    // 招标 id

    private String dyjz_time;                   // 答疑截止 时间
    private String dytjjz_time;                 // 投递截止 时间
    /**
     * Passed through unchanged to the results screen; showMonthTimePicker has a parameter with the
     * same name that hides this field inside it.
     */
    private String type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_simple_reply_answer_search, R.id.rl_top, R.id.ll_content);
        // Must run before the unit_id comparison below, because it fills both compared fields;
        // bindViews must run before the visibility calls.
        fetchIntent();
        bindViews();
        setListener();
        // equals is called on unit_id, so the "unit_id" extra has to be present or this throws a
        // NullPointerException.
        if (unit_id.equals(local_unit_id)){
            //如果是提知者发起
            ll_one.setVisibility(View.VISIBLE);
            ll_two.setVisibility(View.VISIBLE);
            // Called only from this branch, so the own unit is prepended once per activity
            // creation and only for the initiator.
            initData();
        }else {
            //收信者发起
            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把本单位加到单位列表最前面
     */
    private void initData() {
        GetInquiry getInquiry = new GetInquiry();
        // Unit is a non-static inner class, so a throwaway GetInquiry instance is needed to create
        // it.
        GetInquiry.Unit unit = getInquiry.new Unit();
        unit.unit_id = unit_id;
        unit.name = unit_name;
        // Index 0 puts the own unit first in the dropdown; this changes the list received from the
        // intent, which must not be null here.
        unitList.add(0,unit);
    }



    /**
     * 读取传入的参数
     */
    private void fetchIntent() {
        tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
        unit_id = getIntent().getStringExtra("unit_id");
        // Unchecked cast of the serialized extra; if "units" is missing the field becomes null.
        unitList = (List<GetInquiry.Unit>) getIntent().getSerializableExtra("units");
        unit_name= SpUtils.getInstance(this).getString("unit_name", "");
        // This value is compared with the intent's unit_id in onCreate and on search to choose the
        // initiator or receiver path.
        local_unit_id=SpUtils.getInstance(context).get("unit_id", "");
        dytjjz_time=getIntent().getStringExtra("dytjjz_time");
        dyjz_time=getIntent().getStringExtra("dyjz_time");
        type=getIntent().getStringExtra("type");


    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);


        tv_submit_start_time = (TextView) findViewById(R.id.tv_submit_start_time);    //答复截止时间 开始
        tv_submit_end_time = (TextView) findViewById(R.id.tv_submit_end_time);    //答复截止时间 结束
        tv_publish_start_time = (TextView) findViewById(R.id.tv_publish_start_time);
        tv_publish_end_time = (TextView) findViewById(R.id.tv_publish_end_time);    // 发布时间 结束

        rl_property = (RelativeLayout) findViewById(R.id.rl_property);
        tv_property = (TextView) findViewById(R.id.tv_property);

        tv_search = (TextView) findViewById(R.id.tv_search);
        edit_key = (EditText) findViewById(R.id.edit_key);                  // 关键字

    }


    private void setListener() {
        // The activity itself is the listener, so every click below ends in onClick's switch on
        // the view id.
        iv_back.setOnClickListener(this);
        rl_property.setOnClickListener(this);
        tv_submit_start_time.setOnClickListener(this);
        tv_submit_end_time.setOnClickListener(this);
        tv_publish_start_time.setOnClickListener(this);
        tv_publish_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_search:
                Intent intent = new Intent(this, SimpleReplyAnswerSearchDataActivity.class);

                // Same test as in onCreate: only the initiator may filter by unit, while a
                // receiver can only send a keyword.
                if (unit_id.equals(local_unit_id)){
                    // 如果是提知者
                    if (!TextUtils.isEmpty(search_unit_id)){
                        intent.putExtra("search_unit_id",search_unit_id);
                    }
                    // The keyword is trimmed, so a blank or whitespace-only entry adds no
                    // "content" extra.
                    if (!TextUtils.isEmpty(edit_key.getText().toString().trim())) {
                        intent.putExtra("content", edit_key.getText().toString().trim());
                    }
                }else {
                    // 如果是收信者
                    if (!TextUtils.isEmpty(edit_key.getText().toString().trim())) {
                        intent.putExtra("content", edit_key.getText().toString().trim());
                    }
                }

                // These five extras are always forwarded, whichever branch ran above.
                intent.putExtra("tendering_inquiry_id", tendering_inquiry_id);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("dytjjz_time", dytjjz_time);
                intent.putExtra("dyjz_time", dyjz_time);
                intent.putExtra("type",type);

                startActivity(intent);


                break;
            case R.id.rl_property:
                // property starts null, so the first tap takes the else branch and opens the list;
                // "1" means it is open.
                if ("1".equals(property)) {
                    property = "0";
                    // pwProperty is non-null here because it was created on the tap that set
                    // property to "1".
                    pwProperty.dismiss();
                } else {
                    property = "1";
                    rl_property.setBackgroundResource(R.drawable.edit_red_single_line);
                    showPropertyPW();
                }

                break;

            // 答复截止时间  的开始时间
            case R.id.tv_submit_start_time:
                showMonthTimePicker("1", 1);
                break;

            //答复截止时间 的结束时间
            case R.id.tv_submit_end_time:
                showMonthTimePicker("1", 2);
                break;

            //发布时间 的开始时间
            case R.id.tv_publish_start_time:
                showMonthTimePicker("2", 1);
                break;

            //发布时间 的结束时间
            case R.id.tv_publish_end_time:
                showMonthTimePicker("2", 2);
                break;

        }

    }

    /*
     * 显示 单位列表
     * */
    private void showPropertyPW() {
        // A new popup and list are built on each open, so the list shows the current contents of
        // unitList.
        pwProperty = new PopupWindow();
        // ②设置内容
        ListView lv = new ListView(context);
        lv.setBackgroundResource(R.drawable.listview_background);
        // The adapter shares the unitList reference, so a clicked position indexes the same
        // element in onItemClick.
        PropertyAdapter propertyAdapter = new PropertyAdapter(unitList);
        lv.setAdapter(propertyAdapter);
        lv.setVerticalScrollBarEnabled(false); // 去掉ListView的滚动条
        // ③设置宽高
        // a.宽度与输入框相同
        pwProperty.setWidth(rl_property.getWidth());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        // b.高度是屏幕高度的四分之一
        pwProperty.setHeight(screenHeight / 4);

        // ④把main alert view添加到pop里面
        pwProperty.setContentView(lv);

        // ⑤设置pop背景
        pwProperty.setBackgroundDrawable(new BitmapDrawable());

        // ⑥设置不获取焦点
        pwProperty.setFocusable(false);
        // ⑦设置可以触摸弹出框以外的区域
        pwProperty.setOutsideTouchable(true);

        // 显示pop在输入框下边
        pwProperty.showAsDropDown(rl_property, 0, 2);

        // Runs on every dismissal path (item click, second tap, outside touch) and resets the
        // row's highlight set when opening.
        pwProperty.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                if (pwProperty.isShowing()) {
                    property = "0";
                }
                rl_property.setBackgroundResource(R.drawable.edit_single_line);

            }
        });

        // listView的条目点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen name and stores its id for the search intent, then closes the
                // list.
                tv_property.setText(unitList.get(position).name);
                search_unit_id = unitList.get(position).unit_id;
                if (pwProperty != null && pwProperty.isShowing()) {
                    pwProperty.dismiss();
                }
            }
        });
    }

    /*
    *   显示日期时间  TimePickerView
    * */
    private void showMonthTimePicker(String status, int type) {

        // status "1" selects the reply-deadline range (insert_*) and "2" the publish range
        // (auditor_*); type 1 is the start and any other value the end.
        final PopupWindow pw_timepicker = new PopupWindow(context);

        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        final TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(2);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // 显示清除按钮
        tv_clear.setVisibility(View.VISIBLE);

        // Fires on each wheel change; the first 11 characters match "yyyy年MM月dd日" (4+1+2+1+2+1),
        // so only the date part is parsed.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {


                if ("1".equals(status)) {
                    // 答复 截止 开始 和 结束 时间
                    if (type == 1) {
                        // Appending "" turns the returned timestamp into the String the field
                        // holds.
                        insert_start = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                    } else {
                        insert_end = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                    }
                } else {
                    // 发布 开始  和 结束 时间
                    if (type == 1) {
                        auditor_start = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                    } else {
                        auditor_end = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                    }
                }

            }
        });

        // Clearing empties both the stored value and its label, so the range end is no longer set.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    // 答复截止 时间
                    if (type == 1) {
                        insert_start = "";
                        tv_submit_start_time.setText("");
                    } else {
                        insert_end = "";
                        tv_submit_end_time.setText("");
                    }
                } else {
                    // 发布  时间
                    if (type== 1) {
                        auditor_start = "";
                        tv_publish_start_time.setText("");
                    } else {
                        auditor_end = "";
                        tv_publish_end_time.setText("");
                    }
                }
                pw_timepicker.dismiss();
            }
        });

        /**
         * 确定按钮
         */
        tv_submit.setOnClickListener(new View.OnClickListener() {

            // Confirm writes the stored value into the label, or falls back to the current date
            // when nothing was picked.
            @Override
            public void onClick(View v) {

                if ("1".equals(status)) {

                    //答复 截止 时间
                    if (type == 1) {
                        // A value kept from an earlier pick or wheel change is reused, so
                        // confirming without scrolling shows it again.
                        if (!TextUtils.isEmpty(insert_start)) {
                            tv_submit_start_time.setText(TimeTools.parseTime(insert_start, TimeTools.ZI_YMD));
                        } else {
                            // With no value yet, the current date's first 11 characters are both
                            // stored as a timestamp and shown as the label.
                            insert_start = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                            tv_submit_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    } else {
                        if (!TextUtils.isEmpty(insert_end)) {
                            tv_submit_end_time.setText(TimeTools.parseTime(insert_end, TimeTools.ZI_YMD));
                        } else {
                            insert_end = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                            tv_submit_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    }
                } else {
                    // 发布 时间
                    if (type == 1) {
                        if (!TextUtils.isEmpty(auditor_start)) {
                            tv_publish_start_time.setText(TimeTools.parseTime(auditor_start, TimeTools.ZI_YMD));
                        } else {
                            auditor_start = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                            tv_publish_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    } else {
                        if (!TextUtils.isEmpty(auditor_end)) {
                            tv_publish_end_time.setText(TimeTools.parseTime(auditor_end, TimeTools.ZI_YMD));
                        } else {
                            auditor_end = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                            tv_publish_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    }
                }

                pw_timepicker.dismiss();

            }
        });

        // Cancel only closes; a value already written by a wheel change stays in the field even
        // though the label is unchanged.
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the screen while the picker is open; the dismiss listener below restores full
        // opacity on every exit path.
        Util.setScreenAlpha(this, 0.7f);

        pw_timepicker.setContentView(view);

        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the picker takes touch and key input; with the background set, an outside
        // touch also closes it.
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);// 从底部弹出的动画

        // Shown at the bottom of the root layout with a slide-up animation.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleReplyAnswerSearchActivity.this, 1f);

            }
        });
    }


    /*
     * 显示单位 的适配器
     *
     * */
    private class PropertyAdapter extends BaseAdapter {

        /**
         * The empty list is replaced in the constructor by the caller's list, which is not copied.
         */
        List<GetInquiry.Unit> units = new ArrayList<>();

        public PropertyAdapter(List<GetInquiry.Unit> units) {
            this.units = units;
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click listener relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows and their ViewHolder to avoid repeated inflation and lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text size is reapplied on every bind, so recycled rows keep 14.
            holder.tv_name.setTextSize(14);
            holder.tv_name.setText(units.get(position).name);

            return convertView;
        }
    }

    /**
     * Caches the row's tv_msg view so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder {
        public TextView tv_name;
    }


}
