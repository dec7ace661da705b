/*
 * Collects a rejection reason and a count of unfinished items for one patrol record, then posts
 * the rejection to the server once the user confirms it. The record id and total count come from
 * the launching intent, and the auth token comes from SpUtils. `reject` validates the input and
 * opens a yes/no dialog. The yes-listener builds the xUtils POST request, and its callback reads
 * the JSON `errcode`. On "200" the activity returns result code 1 to its caller and finishes; any
 * other outcome keeps the screen open with a toast.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QhPatrolRejectActivity extends BaseActivity {


    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.edt_score)
    EditText edtScore;
    @BindView(R.id.edt_reason)
    EditText edtReason;
    @BindView(R.id.tv_reject)
    TextView tvReject;
    /**
     * Id of the record being rejected, read from the intent extra "patrol_third_id" and sent
     * unchanged as a body parameter.
     */
    private String patrol_third_id;
    /**
     * Total item count as a string from the intent. It is shown in the label and used as the upper
     * bound in `isValidCount`.
     */
    private String count;
    private String token;
    /**
     * Held in a field so the anonymous dialog listener can read the value validated just before
     * the dialog opens.
     */
    private String changeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_qh_patrol_reject, R.id.rl_top, 0);
        ButterKnife.bind(this);
        fetchIntent();
        setListener();
        // Must run after `fetchIntent`, since `count` is only set there. With no "count" extra the
        // label reads "总数null".
        tvScore.setText("个(总数" + count + "个)");
    }

    private void fetchIntent() {
        patrol_third_id = getIntent().getStringExtra("patrol_third_id");
        count = getIntent().getStringExtra("count");
        // Token defaults to null when none is stored, and it is passed as the Authorization header
        // as is.
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        tvReject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_reject:
                reject();
                break;
        }
    }

    /**
     * Accepts only an integer in 1..count. For example "3" with count "5" gives true, while "0",
     * "6" and "abc" give false. A null or non-numeric `count` also lands in the catch, because
     * `Integer.parseInt` throws `NumberFormatException`.
     */
    private boolean isValidCount(String changeCount, String count) {
        try {
            int n = Integer.parseInt(changeCount);
            return n > 0 && n <= Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void reject() {
        // The reason is checked before the count, so only the first missing field is reported.
        // Both checks trim, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "驳回理由不能为空！");
        } else if (TextUtils.isEmpty(edtScore.getText().toString().trim())){
            ToastUtils.shortgmsg(this, "未整改个数不能为空！");
        } else {
            changeCount = edtScore.getText().toString().trim();
            if (isValidCount(changeCount, count)) {
                Util.showDialog(context, "是否驳回?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user picks "是". The request is built inside
                        // the confirm listener from the field values at that moment.
                        String url = ConstantUtils.rejectQHPatrolThird;
                        RequestParams params = new RequestParams();
                        params.addHeader("Authorization", token);
                        params.addBodyParameter("patrol_third_id", patrol_third_id);
                        params.addBodyParameter("type", "1");
                        params.addBodyParameter("unfinished", changeCount);
                        params.addBodyParameter("reject_content", edtReason.getText().toString().trim());
                        HttpUtils utils = new HttpUtils();
                        // The progress dialog is dismissed first in both `onFailure` and
                        // `onSuccess`, so it never stays up after a response.
                        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
                        dialog.show();
                        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dialog.dismiss();
                                Log.e("tag", responseInfo.result.toString() + "");
                                try {
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    // `getString` throws `JSONException` when "errcode" or "msg"
                                    // is missing. The catch only prints the trace, so the screen
                                    // stays open with no toast.
                                    String result = json.getString("errcode");
                                    String msg = json.getString("msg");
                                    if (result.equals("200")) {
                                        ToastUtils.shortgmsg(context, "驳回成功");
                                        // Result code 1 with the original intent lets the caller
                                        // tell a successful rejection from a back press.
                                        setResult(1, getIntent());
                                        finish();
                                    } else {
                                        ToastUtils.shortgmsg(context, "驳回失败");
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }
                        });
                    }
                }, new DialogButtonOnClickListener() {
                    // Choosing "否" takes no action here.
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {
                ToastUtils.shortgmsg(context,"请输入正确个数！");
            }
        }
    }
}
