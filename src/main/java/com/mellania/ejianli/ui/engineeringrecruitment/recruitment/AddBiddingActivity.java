/*
 * Edits one open-tender form and posts it to tenderingAdd. onCreate reads the optional id and the
 * token, wires the views, applies the default type, and, when an id is present, loads the draft
 * and copies it into the form through parseData. The three deadlines are kept as strings with null
 * for unset and change only through the bottom time picker. The condition list is edited in
 * AddTenderConditionActivity and comes back through onActivityResult. tenderingAdd checks the form
 * and sends all of these values in one POST.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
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
 * 公开招标 新建 / 编辑草稿.
 * 没有 "tendering_id" 时新建; 有时 (草稿箱里点开) 先取回草稿 (getTendering/id) 再编辑.
 * "保存" 存为草稿 (status 1), "发布" 提交 (status 3, 三个截止时间必填). 成功后 RESULT_OK 关闭.
 * 时间都是秒数字符串, 同 RelationDetailActivity: dytjjz_time 答疑提交截止, dyjz_time 答疑截止,
 * zgtj_time 资格提交 / 投标文件递交截止.
 */
public class AddBiddingActivity extends BaseActivity {

    /**
     * Picker targets: SUBMIT writes dytjjz_time, ANSWER writes dyjz_time, and any other value,
     * here FILE, writes zgtj_time.
     */
    private final int SUBMIT = 1;
    private final int ANSWER = 2;
    private final int FILE = 3;
    /**
     * Request code for the condition editor; onActivityResult acts only on this code.
     */
    private final int TO_BIDDING_SITUATION = 7;

    private TextView tv_type_pretrial;
    private TextView tv_type_tender;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_submit_time;
    private TextView tv_answer_time;
    private TextView tv_file_time;
    private LinearLayout ll_situation;
    private TextView tv_situation;
    private TextView tv_save;
    private TextView tv_submit;

