/*
 * Shows one tender announcement fetched by id, and lets the viewer revoke it, enroll their unit in
 * it, or pay an unpaid entry fee. onCreate reads the announcement id and the stored token, unit
 * and user ids, binds the views and calls getData, whose response fills
 * engineeringAnnounceDetailBean and drives setData. setData uses the bean and the stored ids to
 * decide which of the revoke button, the enrolled-units row and the enroll/pay button appear, and
 * stores send_pay_status and tender_announcement_unit_id for the click handler. Enrolling and
 * paying go through a dialog built by initTotal and showEnroll, then enrollCompany or enrollOrder,
 * whose order strings go to aliPayUtill; a successful revoke, a fee-free enrollment and the
 * payment callback all call getData again so the page follows the server state.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.EngineeringAnnounceDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.AliPayUtill;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情
 *
 */
public class EngineeringAnnounceDetailActivity extends BaseActivity {

    /**
     * Announcement id taken from the launching intent; sent with the detail, revoke and enroll
     * requests.
     */
    private String tender_announcement_id;
    /**
     * Read from SpUtils and sent as the Authorization header on every request here.
     */
    private String token;
    /**
     * The viewer's unit id, defaulting to "" when not stored. It is compared with insert_unit_id
     * to tell whether the viewer's unit published the announcement, and with each enrolled unit's
     * unit_id to find the viewer's own entry.
     */
    private String unit_id;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_content;
    private ScrollView scroll_view;
    private TextView tv_hint_title;
    private TextView tv_announce;
    private TextView tv_announce_title;
    private TextView tv_hint_content;
    private TextView tv_content;
    private LinearLayout ll_switch_project;
    private TextView tv_agent;
    private TextView tv_registered_capital;
    private TextView tv_other_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_publish_company;
    private TextView tv_publish_time;
    private TextView tv_cancel_time;
    private RelativeLayout rl_announce_time;
    private TextView tv_announce_time;
    private RelativeLayout rl_enroll_time;
    private TextView tv_enroll_time;
    private TextView tv_send;
    private View view_enroll_company;
    private RelativeLayout rl_enroll_company;
    private TextView tv_attachment;
    private LinearLayout ll_attachment;
    private TextView tv_file_money;
    private TextView tv_draw_money;
    private TextView tv_announce_number;
    private TextView tv_cancel;
    private Dialog dialog;

    /**
     * Last parsed detail response; null until the first successful getData, and dereferenced by
     * onClick and showEnroll.
     */
    private EngineeringAnnounceDetailBean engineeringAnnounceDetailBean;
    /**
     * "1" routes a tv_send click to enrollOrder to pay an unpaid fee; any other value, including
     * null, routes it to showEnroll. setData assigns it only when the viewer's unit is already
     * registered.
     */
    private String send_pay_status;
    /**
     * Enrollment record id of the viewer's unit while its fee is unpaid; cleared on every
     * successful getData, filled in setData, then sent by enrollOrder.
     */
    private String tender_announcement_unit_id;
    /**
     * From the intent extra "add", default false; the 报名 button is offered only when it is true.
     */
    private boolean add;
    private String user_level;
    private String user_id;
    /**
     * Window of the dialog made by initTotal; showEnroll replaces its content and looks up its
     * views through it.
     */
    private Window window;
    private EditText edit_person_name;
    private EditText edit_person_phone;
    /**
     * Enrollment dialog, created through initTotal, dismissed by enrollCompany when there is no
     * fee and by the payment callback after paying.
     */
    private AlertDialog alertDialog;

