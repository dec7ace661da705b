/*
 * Shows and saves the PM2.5 or PM10 warning settings of the current project group. The intent's
 * "type" picks which standard panel is visible and is sent with both requests. getData loads the
 * stored settings into pmSetBean, and setData fills the form from it and decides whether this user
 * may edit. The save button checks the input and posts it through reserveData, which reloads on
 * success. is_open, send_user_id and pmSetBean are shared between the switch listener, the picker
 * result and both network callbacks, so each of them affects what the next save sends.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PMSetBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pm设置
 */
public class PmTwoFiveSetActivity extends BaseActivity {

    /**
     * Read from shared preferences in fetchIntent; user_id is later compared with the settings'
     * administrator to decide whether the form stays editable.
     */
    private String project_group_id;
    private String user_id;
    private String type;


    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private TextView tv_manage_name;
    private ImageView iv_send_manage;
    private TextView tv_title;
    private Switch switch_select;
    private LinearLayout ll_alert_count;
    private EditText edit_alert_count;
    private LinearLayout ll_content;
    private EditText edit_content;
    private LinearLayout ll_cycle;
    private EditText edit_alert_cycle;
    private TextView tv_reserve;
    private LinearLayout ll_pm_ten;
    private LinearLayout ll_pm_two_five;

    /**
     * Request code that ties the administrator picker started in onClick to the branch in
     * onActivityResult.
     */
    private static final int SEND_MANAGE = 1;


