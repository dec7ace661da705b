/*
 * Shows one acceptance record for a project: a blank form to add one, or, when an acceptance id
 * arrives in the Intent, a detail view filled from a GET request. onCreate reads the Intent
 * extras, looks up views and then calls initData, which picks the title and the visible actions
 * from the Intent status and the user's unit and level. The fetched Acceptance is kept in a field,
 * and initView copies it into the form and unlocks or locks the fields. The submit text posts the
 * form through uploadAddInfo once isLegal passes, while the pass button and the reject popup send
 * a PUT through acceptanceApproval; either request, on errcode "200", sets RESULT_OK and closes
 * the screen.
 */
package com.mellania.ejianli.ui.yanshou;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验收添加工程
 */
public class YanShouAddProActivity extends BaseActivity {
    @BindView(R.id.bt_no_pass)
    Button btNoPass;
    @BindView(R.id.bt_pass)
    Button btPass;
    @BindView(R.id.ll_confirm)
    LinearLayout llConfirm;
    private TextView tv_tijiao;
    /**
     * Request code for the project picker started from bt_pro_name; onActivityResult only accepts
     * results carrying this code.
     */
    private static final int TO_SELECT_PROJECT = 1;
    /**
     * Looked up in bindView by the same id as btProName, so both fields hold the same button;
     * initData uses this one.
     */
    private Button bt_pro_name;
    /**
     * Same view as tvProName, found by id in bindView.
     */
    private TextView tv_pro_name;
    @BindView(R.id.tv_pro_name)
    TextView tvProName;
    @BindView(R.id.bt_pro_name)
    Button btProName;
    @BindView(R.id.et_jianshe_name)
    EditText etJiansheName;
    @BindView(R.id.et_jianshe_pername)
    EditText etJianshePername;
    @BindView(R.id.et_sheji_name)
    EditText etShejiName;
    @BindView(R.id.et_sheji_pername)
    EditText etShejiPername;
    @BindView(R.id.et_jianli_name)
    EditText etJianliName;
    @BindView(R.id.et_jianli_pername)
    EditText etJianliPername;
    @BindView(R.id.et_shigong_name)
    EditText etShigongName;
    @BindView(R.id.et_shigong_pername)
    EditText etShigongPername;
    private String project_name;
    /**
     * Comes from the Intent and is replaced when a project is picked; it is posted as project_id
     * in uploadAddInfo.
     */
    private String project_id;
    @BindView(R.id.tv_is_pass)
    TextView tvIsPass;
    private String acceptance_id;
    private String project_group_id;
    /**
     * Detail from getDatas; it stays null on the add path, so onRight1Click and showRejectPw check
     * it before reading reject.
     */
    private Acceptance acceptance;
    /**
     * Status from the Intent, not from the fetched record; it drives both initData and initView
     * and is compared only with "0" to "3".
     */
    private String status;
    private String name;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_yanshou_addpro);
        // Must run before initData, which uses llConfirm, and before initView fills the bound edit
        // texts.
        ButterKnife.bind(this);
        fetchIntent();
        // bindView must precede bindListener and initData, which both use tv_tijiao.
        bindView();
        bindListener();
        initData();
    }

    private void bindListener() {
        tv_tijiao.setOnClickListener(this);
    }

    private void initData() {
        // A passed name means the project is fixed, so the picker button is hidden.
        if (name != null) {
            tv_pro_name.setText(name);
            //隐藏"选择工程"按钮
            bt_pro_name.setVisibility(View.GONE);

        }

        // With an acceptance id the screen becomes a detail view; initView repeats the status
        // checks once the record arrives.
        if (acceptance_id != null) {
            //设置标题
            setBaseTitle("详情");
            //从网络获取数据
            getDatas(acceptance_id);
        } else {
            //设置标题
            setBaseTitle(getString(R.string.button_add));
        }
        // "0" or "3": submit shows only when Util.isCurrentUnitIsJianli is true. "1": submit
        // hidden, and pass or reject shown for that unit at user level "2". "2": submit hidden.
        // Any other value leaves the views as the layout set them.
        if ("0".equals(status)) {
            //保存或提交
            if (Util.isCurrentUnitIsJianli(context)) {
                tv_tijiao.setVisibility(View.VISIBLE);
            } else {
                tv_tijiao.setVisibility(View.GONE);
            }
        } else if ("1".equals(status)) {
            //没有任何操作
            tv_tijiao.setVisibility(View.GONE);
            //合格或驳回
            if (Util.isCurrentUnitIsJianli(context) && "2".equals(Util.getLocalUserLevel(context))) {
                // Only ever made visible here; otherwise its visibility is left as is.
                llConfirm.setVisibility(View.VISIBLE);
            }
        } else if ("2".equals(status)) {
            tv_tijiao.setVisibility(View.GONE);
        } else if ("3".equals(status)) {
            //保存或提交
            if (Util.isCurrentUnitIsJianli(context)) {
                tv_tijiao.setVisibility(View.VISIBLE);
            } else {
                tv_tijiao.setVisibility(View.GONE);
            }
            // Status "3" adds the title button that opens the reject reason through onRight1Click.
            setRight1Text("驳回原因");
        }
    }

    private void fetchIntent() {
        name = getIntent().getStringExtra("name");
        project_id = getIntent().getStringExtra("project_id");
        acceptance_id = getIntent().getStringExtra("acceptance_id");
        // The group id comes from SpUtils with a null default rather than from the Intent; both
        // request methods send it.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

        status = getIntent().getStringExtra("status");
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the detail load with the same id.
        getDatas(acceptance_id);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Does nothing until a record with reject text has loaded.
        if (acceptance != null && acceptance.reject != null) {
            showRejectPw();
        }
    }

    /**
     * 显示驳回原因
     */
    private void showRejectPw() {
        final PopupWindow pw_reject = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        pw_reject.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes 80 percent of the screen width, for example 864 pixels on a 1080 pixel
        // display.
        pw_reject.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_yanshou_reject, null);
        final EditText et_reject = (EditText) view.findViewById(R.id.et_reject);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        if (acceptance != null && acceptance.reject != null) {
            et_reject.setText(acceptance.reject);
        }
        // Editable under the same condition that shows the pass and reject buttons; in every other
        // case, such as status "3", the reason is only shown.
        if ("1".equals(status) && Util.isCurrentUnitIsJianli(context) && "2".equals(Util.getLocalUserLevel(context))) {
            //可以更新数据
            et_reject.setEnabled(true);
        } else {
            //不可以更新数据
            et_reject.setEnabled(false);
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if ("1".equals(status) && Util.isCurrentUnitIsJianli(context) && "2".equals(Util.getLocalUserLevel(context))) {
                    //可以更新数据
                    if (!TextUtils.isEmpty(et_reject.getText())) {
                        // Sends status "3" together with the typed reason; an empty reason shows a
                        // toast and sends nothing.
                        acceptanceApproval("3", et_reject.getText().toString());
                    } else {
                        ToastUtils.shortgmsg(context, "拒绝原因不能为空");
                    }
                }
                // The popup closes after every submit tap, whether or not a request was sent.
                pw_reject.dismiss();
            }
        });
        // Dims the activity while the popup is open; the dismiss listener restores full alpha.
        Util.setScreenAlpha(this, 0.7f);
        pw_reject.setContentView(view);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        pw_reject.setBackgroundDrawable(new BitmapDrawable());
        pw_reject.setFocusable(true);
        pw_reject.setOutsideTouchable(true);
        //设置位置
        pw_reject.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        // Set after showing, so it covers closing both by submit and by touching outside.
        pw_reject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(YanShouAddProActivity.this, 1);
            }
        });
    }

    /**
     * Loads the detail with a GET to getAcceptanceDetail plus "/" and the id, sending the stored
     * token as the Authorization header.
     */
    private void getDatas(String acceptance_id) {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getAcceptanceDetail + "/" + acceptance_id, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", "连接成功" + responseInfo.result.toString());
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            // errcode arrives as a string and is parsed; for example "200" gives
                            // 200 and takes the success path.
                            if (Integer.parseInt(str) == 200) {
                                String result = responseInfo.result;
                                // On success msg itself holds the record's JSON, which is parsed
                                // into Acceptance.
                                acceptance = JsonUtils.ToGson(msg, Acceptance.class);
                                if (acceptance != null) {
                                    initView();
                                    UtilLog.e("tag", result);
                                } else {
                                    // A null parse result shows the no-data state instead of
                                    // filling the form.
                                    loadNoData();
                                }
                            } else {
                                ToastUtils.shortgmsg(context, getString(R.string.net_error));
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing errcode or msg key ends in the
                            // no-network state.
                            loadNonet();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", "onFailure");
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                });

    }

    /**
     * Runs only after a successful detail load, so acceptance is non-null here.
     */
    private void initView() {
        tvProName.setText(acceptance.project_name);
        //验收状态
        if (EmptyUtils.isNotEmpty(acceptance.status)) {
            // Maps the record's status to its label: "1" not yet checked, "2" passed, "3" failed;
            // other values leave the label unchanged.
            if ("1".equals(acceptance.status)) {
                tvIsPass.setText("未验收");
            } else if ("2".equals(acceptance.status)) {
                tvIsPass.setText("合格");
            } else if ("3".equals(acceptance.status)) {
                tvIsPass.setText("不合格");
            }
        }
        etJiansheName.setText(acceptance.build_name);
        if (EmptyUtils.isNotEmpty(acceptance.build_user)) {
            etJianshePername.setText(acceptance.build_user);
        } else {
            // Empty person fields lose their hint so a locked form shows them blank.
            etJianshePername.setHint(null);
        }
        etShejiName.setText(acceptance.design_name);
        if (EmptyUtils.isNotEmpty(acceptance.design_uesr)) {
            etShejiPername.setText(acceptance.design_uesr);
        } else {
            etShejiPername.setHint(null);
        }
        etJianliName.setText(acceptance.supervisor_name);
        if (EmptyUtils.isNotEmpty(acceptance.supervisor_user)) {
            etJianliPername.setText(acceptance.supervisor_user);
        } else {
            etJianliPername.setHint(null);
        }
        etShigongName.setText(acceptance.construction_name);
        if (EmptyUtils.isNotEmpty(acceptance.construction_user)) {
            etShigongPername.setText(acceptance.construction_user);
        } else {
            etShigongPername.setHint(null);
        }
        // Same status branches as initData, but here canWork or noWork also sets which fields can
        // be edited.
        if ("0".equals(status)) {
            //保存或提交
            if (Util.isCurrentUnitIsJianli(context)) {
                tv_tijiao.setVisibility(View.VISIBLE);
                canWork();
            } else {
                tv_tijiao.setVisibility(View.GONE);
                noWork();
            }
        } else if ("1".equals(status)) {
            //没有任何操作
            tv_tijiao.setVisibility(View.GONE);
            noWork();
        } else if ("2".equals(status)) {
            tv_tijiao.setVisibility(View.GONE);
            noWork();
        } else if ("3".equals(status)) {
            //保存或提交
            if (Util.isCurrentUnitIsJianli(context)) {
                tv_tijiao.setVisibility(View.VISIBLE);
                canWork();
            } else {
                tv_tijiao.setVisibility(View.GONE);
                noWork();
            }
            setRight1Text("驳回原因");
        }
    }

    /**
     * Unlocks the unit and person fields; the project stays fixed because the record already
     * belongs to one.
     */
    private void canWork() {
        tvProName.setEnabled(false);
        btProName.setVisibility(View.GONE);
        etJiansheName.setEnabled(true);
        etJianshePername.setEnabled(true);
        etShejiName.setEnabled(true);
        etShejiPername.setEnabled(true);
        etJianliName.setEnabled(true);
        etJianliPername.setEnabled(true);
        etShigongName.setEnabled(true);
        etShigongPername.setEnabled(true);
    }

    /**
     * Locks every field for read-only statuses and for users outside the allowed unit.
     */
    private void noWork() {

        tvProName.setEnabled(false);
        btProName.setVisibility(View.GONE);
        etJiansheName.setEnabled(false);
        etJianshePername.setEnabled(false);
        etShejiName.setEnabled(false);
        etShejiPername.setEnabled(false);
        etJianliName.setEnabled(false);
        etJianliPername.setEnabled(false);
        etShigongName.setEnabled(false);
        etShigongPername.setEnabled(false);
    }

    private void bindView() {
        bt_pro_name = (Button) findViewById(R.id.bt_pro_name);
        tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

    }

    /**
     * Checks the project and the four unit names in order and stops at the first empty one with a
     * single toast; the person fields are optional.
     */
    private boolean isLegal() {
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(tvProName.getText().toString())) {
            ToastUtils.shortgmsg(context, "请选择单位工程！");
        } else if (StringUtil.isNullOrEmpty(etJiansheName.getText().toString())) {
            ToastUtils.shortgmsg(context, "请填写建设单位！");
        } else if (StringUtil.isNullOrEmpty(etShejiName.getText().toString())) {
            ToastUtils.shortgmsg(context, "请填写设计单位！");
        } else if (StringUtil.isNullOrEmpty(etJianliName.getText().toString())) {
            ToastUtils.shortgmsg(context, "请填写监理单位！");
        } else if (StringUtil.isNullOrEmpty(etShigongName.getText().toString())) {
            ToastUtils.shortgmsg(context, "请填写施工单位！");
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 发送新增信息
     */
    private void uploadAddInfo() {
        // Handles both a new record and an edit at acceptanceAdd; acceptance_id is sent only when
        // editing.
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        if (token != null) {
            params.addHeader("Authorization", token);
        }
        if (acceptance_id != null) {
            params.addBodyParameter("acceptance_id", acceptance_id);
        }
        params.addBodyParameter("projetc_group_id", project_group_id);
        params.addBodyParameter("project_id", project_id);
        params.addBodyParameter("build_name", etJiansheName.getText().toString());
        // Empty person fields are left out of the body instead of being sent as empty strings.
        if (!StringUtil.isNullOrEmpty(etJianshePername.getText().toString())) {
            params.addBodyParameter("build_user", etJianshePername.getText().toString());
        }
        params.addBodyParameter("design_name", etShejiName.getText().toString());
        if (!StringUtil.isNullOrEmpty(etShejiPername.getText().toString())) {
            params.addBodyParameter("design_uesr", etShejiPername.getText().toString());
        }
        params.addBodyParameter("supervisor_name", etJianliName.getText().toString());
        if (!StringUtil.isNullOrEmpty(etJianliPername.getText().toString())) {
            params.addBodyParameter("supervisor_user", etJianliPername.getText().toString());
        }
        params.addBodyParameter("construction_name", etShigongName.getText().toString());
        if (!StringUtil.isNullOrEmpty(etShigongPername.getText().toString())) {
            params.addBodyParameter("construction_user", etShigongPername.getText().toString());
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.acceptanceAdd, params, new RequestCallBack<String>() {
            // A failed request is only logged; the screen stays open.
            @Override
            public void onFailure(HttpException exception, String error) {
                UtilLog.e("tag", "上传失败" + error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Compared as the string "200" here, unlike the integer parse in getDatas.
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent keeps the earlier project.
        if (requestCode == TO_SELECT_PROJECT && resultCode == RESULT_OK) {
            if (data != null) {
                project_name = data.getStringExtra("project_name");
                project_id = data.getStringExtra("project_id");
                tvProName.setText(project_name);
            }
        }
    }

    @OnClick({R.id.bt_pro_name, R.id.bt_no_pass, R.id.bt_pass})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pass:
                // Passing sends status "2" with no reason; rejecting goes through the popup so a
                // reason can be entered.
                acceptanceApproval("2", null);
                break;
            case R.id.bt_pro_name:
                Intent intent = new Intent(context, MyProjectsListActivity.class);
                startActivityForResult(intent, TO_SELECT_PROJECT);
                break;
            case R.id.bt_no_pass:
                showRejectPw();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its own views first; tv_tijiao got this listener in bindListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tijiao:
                if (isLegal()) {
                    uploadAddInfo();
                }
                break;
        }
    }

    /**
     * 提交验收审批结果
     *
     * @param status
     */
    private void acceptanceApproval(final String status, String reject_reason) {
        // The status parameter shadows the field, so the body and the callback use the value
        // passed in, "2" or "3".
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        if (token != null) {
            params.addHeader("Authorization", token);
        }
        if (acceptance_id != null) {
            params.addBodyParameter("acceptance_id", acceptance_id);
        }
        params.addBodyParameter("projetc_group_id", project_group_id);
        params.addBodyParameter("status", status);
        // reject is added only for the popup path, where the reason is known to be non-empty.
        if (reject_reason != null) {
            params.addBodyParameter("reject", reject_reason);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.acceptanceApproval, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                UtilLog.e("tag", "上传失败" + error.toString());
                // Unlike uploadAddInfo, a failed approval also shows a toast.
                ToastUtils.shortgmsg(context, "失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