    /**
     * 调用阿里支付
     */
    private AliPayUtill aliPayUtill = new AliPayUtill(new AliPayUtill.OnRedPaperDataChangeListener() {
        @Override
        public void OnRedPaperDataChange(int change) {
            // The enrollment dialog may still be open while paying, so it is closed here whatever
            // the outcome; it is null if showEnroll has never run, as when paying an unpaid fee
            // straight from the 待支付 button.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // Code 1 shows the success toast and code 2 the failure toast; any other code shows
            // nothing.
            if (change == 1) {//支付成功
                ToastUtils.centermsg(context, "支付成功！");
            } else if (change == 2) {//支付失败
                ToastUtils.centermsg(context, "支付失败！");
            }
            // Reloads the detail for every code, so the button state (已报名, 待支付) follows the server
            // after payment.
            getData();
        }
    }, this);
    /**
     * Fee lines inside the enrollment dialog, rebound on each showEnroll call.
     */
    private TextView tv_buy_file;
    private TextView tv_drawing_deposit;
    /**
     * Total fee computed by showEnroll; enrollCompany reads it to choose between starting payment
     * and finishing directly, so showEnroll must set it before submit is clicked.
     */
    private float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_engineering_announce_detail, R.id.rl_top, R.id.ll_content);
        // Order matters: fetchIntent must run before getData because the request needs the id and
        // token, and bindViews must run before setListener and before any response reaches
        // setData.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    /**
     * Reads the announcement id and the add flag from the intent, and the token, unit id, user
     * level and user id from SpUtils, each string defaulting to "" when absent.
     */
    private void fetchIntent() {
        tender_announcement_id = getIntent().getStringExtra("tender_announcement_id");
        add = getIntent().getBooleanExtra("add", false);
        token = SpUtils.getInstance(this).getString("token", "");
        unit_id = SpUtils.getInstance(this).getString("unit_id", "");
        user_level = SpUtils.getInstance(context).getString(
                "userlevel", "");
        user_id = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_hint_title = (TextView) findViewById(R.id.tv_hint_title);
        tv_announce = (TextView) findViewById(R.id.tv_announce);
        tv_announce_title = (TextView) findViewById(R.id.tv_announce_title);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_switch_project = (LinearLayout) findViewById(R.id.ll_switch_project);
        tv_agent = (TextView) findViewById(R.id.tv_agent);
        tv_registered_capital = (TextView) findViewById(R.id.tv_registered_capital);
        tv_other_content = (TextView) findViewById(R.id.tv_other_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_publish_company = (TextView) findViewById(R.id.tv_publish_company);
        tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
        tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);
        rl_announce_time = (RelativeLayout) findViewById(R.id.rl_announce_time);
        tv_announce_time = (TextView) findViewById(R.id.tv_announce_time);
        rl_enroll_time = (RelativeLayout) findViewById(R.id.rl_enroll_time);
        tv_enroll_time = (TextView) findViewById(R.id.tv_enroll_time);
        tv_send = (TextView) findViewById(R.id.tv_send);
        view_enroll_company = findViewById(R.id.view_enroll_company);
        rl_enroll_company = (RelativeLayout) findViewById(R.id.rl_enroll_company);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        tv_file_money = (TextView) findViewById(R.id.tv_file_money);
        tv_draw_money = (TextView) findViewById(R.id.tv_draw_money);
        tv_announce_number = (TextView) findViewById(R.id.tv_announce_number);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void setListener() {
        // tv_send is not registered here; setData attaches or removes its listener depending on
        // the enrollment state.
        iv_back.setOnClickListener(this);
        rl_enroll_company.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Reached only after setData has attached this listener to tv_send: an unpaid fee
            // ("1") goes straight to payment, otherwise the enrollment form opens.
            case R.id.tv_send:
                if ("1".equals(send_pay_status)) {
                    enrollOrder();
                } else {
                    showEnroll();
                }
                break;
            case R.id.tv_cancel:
                // The first button's handler is empty, so it only closes the dialog; only the
                // second button sends the revoke request.
                Util.showDialog(context, "撤销后该公告失效", "取消", "撤销", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                break;
            case R.id.rl_enroll_company:
                // The cast requires the runtime type of units to be Serializable, otherwise
                // ClassCastException is thrown.
                Intent intent = new Intent(this, EnrollCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("units", (Serializable) engineeringAnnounceDetailBean.units);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the announcement id to the revoke endpoint behind a progress dialog; errcode "200"
     * shows a toast and reloads, any other errcode switches the page to the no-network state.
     */
    private void cancel() {
        String url = ConstantUtils.repealTenAnn;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tender_announcement_id", tender_announcement_id);

        dialog = Util.createProgressDialog(context, "正在撤销");
        dialog.show();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getTenAnnReceivedUnit", arg0.result.toString());
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    // Return value unused; a response without msg throws JSONException here, which
                    // is caught below so neither branch runs.
                    json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "撤销成功", true);
                        getData();
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Builds a blank dialog as wide as the screen minus Util.dip2px(context, 60); for example, if
     * that call returns 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        // An AlertDialog with no view that can take input focus blocks the soft keyboard; setting
        // an EditText before show keeps the keyboard usable for the text fields showEnroll puts in
        // later.
        EditText editText = new EditText(context);
        alertDialog.setView(editText);
        // Shown before the width is changed and before showEnroll replaces the content view,
        // because the dialog lays out its own content when it is first shown.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        //获取当前窗体对象
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * Opens the enrollment form, totals the fees the bean declares and labels the submit button to
     * match; submit validates both fields before calling enrollCompany.
     */
    private void showEnroll() {
        initTotal();
        // Reset on each opening so fees from an earlier dialog are not counted twice.
        amount = 0f;
        window.setContentView(R.layout.pw_announce_enroll);
        edit_person_name = (EditText) window.findViewById(R.id.edit_person_name);
        edit_person_phone = (EditText) window.findViewById(R.id.edit_person_phone);
        tv_buy_file = (TextView) window.findViewById(R.id.tv_buy_file);
        tv_drawing_deposit = (TextView) window.findViewById(R.id.tv_drawing_deposit);
        final TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

        // isEmpty is checked first so parseFloat never sees null or ""; a non-empty value that is
        // not a number throws NumberFormatException. Example: file_cost "50" and drowing_diposit
        // "" give amount 50 and the label 提交并支付, while "0" and "0" give 0 and 提交.
        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.file_cost) && Float.parseFloat(engineeringAnnounceDetailBean.file_cost) > 0) {
            amount += Float.parseFloat(engineeringAnnounceDetailBean.file_cost);
            tv_buy_file.setVisibility(View.VISIBLE);
            tv_buy_file.setText("报名需要交纳【招标/资审文件购买费】" + engineeringAnnounceDetailBean.file_cost + "元");
        } else {
            tv_buy_file.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.drowing_diposit) && Float.parseFloat(engineeringAnnounceDetailBean.drowing_diposit) > 0) {
            amount += Float.parseFloat(engineeringAnnounceDetailBean.drowing_diposit);
            tv_drawing_deposit.setVisibility(View.VISIBLE);
            tv_drawing_deposit.setText("报名需要交纳【图纸押金】" + engineeringAnnounceDetailBean.drowing_diposit + "元");
        } else {
            tv_drawing_deposit.setVisibility(View.GONE);
        }


        if (amount > 0) {
            tv_submit.setText("提交并支付");
        } else {
            tv_submit.setText("提交");
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty; the name is
                // checked before the phone.
                if (TextUtils.isEmpty(edit_person_name.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入联系人！");
                } else if (TextUtils.isEmpty(edit_person_phone.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入联系方式！");
                } else {
                    enrollCompany(edit_person_name.getText().toString().trim(),
                            edit_person_phone.getText().toString().trim());
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the contact name and phone to the enroll endpoint. With errcode "200" and a fee
     * (amount > 0), result "1" hands orderString to aliPayUtill and any other result toasts
     * subMsg; without a fee the dialog closes and the page reloads. On the payment path the dialog
     * stays open until the payment callback closes it.
     */
    private void enrollCompany(String contacts, String phone) {
        String url = ConstantUtils.addTenAnnUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tender_announcement_id", tender_announcement_id);
        params.addBodyParameter("contacts", contacts);
        params.addBodyParameter("phone", phone);

        dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("addTenAnnUnit", arg0.result.toString());
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // msg holds a nested JSON object with result and, depending on result,
                        // orderString or subMsg; a missing key throws JSONException, which is
                        // caught below.
                        JSONObject jsonMsg = new JSONObject(msg);
                        String result = jsonMsg.getString("result");
                        if (amount > 0) {
                            if ("1".equals(result)) {
                                String orderString = jsonMsg.getString("orderString");
                                aliPayUtill.payV2(orderString);
                            } else {
                                String subMsg = jsonMsg.getString("subMsg");
                                ToastUtils.shortgmsg(context, "" + subMsg);
                            }
                        } else {
                            alertDialog.dismiss();
                            ToastUtils.shortgmsg(context, "报名成功！");
                            getData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "报名失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a payment order for an enrollment whose fee is unpaid, identified by the
     * tender_announcement_unit_id that setData stored. Result "1" starts payment with the returned
     * orderString, any other result shows subMsg, and a non-200 errcode shows msg itself.
     */
    private void enrollOrder() {
        String url = ConstantUtils.createTenderEntryFeeOrder;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tender_announcement_unit_id", tender_announcement_unit_id);

        dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("addTenAnnUnit", arg0.result.toString());
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        JSONObject jsonMsg = new JSONObject(msg);
                        String result = jsonMsg.getString("result");
                        if ("1".equals(result)) {
                            String orderString = jsonMsg.getString("orderString");
                            aliPayUtill.payV2(orderString);
                        } else {
                            String subMsg = jsonMsg.getString("subMsg");
                            ToastUtils.shortgmsg(context, "" + subMsg);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the detail. Errcode "200" parses msg into the bean and calls setData; a network
     * failure or any other errcode shows the no-network state, with retry through onReloadClick.
     */
    private void getData() {
        loadStart();
        String url = ConstantUtils.getTenAnnDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tender_announcement_id", tender_announcement_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                loadSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // Cleared before setData so an id from an earlier response is not reused
                        // when the viewer's unit no longer has an unpaid entry.
                        tender_announcement_unit_id = "";
                        engineeringAnnounceDetailBean = JsonUtils.ToGson(msg,
                                EngineeringAnnounceDetailBean.class);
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
     * Fills the page from engineeringAnnounceDetailBean and decides which action controls appear.
     */
    private void setData() {
        tv_title.setText("公告详情");
        tv_announce_number.setText(engineeringAnnounceDetailBean.number);
        // Type "1" is labelled as a qualification notice and "2" as a tender notice; any other
        // value leaves the label unchanged.
        if ("1".equals(engineeringAnnounceDetailBean.type)) {
            tv_announce.setSelected(true);
            tv_announce.setText("资审公告");
        } else if ("2".equals(engineeringAnnounceDetailBean.type)) {
            tv_announce.setSelected(true);
            tv_announce.setText("招标公告");
        }
        tv_announce_title.setText(engineeringAnnounceDetailBean.title);
        tv_content.setText(engineeringAnnounceDetailBean.content);

        // use_agent values other than "1" and "0" leave the agent text unchanged.
        if ("1".equals(engineeringAnnounceDetailBean.use_agent)) {
            tv_agent.setText("选用代理商");
        } else if ("0".equals(engineeringAnnounceDetailBean.use_agent)) {
            tv_agent.setText("未选用代理商");
        }
        tv_other_content.setText("其他要求：" + engineeringAnnounceDetailBean.requirement);
        tv_registered_capital.setText("注册资本金要求" + engineeringAnnounceDetailBean.register_money + "万元");

        // An empty or null fee is shown as 0元.
        if (!StringUtil.isNullOrEmpty(engineeringAnnounceDetailBean.file_cost)) {
            tv_file_money.setText("招标/资审文件购买费：" + engineeringAnnounceDetailBean.file_cost + "元");
        } else {
            tv_file_money.setText("招标/资审文件购买费：0元");
        }
        if (!StringUtil.isNullOrEmpty(engineeringAnnounceDetailBean.drowing_diposit)) {
            tv_draw_money.setText("图纸押金：" + engineeringAnnounceDetailBean.drowing_diposit + "元");
        } else {
            tv_draw_money.setText("图纸押金：0元");
        }


        // Images and attachments are shown only to the publishing unit or to a unit that has
        // registered. Both containers are cleared before refilling, but only when mimes is
        // non-empty; mime type "1" is an image, any other type is an attachment.
        if (unit_id.equals(engineeringAnnounceDetailBean.insert_unit_id) || "1".equals(engineeringAnnounceDetailBean.is_regist)) {
            tv_photo.setVisibility(View.VISIBLE);
            ll_photo_list.setVisibility(View.VISIBLE);
            if (engineeringAnnounceDetailBean.mimes != null && engineeringAnnounceDetailBean.mimes.size() > 0) {
                ll_photo_list.removeAllViews();
                ll_attachment.removeAllViews();
                for (int i = 0; i < engineeringAnnounceDetailBean.mimes.size(); i++) {
                    if ("1".equals(engineeringAnnounceDetailBean.mimes.get(i).type)) {
                        addPicToList(engineeringAnnounceDetailBean.mimes.get(i).mime, engineeringAnnounceDetailBean.mimes.get(i).tender_announcement_mime_id);
                    } else {
                        tv_attachment.setVisibility(View.VISIBLE);
                        ll_attachment.setVisibility(View.VISIBLE);
                        addInspectionFuJianView(engineeringAnnounceDetailBean.mimes.get(i));
                    }
                }
            }
        } else {
            tv_photo.setVisibility(View.GONE);
            ll_photo_list.setVisibility(View.GONE);
        }

        tv_publish_company.setText("发布者：" + engineeringAnnounceDetailBean.insert_unit_name + "-"
                + engineeringAnnounceDetailBean.user_type_name + "-" + engineeringAnnounceDetailBean.insert_user_name);
        // Time fields that are empty or "0" are skipped and keep whatever text they had; the
        // revoke time is the only one that also hides its row.
        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.insert_time) &&
                !"0".equals(engineeringAnnounceDetailBean.insert_time)) {
            tv_publish_time.setText("发布时间：" +
                    TimeTools.parseTime(engineeringAnnounceDetailBean.insert_time, TimeTools.BAR_YMD_HM));
        }

        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.repeal_time) &&
                !"0".equals(engineeringAnnounceDetailBean.repeal_time)) {
            tv_cancel_time.setText("撤销时间：" +
                    TimeTools.parseTime(engineeringAnnounceDetailBean.repeal_time, TimeTools.BAR_YMD_HM));
            tv_cancel_time.setVisibility(View.VISIBLE);
        } else {
            tv_cancel_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.announcement_period) &&
                !"0".equals(engineeringAnnounceDetailBean.announcement_period)) {
            tv_announce_time.setText("公告有效期：" +
                    TimeTools.parseTime(engineeringAnnounceDetailBean.announcement_period, TimeTools.BAR_YMD_HM));
        }
        if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.register_period) &&
                !"0".equals(engineeringAnnounceDetailBean.register_period)) {
            tv_enroll_time.setText("报名截止时间：" +
                    TimeTools.parseTime(engineeringAnnounceDetailBean.register_period, TimeTools.BAR_YMD_HM));
        }

        // Hides all three enrollment controls first, so each branch below only has to reveal what
        // applies.
        view_enroll_company.setVisibility(View.GONE);
        rl_enroll_company.setVisibility(View.GONE);
        tv_send.setVisibility(View.GONE);

        // Revoke is offered only while status is "2", no unit has enrolled yet, and the viewer is
        // the user who published the announcement.
        if ("2".equals(engineeringAnnounceDetailBean.status)) {
            if (engineeringAnnounceDetailBean.units != null && engineeringAnnounceDetailBean.units.size() > 0) {
                tv_cancel.setVisibility(View.GONE);
            } else {
                if (user_id.equals(engineeringAnnounceDetailBean.insert_user_id)) {
                    tv_cancel.setVisibility(View.VISIBLE);
                } else {
                    tv_cancel.setVisibility(View.GONE);
                }
            }
        } else {
            tv_cancel.setVisibility(View.GONE);
        }


        // The publishing unit sees the enrolled-units row when at least one unit has enrolled, and
        // never the enroll button.
        if (unit_id.equals(engineeringAnnounceDetailBean.insert_unit_id)) {
            if (engineeringAnnounceDetailBean.units != null && engineeringAnnounceDetailBean.units.size() > 0) {
                view_enroll_company.setVisibility(View.VISIBLE);
                rl_enroll_company.setVisibility(View.VISIBLE);
            }
        } else {
            // For a registered viewer the loop searches units for the viewer's own unit and stops
            // at the first match; if none matches, tv_send stays hidden.
            if ("1".equals(engineeringAnnounceDetailBean.is_regist)) {
                send_pay_status = "0";
                if (engineeringAnnounceDetailBean.units != null && engineeringAnnounceDetailBean.units.size() > 0) {
                    for (int i = 0; i < engineeringAnnounceDetailBean.units.size(); i++) {
                        if (unit_id.equals(engineeringAnnounceDetailBean.units.get(i).unit_id)) {
                            // send_pay_status "1" on the unit record shows 已报名 and removes the
                            // listener so the button can't be clicked.
                            if ("1".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status)) {
                                tv_send.setVisibility(View.VISIBLE);
                                tv_send.setText("已报名");
                                tv_send.setOnClickListener(null);
                                tv_send.setBackgroundColor(getResources().getColor(R.color.list_itease_secondary_color));
                            } else if ("-1".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status) ||
                                    "0".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status)) {
                                // "-1" or "0" shows 待支付; storing "1" here together with the record
                                // id routes the click to enrollOrder instead of the form.
                                send_pay_status = "1";
                                tv_send.setText("待支付");
                                tv_send.setVisibility(View.VISIBLE);
                                tender_announcement_unit_id = engineeringAnnounceDetailBean.units.get(i).tender_announcement_unit_id;
                                tv_send.setBackgroundColor(getResources().getColor(R.color.bg_red));
                                tv_send.setOnClickListener(this);
                            } else {
                                tv_send.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                }
            } else {
                // Current epoch seconds are formatted and converted back by TimeTools, producing
                // the numeric string compared below.
                String currentTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
                // Registration closes once the current time reaches register_period.
                // A non-empty register_period must be a numeric string here, or parseLong throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.register_period) &&
                        Long.parseLong(currentTime) >= Long.parseLong(engineeringAnnounceDetailBean.register_period)) {
                    tv_send.setVisibility(View.GONE);
                } else {
                    // Before the deadline, 报名 appears only while status is "2" and the launching
                    // screen passed add=true.
                    if ("2".equals(engineeringAnnounceDetailBean.status)) {
                        if (add) {
                            tv_send.setText("报名");
                            tv_send.setVisibility(View.VISIBLE);
                            tv_send.setBackgroundColor(getResources().getColor(R.color.bg_red));
                            tv_send.setOnClickListener(this);
                        } else {
                            tv_send.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one 50×50 dp thumbnail with a 10 dp right margin to ll_photo_list; clicking it opens
     * ShowBigImage with the same mime string.
     */
    private void addPicToList(final String mime, String patrol_question_mime_id) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50), Util.dip2px(
                context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_photo_list.getChildCount() - 1);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.startsWith("http")) {
            Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view, params);
        // Renumbers every thumbnail's tag to its child index after the add, so the tags run 0..n-1
        // whatever was set above.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds one attachment row to ll_attachment and picks the icon from the mime type: "5", "4" and
     * "9" get their own icons, and every other type gets the html icon.
     */
    private void addInspectionFuJianView(final EngineeringAnnounceDetailBean.MimeBean file) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(file.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(file.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(file.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }
        // The concatenation turns a null name into the text "null" rather than throwing.
        tv_name.setText("" + file.name);
        ll_attachment.addView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the attachment with ACTION_VIEW on its mime string parsed as a URI,
                // passing the intent to Util.openSanfangIntent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
        // Same renumbering as in addPicToList, keeping each tag equal to its child index.
        for (int i = 0; i < ll_attachment.getChildCount(); i++) {
            ll_attachment.getChildAt(i).setTag(i);
        }
    }
}
