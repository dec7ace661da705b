/*
 * Builds and posts one notice to a single receiving unit. The receiver button opens
 * InformSelectCompanyListActivity, and the unit it returns is kept in receiveUnit and shown by
 * name. The submit button checks title, content and unit in that order, and only then calls
 * addInform. addInform sends a form POST with the token, group, texts, type and receiver JSON, and
 * shows a progress dialog until a callback runs. On errcode 200 it returns the first new notice id
 * to the caller and closes.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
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

import java.io.Serializable;
import java.util.List;

/**
 * 新建通用通知 (例如交房任务要整改时): 标题、内容、接收单位, 发送到 addExtraNoticeV2.
 * 发送成功后以结果码 1 返回, 带上新通知的 notice_id.
 */
public class InformCommonNewActivity extends BaseActivity {

    /**
     * Request code for the unit picker, matched in onActivityResult.
     */
    private static final int TO_SELECT_UNIT = 1;
    /** 发送成功的结果码 (HouseTaskDetailActivity 按 1 刷新) */
    private static final int RESULT_SEND = 1;

    private EditText et_title;
    private EditText et_content;
    private TextView tv_receiver;
    private Button bt_receiver;
    private Button bt_submit;

    /**
     * Taken from the caller and sent as "type"; it is 0 when the extra is absent.
     */
    private int informType;
    /**
     * Optional; addInform sends it only when it is not empty.
     */
    private String house_delivery_task_id;
    /** 接收单位 */
    private NoticeCompanyBean.MsgBean.UnitsBean receiveUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_new_inform);
        setBaseTitle("新建通知");
        informType = getIntent().getIntExtra("informType", 0);
        house_delivery_task_id = getIntent().getStringExtra("house_delivery_task_id");

        et_title = (EditText) findViewById(R.id.notice_et_title);
        et_content = (EditText) findViewById(R.id.notice_et_content);
        tv_receiver = (TextView) findViewById(R.id.notice_tv_receiver);
        bt_receiver = (Button) findViewById(R.id.notice_bt_receiver);
        bt_submit = (Button) findViewById(R.id.notice_bt_submit);
        // Both buttons route to onClick below, which tells them apart by view id.
        bt_receiver.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.notice_bt_receiver:
                startActivityForResult(new Intent(context, InformSelectCompanyListActivity.class), TO_SELECT_UNIT);
                break;
            case R.id.notice_bt_submit:
                // Text is trimmed first, so a title of only spaces counts as empty. Checks stop at
                // the first failure, so only one toast shows at a time.
                if (StringUtil.isNullOrEmpty(et_title.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "通知标题不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "通知内容不能为空");
                    return;
                }
                if (receiveUnit == null) {
                    ToastUtils.shortgmsg(context, "接收单位不能为空");
                    return;
                }
                addInform();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick that carries data is read; a cancelled pick keeps the previous
        // receiver.
        if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK && data != null) {
            receiveUnit = (NoticeCompanyBean.MsgBean.UnitsBean) data.getSerializableExtra("company_info");
            if (receiveUnit != null) {
                tv_receiver.setText(receiveUnit.name);
            }
        }
    }

    private void addInform() {
        // 接收人 json: 每个单位一项, 不指定具体人员
        JSONObject unit = new JSONObject();
        try {
            // The id is sent as text, so unit 35 ends up in the request as a receiver array like
            // [{"unit_id":"35","users":[]}].
            unit.put("unit_id", "" + receiveUnit.unit_id);
            unit.put("users", new org.json.JSONArray());
        } catch (Exception e) {
            // A failure here is only logged, and the request still goes out with whatever the
            // object holds.
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addBodyParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addBodyParameter("title", et_title.getText().toString().trim());
        params.addBodyParameter("content", et_content.getText().toString().trim());
        params.addBodyParameter("type", "" + informType);
        // Every notice this page creates is sent with "0".
        params.addBodyParameter("is_private", "0");
        // The single unit object is wrapped in brackets by hand to form a one-element JSON array.
        params.addBodyParameter("recives", "[" + unit.toString() + "]");
        // Added only when the caller passed a non-empty task id.
        if (!StringUtil.isNullOrEmpty(house_delivery_task_id)) {
            params.addBodyParameter("house_delivery_task_id", house_delivery_task_id);
        }
        // Each callback dismisses this dialog before doing anything else.
        final Dialog dialog = Util.createProgressDialog(context, "正在发送...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        addXUtilThread(http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addExtraNoticeV2, params, new RequestCallBack<String>() {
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
                    String msg = json.getString("msg");
                    // The errcode is compared as text. Any other value shows the server's msg and
                    // keeps the page open for another try.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "发送成功");
                        NoticeBean noticeBean = JsonUtils.ToGson(msg, NoticeBean.class);
                        Intent intent = new Intent();
                        // Only the first id is returned, even when msg lists several. Without ids
                        // the result still goes back, just without "notice_id".
                        if (noticeBean != null && Util.isListNotNull(noticeBean.noticeIds)) {
                            intent.putExtra("notice_id", "" + noticeBean.noticeIds.get(0));
                        }
                        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so
                        // callers must check for 1.
                        setResult(RESULT_SEND, intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged; the page stays open with no
                    // toast.
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * addExtraNoticeV2 成功时的 msg: 新建的通知 id (每个接收单位一条)
     */
    public static class NoticeBean implements Serializable {
        /**
         * Filled by JsonUtils from msg; the first entry becomes the "notice_id" extra.
         */
        public List<String> noticeIds;
    }
}
