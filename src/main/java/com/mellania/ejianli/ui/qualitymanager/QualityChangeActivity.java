/*
 * Screen for issuing a rectification order against one inspection record, identified by the
 * patrol_id intent extra. On creation it reads the stored session values and intent extras and
 * fills the header and a default deadline. It then fetches the record's details, whose callback
 * stores them in patrolDetailBean and fills the form; most click handlers do nothing until that
 * field is set. The user picks a deadline in a bottom popup and picks a responsible person and
 * executors through InspectionPeopleActivity for result. Submit posts the form and, on success,
 * records a track entry whose code depends on model before closing. When isguiji is true the
 * submit button is hidden and model is taken from the fetched details instead.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下发整改
 */
public class QualityChangeActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_finish;
    private ScrollView scroll_view;
    private LinearLayout ll_inspection_sign;
    private RelativeLayout rl_change_time;
    private RelativeLayout rl_charge_name;
    private RelativeLayout rl_in_name;
    private LinearLayout ll_all;

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_person_name;
    private TextView tv_time;
    private EditText edit_title;
    private EditText edit_content;
    private TextView tv_type;
    private RelativeLayout rl_inspection_code;
    private TextView tv_code;
    private TextView tv_change_time;
    private TextView tv_charge_name;
    private TextView tv_in_name;
    private String change_date;// 整改时间
    private String leader_user;// 整改责任人
    /**
     * Holds the executors last returned by the executor picker; it is sent back to the
     * responsible-person picker so that screen can see who is already chosen.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();//整改执行人
    /**
     * Numeric user ids parallel to usersEntityList, rebuilt on every executor pick and sent as the
     * excutors form field.
     */
    private List<Integer> excutors = new ArrayList<>();
    private String user_name;
    private String unit_name;
    private String token;
    private String user_id;
    private String patrol_id;
    private String model;
    private LinearLayout ll_question;
    private String selectTime;
    private AlertDialog alertDialog;
    private Window window;
    private TextView tv_change_suggestion;
    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;
    private RelativeLayout rl_top;
    private TextView tv_project_name;
    private RelativeLayout rl_project_name;
    private ImageView iv_task_flow;
    /**
     * Read from the intent; when true, setData hides the submit button and overwrites model with
     * the value from the fetched details.
     */
    private boolean isguiji = false;
    private TextView tv_add_question;
    private TextView tv_hint_type;
    private TextView tv_title;

    /**
     * Request codes for the two people pickers; onActivityResult uses them to tell which selection
     * came back.
     */
    private static final int CHARGE_PERSON = 1;
    private static final int CHECK_PERSON = 2;

    /**
     * fetchIntent must run first because initData and getData read the session values and
     * patrol_id it stores. bindViews must run before setListener and initData, which touch the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_change, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
        // When isguiji is true the label waits for setData, because model then comes from the
        // server. Any model other than "1", "2" or "3" leaves the layout's label text unchanged.
        if (!isguiji) {
            if ("1".equals(model)) {
                tv_hint_type.setText("巡检类型：");
            } else if ("2".equals(model)) {
                tv_hint_type.setText("检查类型：");
            } else if ("3".equals(model)) {
                tv_hint_type.setText("排查类型：");
            }
        }

    }

    /**
     * Runs after a failed load; it simply repeats the details request.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Every listener points to this activity, so all taps are routed through the single onClick
     * switch below.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        rl_change_time.setOnClickListener(this);
        rl_charge_name.setOnClickListener(this);
        rl_in_name.setOnClickListener(this);
        ll_inspection_sign.setOnClickListener(this);
        tv_change_suggestion.setOnClickListener(this);
        iv_task_flow.setOnClickListener(this);
    }

    /**
     * Session values come from SpUtils and the rest from intent extras. A missing patrol_id or
     * model extra leaves the field null.
     */
    private void fetchIntent() {
        user_name = SpUtils.getInstance(this).getString("user_name", "");
        // unit_name falls back to "0" when nothing is stored, and initData shows that value as the
        // unit name.
        unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        patrol_id = getIntent().getStringExtra("patrol_id");
        model = getIntent().getStringExtra("model");
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        isguiji = getIntent().getBooleanExtra("isguiji", false);
    }

    private void bindViews() {

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add_question = (TextView) findViewById(R.id.tv_add_question);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_inspection_code = (RelativeLayout) findViewById(R.id.rl_inspection_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        rl_change_time = (RelativeLayout) findViewById(R.id.rl_change_time);
        tv_change_time = (TextView) findViewById(R.id.tv_change_time);
        rl_charge_name = (RelativeLayout) findViewById(R.id.rl_charge_name);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        rl_in_name = (RelativeLayout) findViewById(R.id.rl_in_name);
        tv_in_name = (TextView) findViewById(R.id.tv_in_name);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        ll_inspection_sign = (LinearLayout) findViewById(R.id.ll_inspection_sign);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        tv_change_suggestion = (TextView) findViewById(R.id.tv_change_suggestion);
        tv_hint_type = (TextView) findViewById(R.id.tv_hint_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_task_flow = (ImageView) findViewById(R.id.iv_task_flow);
    }

    /**
     * Fills the header and deadline locally from the session values and the clock, so these show
     * before the details request returns.
     */
    private void initData() {
        tv_name.setText(unit_name);
        tv_person_name.setText("整改发起人：" + user_name);
        // Only the first 11 characters of TimeTools.getCurTime() are shown.
        tv_time.setText("整改发起时间：" + TimeTools.getCurTime().substring(0, 11));
        // 默认整改时间为当前时间后5天
        String cs = TimeTools.parseTime(System.currentTimeMillis() / 1000 + 432000 + "");
        change_date = TimeTools.createTime(cs);
        tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD) + "");
    }

    /**
     * Views that depend on the fetched record check patrolDetailBean first and silently ignore the
     * tap while it is still null. The task-flow button needs only patrol_id, so it works at once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_charge_name:
                if (patrolDetailBean == null) {
                    break;
                }
                Intent intent = new Intent(this, InspectionPeopleActivity.class);
                // Type "4" opens the picker for the responsible person. The project group is
                // passed only when it is non-empty and not "0", the same test setData uses to show
                // the project row.
                intent.putExtra("type", "4");
                intent.putExtra("insert_unit_type_id", patrolDetailBean.insert_unit_type);
                if (!TextUtils.isEmpty(patrolDetailBean.project_group_id) && !"0".equals(patrolDetailBean.project_group_id)) {
                    intent.putExtra("project_group_id", patrolDetailBean.project_group_id);
                }
                // The list is attached only when executors were already picked, so an empty list
                // is never sent.
                if (usersEntityList != null && usersEntityList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usersEntityList", (Serializable) usersEntityList);
                    intent.putExtras(bundle);
                }
                // The result is handled under CHARGE_PERSON in onActivityResult, which stores
                // leader_user and shows the chosen name.
                startActivityForResult(intent, CHARGE_PERSON);
                break;

            case R.id.rl_change_time:
                showTimePicker();
                break;
            case R.id.tv_finish:
                submit();
                break;

            case R.id.rl_in_name:
                if (patrolDetailBean == null) {
                    break;
                }
                Intent intent2 = new Intent(this, InspectionPeopleActivity.class);
                // Type "5" opens the executor picker. The current responsible person's id goes
                // along as leader_excutor once one has been chosen.
                intent2.putExtra("type", "5");
                intent2.putExtra("insert_unit_type_id", patrolDetailBean.insert_unit_type);
                if (!TextUtils.isEmpty(patrolDetailBean.project_group_id) && !"0".equals(patrolDetailBean.project_group_id)) {
                    intent2.putExtra("project_group_id", patrolDetailBean.project_group_id);
                }
                if (!TextUtils.isEmpty(leader_user)) {
                    intent2.putExtra("leader_excutor", leader_user);
                }
                startActivityForResult(intent2, CHECK_PERSON);
                break;
            case R.id.tv_change_suggestion:
                if (patrolDetailBean == null) {
                    break;
                }
                showChangeSuggestion();
                break;
            case R.id.ll_inspection_sign:
                if (patrolDetailBean == null) {
                    break;
                }
                // The sign row is only visible when check_form is non-empty (see setData), and
                // that URL is opened in the HTML screen.
                Intent intent3 = new Intent(this, QualityInspectionHtmlActivity.class);
                intent3.putExtra("url", patrolDetailBean.check_form);
                intent3.putExtra("patrol_id", patrol_id);
                startActivity(intent3);
                break;
            case R.id.iv_task_flow:
                Intent intent4 = new Intent(this, InspectionTaskFlowActivity.class);
                intent4.putExtra("patrol_id", patrol_id);
                startActivity(intent4);
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The checks run in order and stop at the first failure: title, then description, then
        // responsible person. The responsible person is judged by the shown name text, not by
        // leader_user.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检标题！");
            return;
        }
        if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检描述！");
            return;
        }
        if (TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请选择整改责任人！");
            return;
        }
        String url = ConstantUtils.addJtRectification;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is the value read in fetchIntent. getData reads its own copy from SpUtils
        // instead.
        params.addHeader("Authorization", token);

        params.addBodyParameter("rectification_titile", edit_title.getText().toString().trim());
        params.addBodyParameter("rectification_describe", edit_content.getText().toString().trim());
        // change_date holds either the 5-day default from initData or the time confirmed in
        // showTimePicker.
        params.addBodyParameter("rectification_time", change_date);
        params.addBodyParameter("leader_user", leader_user);
        // List.toString gives the bracketed, comma-separated form: ids 3 and 7 become "[3, 7]",
        // and no executors give "[]".
        params.addBodyParameter("excutors", excutors.toString());
        params.addBodyParameter("patrol_id", patrol_id);

        // The progress dialog is dismissed on both failure and success, before the response is
        // parsed.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("manager", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // Both errcode and msg must be present. If either is missing, getString throws
                    // JSONException, the catch only prints it, and no toast appears.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "提交成功", true);
                        // The result is set before the track call, so the caller receives
                        // RESULT_OK even though finishing waits for the callback.
                        setResult(RESULT_OK, getIntent());
                        // The track code depends on model: "1" sends "22", "2" sends "28", and any
                        // other value sends "23". In every branch the screen closes only when
                        // finishNow is called back, whatever its boolean.
                        if (model.equals("1")) {
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "22",
                                    patrol_id, new AddTrackCallBack() {
                                        @Override
                                        public void finishNow(boolean b) {
                                            finish();
                                        }
                                    });
                        } else if (model.equals("2")) {
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "28",
                                    patrol_id, new AddTrackCallBack() {
                                        @Override
                                        public void finishNow(boolean b) {
                                            finish();
                                        }
                                    });
                        } else {
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "23",
                                    patrol_id, new AddTrackCallBack() {
                                        @Override
                                        public void finishNow(boolean b) {
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        // On a non-200 errcode the server's msg is shown and the form stays open
                        // for another attempt.
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shows the loading state. The callbacks below replace it with loadSuccess or loadNonet.
        loadStart();
        // This local token shadows the field and falls back to null rather than an empty string.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", patrol_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                // A network failure shows the no-network state, whose reload action calls getData
                // again.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                // Any HTTP response counts as loaded at first. A non-200 errcode then switches to
                // the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        // The msg field is itself a JSON string, parsed again by JsonUtils into
                        // the details bean. Only its patrolDetails part is kept.
                        QualityInspectionDetailBean qualityInspectionDetailBean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
                        patrolDetailBean = qualityInspectionDetailBean.patrolDetails;
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Runs only after a successful details request, so patrolDetailBean is set here.
        if (isguiji) {
            model = patrolDetailBean.model;
            tv_finish.setVisibility(View.GONE);
            if ("1".equals(model)) {
                tv_hint_type.setText("巡检类型：");
            } else if ("2".equals(model)) {
                tv_hint_type.setText("检查类型：");
            } else if ("3".equals(model)) {
                tv_hint_type.setText("排查类型：");
            }
        }
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, patrolDetailBean.insert_unit_img);
        // A project group of "0" or empty counts as no group, and the row is hidden.
        if (!TextUtils.isEmpty(patrolDetailBean.project_group_id) && !"0".equals(patrolDetailBean.project_group_id)) {
            rl_project_name.setVisibility(View.VISIBLE);
            tv_project_name.setText(patrolDetailBean.project_group_name);
        } else {
            rl_project_name.setVisibility(View.GONE);
        }

        // patrol_type maps "1", "2" and "3" to their display names. Any other value leaves the
        // text unchanged.
        if ("1".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("巡查");
        } else if ("2".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("综合检查");
        } else if ("3".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("专项检查");
        }

        tv_code.setText(patrolDetailBean.patrol_number);
        // The list is cleared before rows are added, so a reload does not duplicate records. An
        // empty or null list leaves it blank.
        if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
            ll_question.removeAllViews();
            for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {
                addQuestionItem(patrolDetailBean.questionLists.get(i), i);
            }
        } else {
            ll_question.removeAllViews();
        }
        // Each optional section is shown only when its source field is non-empty, which is also
        // when its click handler has something to display.
        if (!TextUtils.isEmpty(patrolDetailBean.check_form)) {
            ll_inspection_sign.setVisibility(View.VISIBLE);
        } else {
            ll_inspection_sign.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patrolDetailBean.rectification_idea)) {
            tv_change_suggestion.setVisibility(View.VISIBLE);
        } else {
            tv_change_suggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one record row and appends it to ll_question. position is the zero-based list index.
     */
    private void addQuestionItem(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean, int position) {
        // Each row starts unselected, even if the bean carried a selection from elsewhere.
        questionBean.isSelected = false;
        View view = View.inflate(context, R.layout.item_question, null);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
        final ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        // The label counts from one: index 0 shows "记录1" and index 2 shows "记录3".
        tv_position.setText("记录" + (position + 1));
        tv_locate.setText("【" + questionBean.insert_user_name + "】" + questionBean.location);
        iv_more.setVisibility(View.VISIBLE);
        // The select box is hidden here, so on this screen a row is only tapped as a whole to open
        // its detail.
        iv_select.setVisibility(View.GONE);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionBean.isSelected) {
                    iv_select.setSelected(false);
                    questionBean.isSelected = false;
                } else {
                    iv_select.setSelected(true);
                    questionBean.isSelected = true;
                }
            }
        });
        // The detail screen receives the serialized question together with the current model,
        // which may have been replaced in setData.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QualityQuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questionBean);
                intent.putExtras(bundle);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        ll_question.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and changes nothing. A picked
        // responsible person sets both the shown name and the leader_user id that submit sends.
        if (requestCode == CHARGE_PERSON && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String user_id = data.getStringExtra("user_id");
            tv_charge_name.setText(name);
            leader_user = user_id;
        } else if (requestCode == CHECK_PERSON && resultCode == RESULT_OK) {
            // The returned list replaces the old selection completely.
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            // Clearing first keeps excutors the same length and order as usersEntityList.
            excutors.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                // Integer.valueOf throws NumberFormatException when a user id is not a decimal
                // integer.
                excutors.add(Integer.valueOf(usersEntity.getUser_id()));
                // Names are joined with commas, so users A and B show as "A,B".
                if (TextUtils.isEmpty(users)) {
                    users += usersEntity.getName();
                } else {
                    users += "," + usersEntity.getName();
                }
            }
            tv_in_name.setText(users);
        }
    }

    /**
     * 选择时间的view
     */
    private void showTimePicker() {
        // Cleared on each opening, so confirming without touching the wheel falls into the else
        // branch below.
        selectTime = "";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // Each wheel change is turned by createTime into the same form as change_date.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                selectTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without moving the wheel sets the deadline to the current time, not
                // the 5-day default from initData.
                if (!TextUtils.isEmpty(selectTime)) {
                    change_date = selectTime + "";
                    Log.e("TAG",change_date+"");
                    tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD));
                } else {
                    selectTime = TimeTools.createTime(TimeTools.parseTime((System.currentTimeMillis() / 1000) + ""));
                    change_date = selectTime + "";
                    tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD));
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

        // The screen is dimmed while the popup is open. The dismiss listener below restores full
        // opacity whichever way the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored to the root layout and slides up from the bottom edge.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(QualityChangeActivity.this, 1f);
            }
        });
    }

    /**
     * Creates and shows a fresh dialog on every call and stores its window in the shared window
     * field. showChangeSuggestion must call this before it sets the content.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        // The dialog is shown before its window attributes are read and changed.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The width is the screen width minus 60dp, which leaves a 30dp margin on each side.
        params.width = screenWidth - Util.dip2px(context, 60);

        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * 整改建议
     */
    private void showChangeSuggestion() {
        initTotal();
        // Setting the content on the shown window replaces the placeholder EditText view, so the
        // popup's views are looked up through window.
        window.setContentView(R.layout.pw_change_suggestion);
        TextView tv_user_name = (TextView) window.findViewById(R.id.tv_user_name);
        TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        tv_user_name.setText(patrolDetailBean.insert_user_name);
        tv_content.setText(patrolDetailBean.rectification_idea);
        // An empty sign_time leaves the time line blank. Otherwise it is shown in the BAR_YMD
        // format.
        if (!TextUtils.isEmpty(patrolDetailBean.sign_time)) {
            tv_time.setText(TimeTools.parseTime(patrolDetailBean.sign_time, TimeTools.BAR_YMD));
        } else {
            tv_time.setText("");
        }
        // Only the close icon dismisses the dialog, because taps outside were turned off in
        // initTotal.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

}
