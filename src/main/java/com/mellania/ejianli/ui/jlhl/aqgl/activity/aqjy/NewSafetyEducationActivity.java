/*
 * Screen for filling in a safety education record and sending it to the server, optionally
 * pre-filled from an existing record. onCreate reads the stored login values and an optional
 * record id, binds the views and wires the clicks, and loads the record with a GET when an id is
 * present. The reviewer and the educated persons are chosen in SafetyEducationPeopleActivity and
 * come back through onActivityResult. The date comes from a popup wheel picker. submit validates
 * the form and posts multipart form fields with the stored token; it uses an update URL when a
 * record id exists and a create URL otherwise, and finishes with RESULT_OK on errcode "200".
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SafetyEducationDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:新增安全教育
 */

public class NewSafetyEducationActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText edit_name,edit_title,edit_content;
    private TextView tv_time;
    private TextView tv_hint_content;
    private ImageView iv_approve_person;
    private TextView tv_be_educate_name;
    private ImageView iv_be_educate_person;
    private ImageView iv_switch;
    private TextView tv_reserve;
    private TextView tv_send;
    private ScrollView scroll_view;
    private LinearLayout ll_all;
    private LinearLayout ll_top;
    private View view_top;
    private RelativeLayout rl_top;
    private LinearLayout ll_content;
    private LinearLayout ll_switch_project;
    private LinearLayout ll_approve_person;
    private LinearLayout ll_be_educate_person;

    private String user_id;
    private String project_group_id;
    private String token;
    /**
     * Comes from the "safety_education_id" intent extra and may be null. When it is non-empty, the
     * record is loaded at startup, and submit posts to updateEducation with this id added to the
     * parameters.
     */
    private String safety_education_id;//安全教育id

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int APPROVE_PERSON=1;
    private static final int BE_EDUCATE_PERSON=2;

    /**
     * Set either by the reviewer picker or by a loaded record's auditor. When it is non-empty,
     * submit sends need_audit "1" plus an auditor field, and the educated-person picker receives
     * it in its userList.
     */
    private String approve_person_id;
    private String approve_person_name;
    private String approve_person_pic;
    /**
     * "1" while the attachment switch is on. While it stays "1", submit stops at its first check
     * with a toast.
     */
    private String isUpLoad = "0";
    /**
     * Reset to "" each time the picker opens. If it is still empty on confirm, the wheel was never
     * moved, and the current time is used instead.
     */
    private String selectTime;
    private List<String> userList;
    /**
     * Holds the last educated-person picker result. setData does not fill it, so after a record is
     * loaded it stays null until the picker is used.
     */
    private List<ReturnUser> beEducateList;
    private SafetyEducationDetailBean safetyEducationDetailBean;
    private SafetyEducationDetailBean.EducationDetailBean educationDetailBean;
    /**
     * Sent as education_time. The time picker or a loaded record sets it, while tv_time only shows
     * its ZI_YMD-formatted form. submit checks tv_time's text, not this field.
     */
    private String educate_time;
    /**
     * IDs of the educated persons. submit refuses to post while this is null or empty, and it is
     * rebuilt whole on each picker result or record load.
     */
    private List<String> accept_users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_safety_education,R.id.ll_top,R.id.ll_content);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上全透明状态栏
            StatusBarUtil.setImgTransparent(this);
        }

        // fetchIntent must run first because getData needs safety_education_id. bindViews must
        // precede setListener and getData, since setData writes into the bound views.
        fetchIntent();
        bindViews();
        setListener();
        if (!TextUtils.isEmpty(safety_education_id)){
            getData();
        }

    }

    private void fetchIntent() {
        // Login values read from SpUtils default to "" when absent. A missing intent extra leaves
        // the id null, which TextUtils.isEmpty treats as empty, so the screen starts blank.
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        token = SpUtils.getInstance(this).getString("token", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        safety_education_id = getIntent().getStringExtra("safety_education_id");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        view_top=findViewById(R.id.view_top);
        rl_top= (RelativeLayout) findViewById(R.id.rl_top);
        iv_back=(ImageView) findViewById(R.id.iv_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        edit_name = (EditText) findViewById(R.id.edit_name);/* 教育名称 */
        edit_title = (EditText) findViewById(R.id.edit_title);/* 教育摘要 */
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        edit_content= (EditText) findViewById(R.id.edit_content);/* 主要内容 */
        iv_approve_person= (ImageView) findViewById(R.id.iv_approve_person);/* 审核人 */
        tv_be_educate_name = (TextView) findViewById(R.id.tv_be_educate_name);/* 受教育人 */
        iv_be_educate_person= (ImageView) findViewById(R.id.iv_be_educate_person);
        ll_switch_project = (LinearLayout) findViewById(R.id.ll_switch_project);
        ll_approve_person = (LinearLayout) findViewById(R.id.ll_approve_person);
        ll_be_educate_person = (LinearLayout) findViewById(R.id.ll_be_educate_person);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        tv_reserve= (TextView) findViewById(R.id.tv_reserve);
        tv_send= (TextView) findViewById(R.id.tv_send);

        // The spacer view is shown only on the same API levels for which onCreate made the status
        // bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);

        }

    }

    /**
     * All seven clickable views route to onClick below, which switches on the view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        iv_approve_person.setOnClickListener(this);
        iv_be_educate_person.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time:
                showTimePicker();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Send and save share one path; the only difference is the is_send value, "1" for
            // tv_send and "0" for tv_reserve.
            case R.id.tv_send:
                submit("1");
                break;
            case R.id.tv_reserve:
                submit("0");
                break;
            case R.id.iv_switch:
                // Turning the switch on shows a toast and sets isUpLoad to "1", which blocks
                // submit until the switch is turned off again.
                if ("1".equals(isUpLoad)) {
                    isUpLoad = "0";
                    iv_switch.setSelected(false);
                } else {
                    ToastUtils.shortgmsg(context, "请到PC端上传附件！");
                    isUpLoad = "1";
                    iv_switch.setSelected(true);
                }
                break;
            case R.id.iv_approve_person:
                Intent intent = new Intent(this,SafetyEducationPeopleActivity.class);
                // The list is rebuilt on every click: the current user comes first, followed by
                // every educated person chosen through the picker. It is passed as the "userList"
                // extra.
                userList = new ArrayList<>();
                userList.add(user_id);
                if (beEducateList!=null&&beEducateList.size()>0){
                    for (int i = 0;i<beEducateList.size();i++){
                        userList.add(beEducateList.get(i).user_id);
                    }
                }
                intent.putExtra("userList", (Serializable) userList);
                intent.putExtra("title_name","选择审核人");
                startActivityForResult(intent,APPROVE_PERSON);
                break;
            case R.id.iv_be_educate_person:
                Intent intent2 = new Intent(this,SafetyEducationPeopleActivity.class);
                // For the educated-person picker, the list holds the current user plus the
                // reviewer if one is set, and "more_person" is passed as true.
                userList = new ArrayList<>();
                userList.add(user_id);
                if (!TextUtils.isEmpty(approve_person_id)){
                    userList.add(approve_person_id);
                }
                intent2.putExtra("userList", (Serializable) userList);
                intent2.putExtra("title_name","选择受教育人");
                intent2.putExtra("more_person",true);
                startActivityForResult(intent2,BE_EDUCATE_PERSON);
                break;
        }
    }

    private void submit(String is_send) {
        // The checks run in order and only the first failure shows a toast. For example, with the
        // name filled but the summary blank, the user sees "请输入教育摘要！" and nothing is posted. An
        // empty accept_users falls through to the final else.
        if ("1".equals(isUpLoad)){
            ToastUtils.shortgmsg(context,"请先上传附件！");
        }else if (TextUtils.isEmpty(edit_name.getText().toString().trim())){
            ToastUtils.shortgmsg(context,"请输入教育名称！");
        }else if (TextUtils.isEmpty(edit_title.getText().toString().trim())){
            ToastUtils.shortgmsg(context,"请输入教育摘要！");
        }else if (TextUtils.isEmpty(tv_time.getText().toString().trim())){
            ToastUtils.shortgmsg(context,"请选择教育日期！");
        }else if (TextUtils.isEmpty(edit_content.getText().toString().trim())){
            ToastUtils.shortgmsg(context,"请输入教育内容！");
        }

        else if (accept_users!=null&&accept_users.size()>0){

            Map<String, String> mParams = new HashMap<>();
            mParams.put("project_group_id", project_group_id);
            mParams.put("education_time", educate_time);
            mParams.put("is_send", is_send);
            mParams.put("education_name", edit_name.getText().toString().trim());
            mParams.put("education_comment", edit_title.getText().toString().trim());
            mParams.put("education_content", edit_content.getText().toString().trim());
            // need_audit is "1" with an auditor id when a reviewer is set. Otherwise it is "0",
            // and no auditor key is sent.
            if(!TextUtils.isEmpty(approve_person_id)){
                mParams.put("need_audit", "1");
                mParams.put("auditor", approve_person_id);
            }else{
                mParams.put("need_audit", "0");
            }
            // List.toString gives a bracketed, comma-space list, so ids "12" and "34" are sent as
            // "[12, 34]".
            mParams.put("accept_users", accept_users.toString());
            String url;
            if (!TextUtils.isEmpty(safety_education_id)) {
                mParams.put("safety_education_id", safety_education_id);
                url = ConstantUtils.updateEducation;
            } else {
                url = ConstantUtils.education;
            }
            // The file list stays empty, so the multipart request carries only the form fields
            // under the "files" part name.
            List<File> allFiles = new ArrayList<>();
            // The dialog is shown before queueing and is dismissed in both the error and the
            // response listener.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();

            // A new Volley queue is created for each submit.
            RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including an HTTP error status, shows the same network
                    // toast.
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    dialog.dismiss();
                    UtilLog.e("TAG", error+"");
                }
            }, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    Log.e("tag", "返回的结果" + response);
                    dialog.dismiss();
                    try {
                        // The body is parsed as JSON. On errcode "200", the activity returns
                        // RESULT_OK with its own launching intent and closes. Any other code shows
                        // the server's msg. A parse failure is swallowed, which leaves the screen
                        // open with the dialog already dismissed.
                        JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        if("200".equals(str)){
                            ToastUtils.imgmsg(context, "添加成功", true);

                            NewSafetyEducationActivity.this.setResult(RESULT_OK,
                                    NewSafetyEducationActivity.this.getIntent());
                            NewSafetyEducationActivity.this.finish();

                        }else{
                            ToastUtils.imgmsg(context, ""+msg, false);
                        }
                    } catch (Exception e) {
                    }
                }
            }, "files", allFiles, mParams){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The stored token is sent as the Authorization header value exactly as saved.
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
            addVolleyThread(request);
        }else {
            ToastUtils.shortgmsg(context,"请选择受教育人！");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling a picker keeps the previous selection.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==APPROVE_PERSON&&resultCode==RESULT_OK){
            // Only one reviewer is kept. The old row is cleared, and one icon view is added whose
            // avatar Glide loads with the pepple drawable as placeholder and on error.
            approve_person_id = data.getStringExtra("user_id");
            approve_person_name = data.getStringExtra("name");
            approve_person_pic = data.getStringExtra("user_pic");
            ll_approve_person.removeAllViews();
            View view = View.inflate(this, R.layout.item_person_icon, null);
            CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            Glide.with(this).load(Uri.parse(approve_person_pic)).placeholder(R.drawable.pepple)
                    .error(R.drawable.pepple).
                    into(civ_user_pic);
            tv_name.setText(approve_person_name);
            ll_approve_person.addView(view);
        }else if (requestCode==BE_EDUCATE_PERSON&&resultCode==RESULT_OK){
            // Each educated-person result replaces the previous selection entirely rather than
            // adding to it. The rows and accept_users are rebuilt from the returned ReturnUser
            // list, one icon per person, in the returned order.
            accept_users = new ArrayList<>();
            beEducateList = (List<ReturnUser>) data.getSerializableExtra("userList");
            ll_be_educate_person.removeAllViews();
            for (int i=0;i<beEducateList.size();i++){
                View view = View.inflate(this, R.layout.item_person_icon, null);
                CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                Glide.with(this).load(Uri.parse(beEducateList.get(i).user_pic)).placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple).
                        into(civ_user_pic);
                tv_name.setText(beEducateList.get(i).user_name);
                accept_users.add(beEducateList.get(i).user_id);
                ll_be_educate_person.addView(view);
            }
        }
    }
    /**
     * Loads one record with a GET to the same education URL that submit uses for creation. The
     * record id is sent as a query parameter and the token as the Authorization header.
     */
    private void getData() {
        String url = ConstantUtils.education;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        // xUtils takes this cache expiry in milliseconds, so cached GET responses are kept for one
        // second.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("safety_education_id",safety_education_id);
        // loadStart begins the load state, and each outcome ends it through loadSuccess,
        // loadNoData or loadNonet.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200", the msg field holds the detail JSON and is mapped to the
                    // bean. A missing bean or education part counts as no data. Other codes show
                    // the no-network state and a toast with msg.
                    if (str.equals("200")) {
                        safetyEducationDetailBean = JsonUtils.ToGson(msg,SafetyEducationDetailBean.class);
                        if (safetyEducationDetailBean!=null&&safetyEducationDetailBean.education!=null){
                            educationDetailBean = safetyEducationDetailBean.education;
                            setData();
                        }else{
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show the same no-network state as a non-200 errcode.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * Copies the loaded record into the form. The time, reviewer and educated persons are set only
     * when present. Rows are appended without clearing, which relies on getData running once from
     * onCreate.
     */
    private void setData() {
        edit_name.setText(educationDetailBean.education_name);
        edit_title.setText(educationDetailBean.education_comment);
        edit_content.setText(educationDetailBean.education_content);
        if (!TextUtils.isEmpty(educationDetailBean.education_time)){
            // The label shows the ZI_YMD-formatted date, while educate_time keeps the raw server
            // value so that a resubmit sends it unchanged.
            tv_time.setText(TimeTools.parseTime(educationDetailBean.education_time,TimeTools.ZI_YMD));
            educate_time = educationDetailBean.education_time;
        }
        if (!TextUtils.isEmpty(educationDetailBean.auditor)){
            approve_person_id=educationDetailBean.auditor;
            approve_person_name=educationDetailBean.auditor_name;
            approve_person_pic=educationDetailBean.auditor_pic;
            View view = View.inflate(this, R.layout.item_person_icon, null);
            CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            Glide.with(this).load(Uri.parse(approve_person_pic)).placeholder(R.drawable.pepple)
                    .error(R.drawable.pepple).
                    into(civ_user_pic);
            tv_name.setText(approve_person_name);
            ll_approve_person.addView(view);
        }

        // accept_users is filled from each accept's accept_user. beEducateList is left null, so
        // the reviewer picker's userList then holds only the current user.
        if (educationDetailBean.accepts!=null&&educationDetailBean.accepts.size()>0){
            accept_users = new ArrayList<>();
            for (int i =0;i<educationDetailBean.accepts.size();i++){
                View view = View.inflate(this, R.layout.item_person_icon, null);
                CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                Glide.with(this).load(Uri.parse(educationDetailBean.accepts.get(i).user_pic)).placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple).
                        into(civ_user_pic);
                tv_name.setText(educationDetailBean.accepts.get(i).name);
                accept_users.add(educationDetailBean.accepts.get(i).accept_user);
                ll_be_educate_person.addView(view);
            }
        }

    }
    /**
     * Builds a new popup on each tap. The wheel listener rewrites selectTime through
     * TimeTools.createTime whenever the wheel moves.
     */
    private void showTimePicker() {
        selectTime = "";
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                selectTime = TimeTools.createTime(time);

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the wheel never moved, the current time is used. currentTimeMillis is divided
                // by 1000 to give seconds (for example 1700000000000 becomes "1700000000"),
                // formatted by parseTime, then converted back by createTime, so the value has the
                // same format as the picker's output.
                if (!TextUtils.isEmpty(selectTime)) {
                    educate_time = selectTime;
                    tv_time.setText(TimeTools.parseTime(educate_time, TimeTools.ZI_YMD));
                } else {
                    selectTime = TimeTools.createTime(TimeTools.parseTime(
                            (System.currentTimeMillis() / 1000) + ""));
                    educate_time = selectTime;
                    tv_time.setText(TimeTools.parseTime(educate_time, TimeTools.ZI_YMD));
                }

                // Confirm dismisses the popup, which fires the dismiss listener and restores full
                // screen brightness.
                pw_timepicker.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the screen to 0.7 while the popup is open; the dismiss listener set below restores
        // it to 1.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the popup or the back key close it, and that path also runs the dismiss listener.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to ll_all at the bottom, centered horizontally, with a -20 x offset.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewSafetyEducationActivity.this, 1f);
            }
        });
    }

}