    /**
     * Null for a new form. When it is non-empty it is sent with the save, and it is also passed to
     * the condition editor.
     */
    private String tendering_id;
    /**
     * Read once in fetchIntent and reused as the Authorization header for both requests.
     */
    private String token;
    /** 1 资格预审, 2 招标 */
    private String type = "2";
    /**
     * Null means unset. Unset deadlines are left out of the POST, and publishing needs all three.
     */
    private String dytjjz_time;
    private String dyjz_time;
    private String zgtj_time;
    /**
     * The picker's pending value, shared by all three pickers; it reaches a deadline field only
     * when OK is tapped.
     */
    private String newTime;
    /**
     * The loaded draft, null for a new form; its unit_id and insert_user are forwarded to the
     * condition editor.
     */
    private GetTendering getTendering;
    /**
     * Sent as JSON under "situation" on every save or publish, even when empty.
     */
    private List<TenderCondition> situations = new ArrayList<TenderCondition>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_add_bidding);
        setBaseTitle("公开招标");
        fetchIntent();
        bindViews();
        bindListener();
        // Syncs the buttons and the third time hint with the default type "2" before any draft is
        // loaded.
        selectType(type);
        showSituationCount();
        // Only an existing draft is fetched; a new form starts empty.
        if (tendering_id != null) {
            getData();
        }
    }

    private void fetchIntent() {
        tendering_id = getIntent().getStringExtra("tendering_id");
        token = SpUtils.getInstance(context).get("token", "");
    }

    private void bindViews() {
        tv_type_pretrial = (TextView) findViewById(R.id.tender_tv_type_pretrial);
        tv_type_tender = (TextView) findViewById(R.id.tender_tv_type_tender);
        et_title = (EditText) findViewById(R.id.tender_et_title);
        et_content = (EditText) findViewById(R.id.tender_et_content);
        tv_submit_time = (TextView) findViewById(R.id.tender_tv_submit_time);
        tv_answer_time = (TextView) findViewById(R.id.tender_tv_answer_time);
        tv_file_time = (TextView) findViewById(R.id.tender_tv_file_time);
        ll_situation = (LinearLayout) findViewById(R.id.tender_ll_situation);
        tv_situation = (TextView) findViewById(R.id.tender_tv_situation);
        tv_save = (TextView) findViewById(R.id.tender_tv_save);
        tv_submit = (TextView) findViewById(R.id.tender_tv_submit);
    }

    private void bindListener() {
        tv_type_pretrial.setOnClickListener(this);
        tv_type_tender.setOnClickListener(this);
        tv_submit_time.setOnClickListener(this);
        tv_answer_time.setOnClickListener(this);
        tv_file_time.setOnClickListener(this);
        ll_situation.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tender_tv_type_pretrial:
                selectType("1");
                break;
            case R.id.tender_tv_type_tender:
                selectType("2");
                break;
            case R.id.tender_tv_submit_time:
                showTimePicker(SUBMIT);
                break;
            case R.id.tender_tv_answer_time:
                showTimePicker(ANSWER);
                break;
            case R.id.tender_tv_file_time:
                showTimePicker(FILE);
                break;
            case R.id.tender_ll_situation:
                Intent situation = new Intent(context, AddTenderConditionActivity.class);
                // The current list is passed so the editor starts from what the form already
                // holds.
                situation.putExtra("situations", (Serializable) situations);
                situation.putExtra("tendering_id", tendering_id);
                // unit_id and insert_user are sent only for a loaded draft that has a unit_id.
                if (getTendering != null && getTendering.unit_id != null) {
                    situation.putExtra("unit_id", getTendering.unit_id);
                    situation.putExtra("insert_user", getTendering.insert_user);
                }
                startActivityForResult(situation, TO_BIDDING_SITUATION);
                break;
            case R.id.tender_tv_save:
                // Saving as a draft skips the deadline checks that publishing (3) applies.
                tenderingAdd(1);
                break;
            case R.id.tender_tv_submit:
                tenderingAdd(3);
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload refetches only for a draft, matching onCreate.
        if (tendering_id != null) {
            getData();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TO_BIDDING_SITUATION && data != null) {
            // deleteall takes priority and clears the list. Otherwise a returned list replaces the
            // current one, and a reply with neither leaves it unchanged.
            if (data.getBooleanExtra("deleteall", false)) {
                situations = new ArrayList<TenderCondition>();
            } else if (data.getSerializableExtra("situations") != null) {
                situations = (List<TenderCondition>) data.getSerializableExtra("situations");
            }
            showSituationCount();
        }
    }

    private void selectType(String type) {
        // Only "1" selects prequalification. Any other value highlights the tender option while
        // type keeps the value as given.
        this.type = type;
        tv_type_pretrial.setSelected("1".equals(type));
        tv_type_tender.setSelected(!"1".equals(type));
        // 资格预审的第三个时间是资格提交时间 (同详情页)
        tv_file_time.setHint("1".equals(type) ? "资格提交时间" : "投标文件递交截止时间");
    }

    private void showSituationCount() {
        // Example: three conditions show "3项", and an empty list shows "未设置".
        tv_situation.setText(situations.size() > 0 ? situations.size() + "项" : "未设置");
    }

    /**
     * 取回草稿
     */
    private void getData() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The draft id is appended to the URL as a path segment.
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTendering + "/" + tendering_id, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                // Called before parsing, so the load state ends even if the reply is not valid
                // JSON.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // A msg that cannot be parsed gives null and shows the no-data state.
                        getTendering = JsonUtils.ToGson(msg, GetTendering.class);
                        if (getTendering != null) {
                            parseData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
        addXUtilThread(httpHandler);
    }

    private void parseData() {
        // An empty draft type keeps the current selection.
        if (!StringUtil.isNullOrEmpty(getTendering.type)) {
            selectType(getTendering.type);
        }
        et_title.setText(getTendering.title);
        et_content.setText(getTendering.content);
        // An empty or "0" time from the server becomes null, so the field shows blank and counts
        // as unset when publishing.
        dytjjz_time = timeOrNull(getTendering.dytjjz_time);
        dyjz_time = timeOrNull(getTendering.dyjz_time);
        zgtj_time = timeOrNull(getTendering.zgtj_time);
        showTime(tv_submit_time, dytjjz_time);
        showTime(tv_answer_time, dyjz_time);
        showTime(tv_file_time, zgtj_time);
        if (getTendering.situations != null) {
            // A draft without conditions keeps the current list.
            situations = getTendering.situations;
        }
        showSituationCount();
    }

    private static String timeOrNull(String time) {
        // Example: null, "" and "0" all give null, and any other string is returned as it is.
        return StringUtil.isNullOrEmpty(time) || "0".equals(time) ? null : time;
    }

    private void showTime(TextView textView, String time) {
        // null shows an empty field; any other value is formatted with BAR_YMD_HM.
        textView.setText(time == null ? "" : TimeTools.parseTime(time, TimeTools.BAR_YMD_HM));
    }

    /**
     * 保存草稿 (1) / 发布 (3)
     */
    private void tenderingAdd(final int status) {
        // Title and content are trimmed, so input that is only whitespace counts as empty.
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.shortgmsg(context, "标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.shortgmsg(context, "内容不能为空");
            return;
        }
        // The deadlines are checked in the order the fields appear, and only the first missing one
        // is reported.
        if (status == 3) {
            if (dytjjz_time == null) {
                ToastUtils.shortgmsg(context, "答疑提交截止时间不能为空");
                return;
            }
            if (dyjz_time == null) {
                ToastUtils.shortgmsg(context, "答疑截止时间不能为空");
                return;
            }
            if (zgtj_time == null) {
                // The message names the third time the way the type's hint does.
                ToastUtils.shortgmsg(context, "1".equals(type) ? "资格提交时间不能为空" : "投标文件递交截止时间不能为空");
                return;
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // No tendering_id is sent for a new form.
        if (!StringUtil.isNullOrEmpty(tendering_id)) {
            params.addBodyParameter("tendering_id", tendering_id);
        }
        params.addBodyParameter("type", type);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("status", status + "");
        if (dytjjz_time != null) {
            params.addBodyParameter("dytjjz_time", dytjjz_time);
        }
        if (dyjz_time != null) {
            params.addBodyParameter("dyjz_time", dyjz_time);
        }
        if (zgtj_time != null) {
            params.addBodyParameter("zgtj_time", zgtj_time);
        }
        // Conditions are always sent, so an empty list still goes out as JSON.
        params.addBodyParameter("situation", JsonUtils.toJSonStr(situations));

        // The dialog is dismissed in both callbacks, before the reply is handled.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        Util.showDialog(dialog, context);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.tenderingAdd, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tenderingAdd", responseInfo.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, status == 1 ? "保存成功" : "发布成功");
                        // RESULT_OK tells the caller that the server accepted the save or the
                        // publish.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's msg is shown as it stands when errcode is not "200".
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 选截止时间 (同 RelationDetailActivity 的时间选择)
     */
    private void showTimePicker(final int which) {
        // The stored value of the chosen deadline, used to preset the picker.
        String current = which == SUBMIT ? dytjjz_time : which == ANSWER ? dyjz_time : zgtj_time;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_submit);
        tv_cancle.setText("取消");
        tv_ok.setText("确定");
        tpv_base.setPickerType(3);
        // With no stored value the pending time starts from the current time, so tapping OK
        // without scrolling stores the present moment.
        if (current == null) {
            newTime = TimeTools.createTime(TimeTools.getCurTime());
        } else {
            newTime = current;
            // The picker is preset to the stored value, which is also the pending value until the
            // wheel moves.
            tpv_base.setTime(TimeTools.parseTime(current));
        }
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each wheel change replaces the pending value only; the field changes only on OK.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the pending time to the deadline field and the text view selected by
                // which.
                if (which == SUBMIT) {
                    dytjjz_time = newTime;
                    showTime(tv_submit_time, newTime);
                } else if (which == ANSWER) {
                    dyjz_time = newTime;
                    showTime(tv_answer_time, newTime);
                } else {
                    zgtj_time = newTime;
                    showTime(tv_file_time, newTime);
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
        // Dims the screen while the picker is open; the dismiss listener restores it on OK, cancel
        // or a touch outside.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // The background, focusable and outside-touchable settings together let a touch outside
        // the window dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // et_title only supplies the window to attach to; the popup shows at the bottom of the
        // screen, centred horizontally.
        pw_timepicker.showAtLocation(et_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddBiddingActivity.this, 1.0f);
            }
        });
    }
}