    /**
     * "1" or "0" as posted to the server; set by the switch listener, by setData from the loaded
     * bean, and by the no-settings branch of getData.
     */
    private String is_open;
    /**
     * Administrator picked in this session; reserveData prefers it over the administrator named in
     * pmSetBean.
     */
    private String send_user_id;
    /**
     * Last settings parsed from the server; stays null until a load succeeds with parseable
     * content.
     */
    private PMSetBean pmSetBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_pm_two_five_set, R.id.rl_top, R.id.scroll_view);

        // type must be read and the views bound before initData uses them; getData runs last
        // because its callback writes to the bound views.
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }


    /**
     * 根据type不同 加载不同的界面
     */
    private void initData() {
        // Only the exact string "1" selects PM2.5; any other value, including a missing extra,
        // falls through to PM10.
        if ("1".equals(type)) {
            tv_title.setText("PM2.5国家标准");
            ll_pm_two_five.setVisibility(View.VISIBLE);
            ll_pm_ten.setVisibility(View.GONE);
        } else {
            tv_title.setText("PM10国家标准");
            ll_pm_two_five.setVisibility(View.GONE);
            ll_pm_ten.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(this).get("project_group_id", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        type = getIntent().getStringExtra("type");

    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_manage_name = (TextView) findViewById(R.id.tv_manage_name);
        iv_send_manage = (ImageView) findViewById(R.id.iv_send_manage);
        tv_title = (TextView) findViewById(R.id.tv_title);
        switch_select = (Switch) findViewById(R.id.switch_select);
        ll_alert_count = (LinearLayout) findViewById(R.id.ll_alert_count);
        edit_alert_count = (EditText) findViewById(R.id.edit_alert_count);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        edit_content = (EditText) findViewById(R.id.edit_content);
        ll_cycle = (LinearLayout) findViewById(R.id.ll_cycle);
        edit_alert_cycle = (EditText) findViewById(R.id.edit_alert_cycle);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);

        ll_pm_ten = (LinearLayout) findViewById(R.id.ll_pm_ten);
        ll_pm_two_five = (LinearLayout) findViewById(R.id.ll_pm_two_five);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_send_manage.setOnClickListener(this);
        // The three input rows follow the switch. The listener also runs when setData or getData
        // call setChecked and the state actually changes, so is_open stays in step with what is
        // shown.
        switch_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_open = "1";
                    ll_alert_count.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    ll_cycle.setVisibility(View.VISIBLE);
                } else {
                    is_open = "0";
                    ll_alert_count.setVisibility(View.GONE);
                    ll_content.setVisibility(View.GONE);
                    ll_cycle.setVisibility(View.GONE);
                }
            }
        });
        tv_reserve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below only reacts to this
        // screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reserve:
                // Checks run in order (warning value, remark, cycle), and the first empty field
                // shows its toast and stops the save.
                if (StringUtil.isNullOrEmpty(edit_alert_count.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入预警值");
                    return;
                }
                if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入备注");
                    return;
                }
                if (StringUtil.isNullOrEmpty(edit_alert_cycle.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入预警周期");
                    return;
                }
                // 当预警周期小于6或者大于24 则不能提交
                if (Integer.parseInt(edit_alert_cycle.getText().toString().trim()) < 6 || Integer.parseInt(edit_alert_cycle.getText().toString().trim()) > 24) {
                    ToastUtils.shortgmsg(getApplicationContext(), "预警周期不能小于6小时，大于24小时");
                    return;
                }
                // Reached only with all three fields filled and a cycle from 6 to 24 inclusive,
                // e.g. 12 passes while 5 or 25 stop at the toast above.
                reserveData();
                break;
            case R.id.iv_send_manage:
                // The chosen person comes back through onActivityResult under SEND_MANAGE.
                Intent intent = new Intent(this, PMPeopleActivity.class);
                startActivityForResult(intent, SEND_MANAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result from the picker is used; the id is kept for the next save and
        // the name goes into the label, while pmSetBean is left unchanged.
        if (requestCode == SEND_MANAGE && resultCode == RESULT_OK) {
            send_user_id = data.getStringExtra("user_id");
            String name = data.getStringExtra("name");
            tv_manage_name.setText("管理员：" + name);
        }
    }

    /**
     * 请求保存数据的方法
     */
    private void reserveData() {
        // Sends the form as a POST body with the stored token in the Authorization header, behind
        // a progress dialog.
        String url = ConstantUtils.environmentStandardSave;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("type", type);
        // Whatever is_open holds at this moment is sent, whether it came from the switch or from
        // the loaded settings.
        params.addBodyParameter("is_open", is_open);
        // A user_id is sent when an administrator was picked or the loaded settings already name
        // one. A newly picked administrator takes precedence over the loaded one.
        if (!StringUtil.isNullOrEmpty(send_user_id)) {
            params.addBodyParameter("user_id", send_user_id);
        } else if (pmSetBean != null && !StringUtil.isNullOrEmpty(pmSetBean.user_id)) {
            params.addBodyParameter("user_id", pmSetBean.user_id);
        }
        // Values go as trimmed text; the earlier checks make sure none is empty.
        params.addBodyParameter("warning_value", "" + edit_alert_count.getText().toString().trim());
        params.addBodyParameter("remark", "" + edit_content.getText().toString().trim());
        params.addBodyParameter("warning_cycle", "" + edit_alert_cycle.getText().toString().trim());
        // The dialog is dismissed in both the success and failure callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    // The reply carries errcode and msg; "200" counts as saved. After a save,
                    // getData reloads so the form and pmSetBean show what was stored. A reply
                    // missing either key is only printed, with the dialog already closed.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "保存成功！");
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                UtilLog.e("tag", "" + s.toString());
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 请求获取数据的方法
     */
    private void getData() {
        // Fetches the settings with a GET carrying project group and type as query parameters, and
        // drives the base class's loading states through loadStart, loadSuccess and loadNonet.
        String url = ConstantUtils.getEnvironmentStandard;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        // This local copy is read with getString and shadows the field filled in fetchIntent.
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", type);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // On success msg holds the settings as JSON text. A null parse result
                        // means there is nothing stored for this group and type.
                        pmSetBean = JsonUtils.ToGson(msg, PMSetBean.class);
                        if (pmSetBean != null) {
                            setData();
                        } else {
                            // With nothing stored, a unit for which isCurrentUnitIsShigongfang
                            // holds gets the switch turned on so it can create settings. For any
                            // other unit the picker, the inputs, the save button and the switch
                            // are locked.
                            if (Util.isCurrentUnitIsShigongfang(context)) {
                                is_open = "1";
                                tv_manage_name.setText("管理员：");
                                switch_select.setChecked(true);
                            } else {
                                tv_manage_name.setText("管理员：");
                                iv_send_manage.setVisibility(View.GONE);
                                edit_alert_cycle.setEnabled(false);
                                edit_content.setEnabled(false);
                                edit_alert_count.setEnabled(false);
                                tv_reserve.setVisibility(View.GONE);
                                switch_select.setClickable(false);
                            }
                        }
                    } else {
                        // A non-200 code is shown as a failed load together with the server's
                        // message.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 设置界面数据
     */
    private void setData() {
        // With an administrator named, the label shows user_name and the picker is offered, though
        // the ownership check at the end can still hide it.
        if (!StringUtil.isNullOrEmpty(pmSetBean.user_id)) {
            tv_manage_name.setText("管理员：" + pmSetBean.user_name);
            iv_send_manage.setVisibility(View.VISIBLE);
        } else {
            tv_manage_name.setText("管理员：");
            // Without an administrator, a unit for which isCurrentUnitIsShigongfang holds gets the
            // switch on and an empty, editable form, and the rest of this method is skipped.
            if (Util.isCurrentUnitIsShigongfang(context)) {
                is_open = "1";
                switch_select.setChecked(true);
                return;
            } else {
                iv_send_manage.setVisibility(View.GONE);
            }
        }
        // Any is_open other than "1", including null, hides the rows and unchecks the switch.
        if ("1".equals(pmSetBean.is_open)) {
            is_open = pmSetBean.is_open;
            ll_alert_count.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.VISIBLE);
            ll_cycle.setVisibility(View.VISIBLE);
            switch_select.setChecked(true);
        } else {
            is_open = pmSetBean.is_open;
            ll_alert_count.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            ll_cycle.setVisibility(View.GONE);
            switch_select.setChecked(false);
        }
        // Only non-empty stored values overwrite a field, so an empty value leaves the field's
        // current text in place.
        if (!StringUtil.isNullOrEmpty(pmSetBean.warning_value)) {
            edit_alert_count.setText(pmSetBean.warning_value);
        }
        if (!StringUtil.isNullOrEmpty(pmSetBean.remark)) {
            edit_content.setText(pmSetBean.remark);
        }
        if (!StringUtil.isNullOrEmpty(pmSetBean.warning_cycle)) {
            edit_alert_cycle.setText(pmSetBean.warning_cycle);
        }
        // Editing stays open only when the logged-in user is the stored administrator; e.g. user
        // "7" with administrator "9" gets a read-only form with picker, inputs, save button and
        // switch locked. This runs last, so it overrides the picker visibility set above.
        if (user_id.equals(pmSetBean.user_id)) {
            iv_send_manage.setVisibility(View.VISIBLE);
        } else {
            iv_send_manage.setVisibility(View.GONE);
            edit_alert_cycle.setEnabled(false);
            edit_content.setEnabled(false);
            edit_alert_count.setEnabled(false);
            tv_reserve.setVisibility(View.GONE);
            switch_select.setClickable(false);
        }
    }
}
