/*
 * A shared add form for special-purpose records, posted to the logged-in user's unit. Subclasses
 * supply the layout, title, text-field ids with matching parameter names, the period parameter and
 * the URL. onCreate binds the views from those hooks. Clicking submit reads and validates every
 * field and turns the yyyy-MM-dd date into a seconds string. It then posts everything with the
 * stored token and finishes with RESULT_OK when errcode is "200".
 */
package com.mellania.ejianli.ui.jintai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增特种设备 / 特种作业人员共用: 几个必填文本框加一个有效期 (safe_et_date, yyyy-MM-dd),
 * 点 safe_bt_submit 提交到本单位 (unit_id), 成功时 RESULT_OK 返回, 列表页据此刷新.
 * <p>
 * 子类给出布局、标题、各文本框的 id 和对应的参数名 (按提交顺序)、有效期的参数名和接口.
 */
public abstract class AddSpecialItemActivity extends BaseActivity {

    /**
     * One entry per id from fieldIds, in the same order, so the indexes line up with fieldParams.
     */
    private EditText[] fields;
    private EditText et_date;
    private Button bt_submit;

    /** 页面布局 */
    protected abstract int layoutId();

    /** 标题 */
    protected abstract String title();

    /** 必填文本框 (有效期之外) 的 id, 按提交顺序 */
    protected abstract int[] fieldIds();

    /** 与 fieldIds 一一对应的参数名 */
    protected abstract String[] fieldParams();

    /** 有效期 (秒数) 的参数名 */
    protected abstract String periodParam();

    /** 提交的接口 */
    protected abstract String url();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(layoutId());
        setBaseTitle(title());
        // Must run before the listener is set, because bt_submit is null until bindViews finds it.
        bindViews();
        bt_submit.setOnClickListener(this);
    }

    private void bindViews() {
        int[] ids = fieldIds();
        // Sized from fieldIds, so a subclass controls how many required fields exist.
        fields = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = (EditText) findViewById(ids[i]);
        }
        // The date field and submit button use fixed ids, so every subclass layout must contain
        // both.
        et_date = (EditText) findViewById(R.id.safe_et_date);
        bt_submit = (Button) findViewById(R.id.safe_bt_submit);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own clicks first; this method only adds the submit case.
        super.onClick(v);
        if (v.getId() == R.id.safe_bt_submit) {
            submit();
        }
    }

    /**
     * Validates the input, builds the POST and sends it. It returns early, without a request, on
     * any missing field or a bad date.
     */
    private void submit() {
        String[] values = new String[fields.length];
        boolean complete = true;
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText().toString().trim();
            // The non-short-circuit &= still reads and trims every field, so values is fully
            // filled even after an empty one.
            complete &= !TextUtils.isEmpty(values[i]);
        }
        String date = et_date.getText().toString().trim();
        if (!complete || TextUtils.isEmpty(date)) {
            ToastUtils.shortgmsg(context, "请填写完整信息");
            return;
        }
        // 有效期按 yyyy-MM-dd 填写, 以秒数提交 (与详情页修改有效期一致)
        String period = TimeTools.createTime(date, TimeTools.BAR_YMD);
        // A result of "0" is treated as a date that did not parse, and the form stays open.
        if ("0".equals(period)) {
            ToastUtils.shortgmsg(context, "有效期格式应为 yyyy-MM-dd");
            return;
        }
        // The token defaults to null when none is stored, and it is still sent as the
        // Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("unit_id", unit_id);
        String[] names = fieldParams();
        // Indexes names by the fields count, so fieldParams must be at least as long as fieldIds
        // or this throws.
        for (int i = 0; i < fields.length; i++) {
            params.addBodyParameter(names[i], values[i]);
        }
        params.addBodyParameter(periodParam(), period);
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.POST, url(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Clears the loading state before parsing, so it ends whatever the
                        // response says.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Only errcode "200" closes the page. Any other code shows the
                            // server's msg and keeps the input.
                            if ("200".equals(errcode)) {
                                ToastUtils.shortgmsg(context, "添加成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged: no toast is shown and the page
                            // stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure also ends the loading state, so the user can press
                        // submit again.
                        loadSuccess();
                        ToastUtils.shortgmsg(context, "提交失败,请检查网络");
                        UtilLog.e("tag", s);
                    }
                }));
    }
}
