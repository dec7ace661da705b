/*
 * Builds and submits one three-level education record for the project group stored in SpUtils: the
 * education level, the educators, the recipients, for level 3 the recipients' specialty types, a
 * meeting place and time, and the education content. onCreate reads the token, project group and
 * level, binds the views, selects the level tab and fetches default content for that level into
 * the content box. The picker activities return through onActivityResult, which rebuilds the id
 * lists and name labels. The meeting comes either from a booked room returned by
 * SearchMeetRoomActivity or from a typed address plus times from showTimePicker, and userDefined
 * records which one submit must validate and send.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.SearchMeetRoomActivity;
import com.mellania.ejianli.bean.EducationProfessBean;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级教育
 */
public class NewThirdEducationActivity extends BaseActivity {

    /**
     * Request code for the meeting-room search; together with the codes at the end of the class it
     * lets onActivityResult tell which picker answered.
     */
    private static final int SET_MEETROOM = 4;
    private String project_group_id;
    private String token;
    private LinearLayout ll_all;
    private LinearLayout ll_set_meet_room;
    private List<InPersonListBean.UnitBean> units;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_company;
    private TextView tv_grade;
    private LinearLayout ll_bottom;
    private TextView tv_submit;
    private TextView tv_project;
    /**
     * Read from the launching intent and changed by the level tabs; it is sent as the level both
     * when fetching default content and when submitting.
     */
    private String education_level; // 教育层级 1:公司 2:项目 3:班组
    private ImageView iv_add_educate_name; // 添加教育人
    private EditText et_meeting_room_locate;
    /**
     * User ids of the educators, rebuilt from scratch on each result from EducationPersonActivity
     * and sent as the list's toString form.
     */
    private List<Integer> educatePersons = new ArrayList<>(); // 教育人
    /**
     * User ids of the recipients; submit refuses to run while this list is empty, and switching
     * level or specialty type empties it.
     */
    private List<Integer> educateBePersons = new ArrayList<>(); // 被教育人
    private TextView tv_educate_name;
    private TextView tv_be_type;
    private List<EducationProfessBean.Specialty> specialtyList;
    /**
     * Specialty ids chosen for level 3; they are passed to the recipient picker, so changing them
     * clears the recipients chosen so far.
     */
    private List<Integer> specialtyIds = new ArrayList<>();
    private TextView tv_be_name;
    private LinearLayout ll_be_type;
    private TextView tv_start_time_1;
    private TextView tv_end_time_1;
    /**
     * Buffer filled by the time picker's change callback; it is reset to null each time the picker
     * opens, so null means the wheel was not moved.
     */
    private String newTime;
    /**
     * Meeting start and end as strings produced by TimeTools.createTime; submit compares them with
     * Long.parseLong, so they must hold numeric text.
     */
    private String education_time;
    private String end_time;
    private LinearLayout ll_set_write_meet;
    private ImageView iv_add_be_name;
    private ImageView iv_add_be_type;
    private EditText edit_content;
    private TextView tv_meet_room_name;
    /**
     * Id of the booked room; an empty or null value means no room is booked, and submit then sends
     * the typed address instead.
     */
    private String meeting_room_id;
    private String meetroom_name;
    private String room_address;
    private ImageView iv_add_meeting_room; // 添加会议室
    private LinearLayout ll_write_meet_room; // 选择无会议室
    private LinearLayout ll_add_write_meet;
    private RelativeLayout rl_top;
    private ScrollView scroll_view;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_hint_content;
    private TextView tv_select_meet_room;
    /**
     * False means the booked-room path is in use, true means the typed-address path; it decides
     * which checks run when submit is tapped.
     */
    private boolean userDefined = false; // 用户是否自定义会议室时间地点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initData reads education_level set by fetchIntent, setListener
        // needs the views from bindViews, and getData needs the token and project group id.
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_third_education, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }

    /**
     * Selects the tab that matches the level passed in; only level 3 shows the specialty-type row.
     * Any other value, including a missing extra, selects no tab and leaves the rows as the layout
     * sets them.
     */
    private void initData() {
        if ("1".equals(education_level)) {
            selectType(tv_company);
            ll_be_type.setVisibility(View.GONE);
            tv_be_type.setVisibility(View.GONE);
        } else if ("2".equals(education_level)) {
            selectType(tv_project);
            ll_be_type.setVisibility(View.GONE);
            tv_be_type.setVisibility(View.GONE);
        } else if ("3".equals(education_level)) {
            selectType(tv_grade);
            ll_be_type.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        // Both values default to an empty string when they were never stored, so the requests then
        // go out with an empty Authorization header.
        project_group_id = SpUtils.getInstance(NewThirdEducationActivity.this).getString("project_group_id", "");
        token = SpUtils.getInstance(NewThirdEducationActivity.this).getString("token", "");
        education_level = getIntent().getStringExtra("education_level");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_add_educate_name = (ImageView) findViewById(R.id.iv_add_educate_name);
        tv_educate_name = (TextView) findViewById(R.id.tv_educate_name);
        ll_be_type = (LinearLayout) findViewById(R.id.ll_be_type);
        iv_add_be_type = (ImageView) findViewById(R.id.iv_add_be_type);
        tv_be_type = (TextView) findViewById(R.id.tv_be_type);
        tv_be_name = (TextView) findViewById(R.id.tv_be_name);
        iv_add_be_name = (ImageView) findViewById(R.id.iv_add_be_name);
        ll_set_meet_room = (LinearLayout) findViewById(R.id.ll_set_meet_room);
        tv_meet_room_name = (TextView) findViewById(R.id.tv_meet_room_name);
        ll_set_write_meet = (LinearLayout) findViewById(R.id.ll_set_write_meet);
        tv_start_time_1 = (TextView) findViewById(R.id.tv_start_time_1);
        tv_end_time_1 = (TextView) findViewById(R.id.tv_end_time_1);
        ll_write_meet_room = (LinearLayout) findViewById(R.id.ll_write_meet_room);
        tv_select_meet_room = (TextView) findViewById(R.id.tv_select_meet_room);
        iv_add_meeting_room = (ImageView) findViewById(R.id.iv_add_meeting_room);

        ll_add_write_meet = (LinearLayout) findViewById(R.id.ll_add_write_meet);
        et_meeting_room_locate = (EditText) findViewById(R.id.et_meeting_room_locate);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        edit_content = (EditText) findViewById(R.id.edit_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        tv_project.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        iv_add_educate_name.setOnClickListener(this);
        iv_add_be_type.setOnClickListener(this);
        iv_add_be_name.setOnClickListener(this);
        ll_set_meet_room.setOnClickListener(this);
        ll_write_meet_room.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch below then handles this screen's
        // views.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_set_meet_room:
                // The result comes back as SET_MEETROOM and fills in the room, date and times.
                intent = new Intent(this, SearchMeetRoomActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("from", 1);
                startActivityForResult(intent, SET_MEETROOM);
                break;
            case R.id.ll_write_meet_room:
                // Times that came from a booked room are discarded when switching to a typed
                // address, but times the user already picked on this path are kept, since
                // meeting_room_id is then already empty.
                if (!StringUtil.isNullOrEmpty(meeting_room_id)) {
                    education_time = null;
                    end_time = null;
                }
                userDefined = true;
                ll_set_write_meet.setVisibility(View.GONE);
                tv_start_time_1.setText("");
                tv_end_time_1.setText("");

                ll_add_write_meet.setVisibility(View.VISIBLE);
                // 清空会议室
                meeting_room_id = "";
                tv_meet_room_name.setText("设置会议时间、地点、会议室");
                break;
            case R.id.tv_start_time:
                showTimePicker(1);
                break;
            case R.id.tv_end_time:
                showTimePicker(2);
                break;
            case R.id.iv_add_educate_name:
                intent = new Intent(this, EducationPersonActivity.class);
                startActivityForResult(intent, ADD_EDUCATE_NAME);
                break;
            case R.id.iv_add_be_type:
                intent = new Intent(this, EducationProfessActivity.class);
                startActivityForResult(intent, ADD_EDUCATE_PROFESS);
                break;
            case R.id.iv_add_be_name:
                intent = new Intent(this, EducationBePersonActivity.class);
                if (specialtyIds != null && specialtyIds.size() > 0) {
                    // Specialty ids are passed only when some are chosen, so a level 1 or 2
                    // request carries just the level.
                    intent.putIntegerArrayListExtra("specialtyIds", (ArrayList) specialtyIds);
                }
                intent.putExtra("education_level", education_level);
                startActivityForResult(intent, ADD_EDUCATE_BE_NAME);
                break;

            case R.id.tv_submit:
                // Checks run in order and stop at the first failure, showing its toast; only when
                // all pass does submit send the request.
                if (educateBePersons.size() <= 0) {
                    ToastUtils.shortgmsg(this, "请选择受教育人！");
                } else if (userDefined) {
                    // 自己添加的会议室
                    if (StringUtil.isNullOrEmpty(et_meeting_room_locate.getText().toString().trim())) {
                        ToastUtils.shortgmsg(this, "请输入会议室地点！");
                    } else if (StringUtil.isNullOrEmpty(education_time)) {
                        ToastUtils.shortgmsg(this, "请选择会议开始时间！");
                    } else if (StringUtil.isNullOrEmpty(end_time)) {
                        ToastUtils.shortgmsg(this, "请选择会议结束时间！");
                    } else if (Long.parseLong(end_time) <= Long.parseLong(education_time)) {
                        ToastUtils.shortgmsg(this, "开始时间不能大约结束时间！");
                    } else if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                        ToastUtils.shortgmsg(this, "请输入教育内容！");
                    } else {
                        submit();
                    }
                } else {
                    // 用户选择的会议室
                    if (StringUtil.isNullOrEmpty(meeting_room_id)) {
                        ToastUtils.shortgmsg(this, "请选择会议室！");
                    } else if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                        ToastUtils.shortgmsg(this, "请输入教育内容！");
                    } else {
                        submit();
                    }
                }
                break;
            case R.id.tv_company:
                // Each level tab stores its level, highlights itself and clears the recipients and
                // specialties, because the recipient picker receives the level and would otherwise
                // have answered for another one; the educators are kept.
                education_level = "1";
                selectType(tv_company);
                ll_be_type.setVisibility(View.GONE);
                tv_be_type.setVisibility(View.GONE);
                educateBePersons.clear();
                specialtyIds.clear();
                tv_be_type.setText("");
                tv_be_name.setText("");
                break;
            case R.id.tv_project:
                education_level = "2";
                selectType(tv_project);
                ll_be_type.setVisibility(View.GONE);
                tv_be_type.setVisibility(View.GONE);
                educateBePersons.clear();
                specialtyIds.clear();
                tv_be_type.setText("");
                tv_be_name.setText("");
                break;
            case R.id.tv_grade:
                education_level = "3";
                selectType(tv_grade);
                ll_be_type.setVisibility(View.VISIBLE);
                educateBePersons.clear();
                specialtyIds.clear();
                tv_be_type.setText("");
                tv_be_name.setText("");
                break;
            default:

                break;
        }
    }

    @Override
    public void onReloadClick() {
        // Retries the content fetch after the base class's reload action.
        super.onReloadClick();
        getData();
    }

    /**
     * Asks the server for default education content for the current level and, on success, writes
     * it into the content box. It is called from onCreate and onReloadClick only, so switching
     * tabs later does not fetch new content.
     */
    private void getData() {
        String url = ConstantUtils.getThreeLevelEducationContent;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("level", education_level); // 获取三级教育内容
        // loadStart is paired with loadSuccess in both callbacks so the loading state always ends.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                Log.e("TAG", "" + errorMsg.toString());
                loadSuccess();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                Log.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply carries errcode and msg; on "200" msg is itself a JSON string
                    // whose content field is read, otherwise msg is shown as the error text.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        JSONObject jsonObject = new JSONObject(msg);
                        String content = jsonObject.getString("content");
                        // An empty content value leaves whatever is already in the box unchanged.
                        if (!StringUtil.isNullOrEmpty(content)) {
                            edit_content.setText(content);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The handler is passed to BaseActivity's addXUtilThread along with the other requests of
        // this screen.
        addXUtilThread(httpHandler);
    }

    /**
     * Posts the record as form fields and, when the server answers "200", returns RESULT_OK to the
     * caller and closes. A progress dialog covers the request and is dismissed in both callbacks
     * before the reply is parsed.
     */
    private void submit() {
        String url = ConstantUtils.educationAdd;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("level", education_level); // 1:公司,2:项目,3:班组
        // With a booked room, room_address joins the room's address and name with no separator,
        // for example "B2" and "Hall" give "B2Hall"; without one, the typed address is sent.
        if (!StringUtil.isNullOrEmpty(meeting_room_id)) {
            params.addBodyParameter("meeting_room_id", meeting_room_id);
            params.addBodyParameter("room_address", room_address + meetroom_name);
        } else {
            params.addBodyParameter("room_address", et_meeting_room_locate.getText().toString().trim());
        }
        params.addBodyParameter("education_time", education_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("content", edit_content.getText().toString().trim());
        // The id lists go out in List.toString form, for example ids 12 and 7 become "[12, 7]".
        params.addBodyParameter("education_user", educatePersons.toString());
        params.addBodyParameter("education_receive_user", educateBePersons.toString());
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常" );
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("manager", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // The launching intent is returned as the result data, so the caller gets
                        // RESULT_OK and can refresh its list.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the dialog is already
                    // dismissed and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch needs RESULT_OK, so a cancelled picker leaves the current choices
        // untouched; data is read without a null check on that path.
        if (requestCode == ADD_EDUCATE_NAME && resultCode == RESULT_OK) {
            educatePersons.clear();
            units = (List<InPersonListBean.UnitBean>) data.getSerializableExtra("units");
            String users = "";
            // Walks every unit and every user, keeping checked ones: their ids go into
            // educatePersons and their names are joined with "、", so A, B and C give "A、B、C".
            // Integer.parseInt throws if a user_id is not numeric.
            for (int i = 0; i < units.size(); i++) {
                InPersonListBean.UnitBean unitTypeBean = units.get(i);
                for (int j = 0; j < unitTypeBean.users.size(); j++) {
                    if (unitTypeBean.users.get(j).isCheck) {
                        educatePersons.add(Integer.parseInt(unitTypeBean.users.get(j).user_id));
                        if (TextUtils.isEmpty(users)) {
                            users = users + unitTypeBean.users.get(j).name;
                        } else {
                            users = users + "、" + unitTypeBean.users.get(j).name;
                        }
                    }
                }
            }
            tv_educate_name.setVisibility(View.VISIBLE);
            tv_educate_name.setText(users); // 添加教育人
        } else if (requestCode == ADD_EDUCATE_PROFESS && resultCode == RESULT_OK) {
            specialtyIds.clear();
            specialtyList = (List<EducationProfessBean.Specialty>) data.getSerializableExtra("specialtyList");
            String profess = "";
            for (int i = 0; i < specialtyList.size(); i++) {
                EducationProfessBean.Specialty specialty = specialtyList.get(i);
                // Checked specialties are collected the same way: each speciaty_code_id goes into
                // specialtyIds and each speciaty_desc is joined with "、".
                for (int j = 0; j < specialty.speciaty.size(); j++) {
                    if (specialty.speciaty.get(j).isSelect) {
                        specialtyIds.add(Integer.parseInt(specialty.speciaty.get(j).speciaty_code_id));
                        if (TextUtils.isEmpty(profess)) {
                            profess = profess + specialty.speciaty.get(j).speciaty_desc;
                        } else {
                            profess = profess + "、" + specialty.speciaty.get(j).speciaty_desc;
                        }
                    }
                }
            }
            tv_be_type.setVisibility(View.VISIBLE);
            tv_be_type.setText(profess); // 添加专业类型
            // New specialties invalidate the old recipients, so their label is hidden and emptied
            // and the id list is cleared, and the user must pick them again.
            tv_be_name.setVisibility(View.GONE);
            tv_be_name.setText("");
            educateBePersons.clear();
        } else if (requestCode == ADD_EDUCATE_BE_NAME && resultCode == RESULT_OK) {
            // Same walk as for the educators, but it fills educateBePersons, which submit checks
            // for being non-empty.
            educateBePersons.clear();
            units = (List<InPersonListBean.UnitBean>) data.getSerializableExtra("units");
            String users = "";
            for (int i = 0; i < units.size(); i++) {
                InPersonListBean.UnitBean unitTypeBean = units.get(i);
                for (int j = 0; j < unitTypeBean.users.size(); j++) {
                    if (unitTypeBean.users.get(j).isCheck) {
                        educateBePersons.add(Integer.parseInt(unitTypeBean.users.get(j).user_id));
                        if (TextUtils.isEmpty(users)) {
                            users = users + unitTypeBean.users.get(j).name;
                        } else {
                            users = users + "、" + unitTypeBean.users.get(j).name;
                        }
                    }
                }
            }
            tv_be_name.setVisibility(View.VISIBLE);
            tv_be_name.setText(users); // 添加被教育人
        } else if (requestCode == SET_MEETROOM && resultCode == RESULT_OK) {
            String startTimeOne = data.getStringExtra("start_time");
            String endTimeOne = data.getStringExtra("end_time");
            meeting_room_id = data.getStringExtra("meeting_room_id"); // 会议室id
            room_address = data.getStringExtra("room_address");
            String date = data.getStringExtra("date");
            meetroom_name = data.getStringExtra("meetroom_name");

            // The booked date gives the day part, a fixed slice of each parsed time string gives
            // the clock part, and ":00" is appended before createTime turns each one back into the
            // stored form, so the layout of TimeTools.parseTime's output sets where that slice
            // falls.
            String yearMonth = TimeTools.parseTime(date, TimeTools.ZI_YMD);
            String startTimeTwo = TimeTools.parseTime(startTimeOne).substring(12, 17);
            String endTimeTwo = TimeTools.parseTime(endTimeOne).substring(12, 17);
            education_time = TimeTools.createTime(yearMonth + " " + startTimeTwo + ":00");
            end_time = TimeTools.createTime(yearMonth + " " + endTimeTwo + ":00");

            // Choosing a room switches to the booked-room path: the room summary is shown, the
            // typed address and picked times are cleared and hidden, and userDefined goes back to
            // false.
            ll_set_write_meet.setVisibility(View.VISIBLE);
            tv_meet_room_name.setText("会议室名称：" + meetroom_name);
            tv_start_time_1.setText(yearMonth + startTimeTwo);
            tv_end_time_1.setText(yearMonth + endTimeTwo);

            ll_add_write_meet.setVisibility(View.GONE);
            et_meeting_room_locate.setText("");
            tv_start_time.setText("");
            tv_end_time.setText("");
            userDefined = false;
        }
    }

    /**
     * Shows a bottom popup with a time wheel; confirming writes the start (type 1) or the end
     * (type 2) both to its label and to education_time or end_time, and any other type only closes
     * the popup.
     */
    private void showTimePicker(final int type) {
        // Cleared so that confirming without moving the wheel is seen as null and falls back to
        // the current time instead of reusing a value from an earlier popup.
        newTime = null;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        final TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setPickerType(3);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each wheel change converts the shown text at once, so newTime always holds the
                // last position in createTime form.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // 选择开始时间
                    if (newTime != null) {
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HM));
                        education_time = newTime; // 教育时间
                    } else {
                        // Fallback: the stored value and the label both come from
                        // TimeTools.getCurTime, and the label keeps only a fixed-length prefix of
                        // it.
                        education_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 17));
                    }
                } else if (type == 2) {
                    // 选择结束时间
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HM));
                        end_time = newTime;
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 17));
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
        // The screen is dimmed while the popup is open and brightened again by the dismiss
        // listener, which runs for confirm, cancel and outside touches alike.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup closes it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewThirdEducationActivity.this, 1f);
            }
        });
    }

    /**
     * Clears the selection from all three level tabs and then selects the given one, so exactly
     * one tab is highlighted.
     */
    private void selectType(TextView textView) {
        tv_company.setSelected(false);
        tv_project.setSelected(false);
        tv_grade.setSelected(false);
        textView.setSelected(true);
    }

    /**
     * Request codes for the educator, specialty and recipient pickers; they must stay distinct
     * from each other and from SET_MEETROOM.
     */
    private static final int ADD_EDUCATE_NAME = 1;
    private static final int ADD_EDUCATE_PROFESS = 2;
    private static final int ADD_EDUCATE_BE_NAME = 3;
}
