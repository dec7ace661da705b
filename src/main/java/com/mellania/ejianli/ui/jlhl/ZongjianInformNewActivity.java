/*
 * Builds and posts a new supervision notice. The receiver button opens NoticeSelectUnitActivity
 * with the current choice. onActivityResult stores the returned unit ids and names and shows the
 * names. Submit checks that the title and content are non-empty, then addNotice posts them with
 * the type, the target id, the floor flag and the unit ids. On errcode "200" it returns RESULT_OK,
 * with notice_id when the response has one.
 */
package com.mellania.ejianli.ui.jlhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 新建监理通知: informType 为通知类型 (1-4), id 为工程 (或楼层, isFloor 为 true 时) id.
 * 接收单位在 NoticeSelectUnitActivity 里选 (发送方, 按 informType 过滤).
 * 发送成功后返回 RESULT_OK 和新通知的 notice_id.
 */
public class ZongjianInformNewActivity extends BaseActivity {

    /**
     * Request code that tells the unit-selection result apart in onActivityResult.
     */
    private static final int TO_SELECT_UNIT = 1;

    private EditText et_title;
    private EditText et_content;
    private TextView tv_receiver;
    /** 选择公司页返回的接收单位 id 和名称 (逗号分隔), 再次选择时带回; 监理通知不抄送 */
    private String sendToPersonIds = "";
    private String sendToPersonNames = "";
    /**
     * Read from the intent with a default of 1, and sent as the notice type.
     */
    private int informType;
    /**
     * Chooses is_floor "1" or "0" in the request; id is sent as project_id either way.
     */
    private boolean isFloor;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_new_inform);
        setBaseTitle("新建通知");
        informType = getIntent().getIntExtra("informType", 1);
        isFloor = getIntent().getBooleanExtra("isFloor", false);
        id = getIntent().getStringExtra("id");
        et_title = (EditText) findViewById(R.id.notice_et_title);
        et_content = (EditText) findViewById(R.id.notice_et_content);
        tv_receiver = (TextView) findViewById(R.id.notice_tv_receiver);
        findViewById(R.id.notice_bt_receiver).setOnClickListener(this);
        Button bt_submit = (Button) findViewById(R.id.notice_bt_submit);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.notice_bt_receiver) {
            // Passes back the current selection so the chooser can pre-fill it. The copy fields
            // stay empty, and isFromSend marks this as a sender-side pick.
            Intent intent = new Intent(context, NoticeSelectUnitActivity.class);
            intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
            intent.putExtra("informType", informType);
            intent.putExtra("sendToPersonIds", sendToPersonIds);
            intent.putExtra("copyToPersonIds", "");
            intent.putExtra("sendToPersonNames", sendToPersonNames);
            intent.putExtra("copyToPersonNames", "");
            intent.putExtra("isFromSend", true);
            startActivityForResult(intent, TO_SELECT_UNIT);
        }
        // Title is checked before content, so only the first missing field is reported.
        if (v.getId() == R.id.notice_bt_submit) {
            if (StringUtil.isNullOrEmpty(et_title.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "通知标题不能为空");
                return;
            }
            if (StringUtil.isNullOrEmpty(et_content.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "通知内容不能为空");
                return;
            }
            addNotice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice replaces the selection. Cancelling keeps the previous ids and
        // names.
        if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK) {
            // If the chooser omits these extras, both fields become null and unit_ids is sent as
            // null.
            sendToPersonIds = data.getStringExtra("sendToPersonIds");
            sendToPersonNames = data.getStringExtra("sendToPersonNames");
            tv_receiver.setText(sendToPersonNames);
        }
    }

    private void addNotice() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addBodyParameter("project_id", id);
        params.addBodyParameter("is_floor", isFloor ? "1" : "0");
        params.addBodyParameter("type", "" + informType);
        params.addBodyParameter("title", et_title.getText().toString().trim());
        params.addBodyParameter("content", et_content.getText().toString().trim());
        // Comma-separated unit ids from the chooser; it is still empty if no receiver was picked.
        params.addBodyParameter("unit_ids", sendToPersonIds);
        // Each outcome, failure or success, dismisses the dialog before doing anything else.
        final Dialog dialog = Util.createProgressDialog(context, "正在发送...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        addXUtilThread(http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addNotice, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "发送成功");
                        Intent intent = new Intent();
                        // optJSONObject returns null when msg is absent or not an object, so the
                        // result intent then carries no notice_id.
                        JSONObject msg = json.optJSONObject("msg");
                        if (msg != null && msg.has("notice_id")) {
                            intent.putExtra("notice_id", msg.getString("notice_id"));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // On failure, msg is read as a string and shown; if it is missing,
                        // getString throws and the catch below handles it.
                        ToastUtils.shortgmsg(context, json.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any parse problem, including a missing errcode, is only logged and leaves
                    // the page open.
                    e.printStackTrace();
                }
            }
        }));
    }
}
