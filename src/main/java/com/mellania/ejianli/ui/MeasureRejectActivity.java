/*
 * Shows a feedback text box for rejecting an actual-measure task, or shows the reject reason
 * passed in, read-only. onCreate reads the intent extras, binds views, and initDatas picks the
 * mode from reject_reason and registers the activity with ActivityCollector. In edit mode the
 * confirm button sends a PUT with confirm_result "1" and the typed reason. On errcode 200 it adds
 * a track entry through AddTrackUtils, whose callback finishes every collected activity.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureRejectActivity extends BaseActivity {
    private ProgressBar pb;
    private EditText et;
    /**
     * True only when no reject_reason was passed in; it controls whether the text is editable and
     * whether the confirm button text is set.
     */
    private boolean isEditable = false;
    // 驳回意见
    private String reject_reason;
    private String actual_measure_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.base_edittext);
        // The extras must be read before initDatas, which branches on reject_reason.
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        reject_reason = intent.getStringExtra("reject_reason");
        actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_edittext);
        et = (EditText) findViewById(R.id.et_base_edittext);
    }

    private void initDatas() {
        setBaseTitle("反馈");
        // Registering here lets ActivityCollector.finishAll close this screen together with the
        // others after a successful rejection.
        ActivityCollector.addActivity(MeasureRejectActivity.this);
        if (StringUtil.isNullOrEmpty(reject_reason)) {
            isEditable = true;
        } else {
            isEditable = false;
        }
        if (isEditable) {
            setRight1Text("确定");
            et.setEnabled(true);
        } else {
            et.setEnabled(false);
            et.setText(reject_reason);
        }

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();

        // The text is trimmed, so input made only of whitespace counts as empty and nothing is
        // sent.
        if (StringUtil.isNullOrEmpty(et.getText().toString().trim())) {
            // The 0 duration is Toast.LENGTH_SHORT.
            Toast.makeText(context, "你当前反驳原因为空", 0).show();
        } else {

            Dialog dialog = Util.createProgressDialog(context, "驳回中...");
            dialog.show();
            String token = SpUtils.getInstance(MeasureRejectActivity.this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            // Sent as a JSON body such as
            // {"actual_measure_task_id":"42","confirm_result":"1","reject_reason":"size off"},
            // with the reason trimmed as in the check above.
            Map<String, String> map = new HashMap<>();
            map.put("actual_measure_task_id", actual_measure_task_id);
            map.put("confirm_result", "1");
            map.put("reject_reason", et.getText().toString().trim());
            Gson gson = new Gson();
            // If building the entity fails, the exception is swallowed and the PUT goes out
            // without a body.
            try {
                StringEntity entity = new StringEntity(gson.toJson(map), "UTF-8");
                params.setBodyEntity(entity);
            } catch (Exception e) {
            }
            http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmActualMeasureTask, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // The progress dialog is dismissed in both callbacks, so it never stays up
                    // after a reply.
                    dialog.dismiss();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", 0).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dialog.dismiss();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(arg0.result);
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        UtilLog.e("tag", arg0.result);
                        // errcode is compared as an int, so "200" matches; any other code shows
                        // the server's msg and leaves the screen open.
                        if (Integer.parseInt(errcode) == 200) {
                            Toast.makeText(context, "驳回成功", 0).show();
                            String project_group_id = SpUtils.getInstance(MeasureRejectActivity.this.context).get("project_group_id", null);
                            // Adds the track entry with true, the stored group id (null if none is
                            // stored), "9" and the task id; when its callback fires, every
                            // activity registered in ActivityCollector is finished, including this
                            // one.
                            AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "9", actual_measure_task_id, new AddTrackCallBack() {
                                @Override
                                public void finishNow(boolean isFinishActivity) {
                                    ActivityCollector.finishAll();
                                }
                            });
                        } else {
                            Toast.makeText(context, msg, 0).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
