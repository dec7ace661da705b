/*
 * Shows one disclosure so a manager can pass or reject it. Loading works like the officer screen:
 * net() fetches by the intent's disclosure id, and initView() fills the WebView, the auditor row
 * and the accepting-people grid. Rejecting opens CauseRejectDialog and posts is_reject 1 along
 * with the entered reason. Passing posts is_reject 0 with a signature image file. That file path
 * is stored in picPath_up, which is set either when getSignature() downloads a signature the
 * server already has, or when BaseSignatureActivity returns a drawn one under request code 1.
 * Success of either audit shows a toast and finishes.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.CauseRejectDialog;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JSJDRAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.ui.topupaward.entity.OkEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待推送交底审核详情---经理
 */
public class JSJDItemDetails21Activity extends BaseActivity {


    private WebView wv;
    private LinearLayout ll_main;
    /**
     * Read from the intent in onCreate and sent with the fetch and with every audit request.
     */
    private String safety_disclosure_id = "";
    private MyCallBack<GetDisclosureEntity> callBack;
    /**
     * Replaced on each audit call, because its success message depends on that call's isReject
     * value.
     */
    private MyCallBack<OkEntity> auditCallBack;
    private LinearLayout ll_sh;
    private CircleImageView civ_sh;
    private TextView tv_name_sh;
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;
    List<JDpeopleBean> datas_js = new ArrayList<>();
    private MyGridView mgv_js;
    /**
     * iv_sign is the tap target that starts getSignature(); iv_sign_icon shows the chosen
     * signature image.
     */
    private ImageView iv_sign_icon, iv_sign;
    private Button bt_reject, bt_pass;
    private JSJDRAdapter adapter_js;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb21);
        setBaseTitle("交底详情");
        // If the extra is missing, getStringExtra returns null, which overwrites the empty
        // default.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        net();
    }

    private void net() {
        loadStart();
        // Created once and reused across reloads.
        if (callBack == null) {
            callBack = new MyCallBack<GetDisclosureEntity>() {
                @Override
                public void onMySucess(GetDisclosureEntity entity) {
                    loadSuccess();
                    initView(entity.msg);
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // Shows the error message, then switches to the no-network state so the reload
                    // action can retry.
                    ToastUtils.centermsg(context, s);
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("safety_disclosure_id", safety_disclosure_id);
        JXPXNet.INSTANCE.getDisclosure(params, callBack, context);
    }

    private void initView(GetDisclosureEntity.MsgBean msg) {
        //通过web页面加载数据
        wv.loadUrl(msg.disclosure.preview);
        if (TextUtils.isEmpty(msg.disclosure.auditor_name)) {
            ll_sh.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(Uri.parse(msg.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(msg.disclosure.auditor_name);
        }
        accepts = msg.disclosure.accepts;
        // Cleared first so a reload does not duplicate the people list.
        datas_js.clear();
        for (int i = 0; i < accepts.size(); i++) {//交底人员
            JDpeopleBean dpeopleBean = new JDpeopleBean(accepts.get(i).accept_user, accepts.get(i).name, accepts.get(i).user_pic);
            datas_js.add(dpeopleBean);
        }
        // This screen has only this read-only grid, created without a jump callback.
        adapter_js = new JSJDRAdapter(datas_js, context, null);
        mgv_js.setAdapter(adapter_js);

    }

    private void setListener() {
        iv_sign.setOnClickListener(new View.OnClickListener() {


            /**
             * 获取签名
             */
            @Override
            public void onClick(View v) {
                getSignature();
            }
        });
        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means reject; this value is sent as is_reject.
                auditDisclosure(1);
            }
        });
        bt_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means pass; this branch requires a signature before anything is sent.
                auditDisclosure(0);
            }
        });

    }

    /**
     * Builds the shared parameters, then either waits for a reason from the dialog (reject) or
     * attaches the signature file (pass) before posting through JXPXNet.auditDisclosure.
     */
    private void auditDisclosure(final int isReject) {
        // 回调依赖本次的 isReject，每次重新创建
        auditCallBack = new MyCallBack<OkEntity>() {
            @Override
            public void onMySucess(OkEntity entity) {
                loadSuccess();
                if (isReject == 0) {
                    ToastUtils.centermsg(context, "通过成功");
                } else {
                    ToastUtils.centermsg(context, "驳回成功");
                }

                finish();
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                ToastUtils.centermsg(context, s);
                loadNonet();
            }
        };
        // Declared final so the dialog's backString override can add reject_cause to these same
        // parameters later.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("safety_disclosure_id", safety_disclosure_id);
        params.addBodyParameter("is_reject", isReject + "");
        if (isReject == 1) {//驳回
            CauseRejectDialog causeRejectDialog = new CauseRejectDialog(context) {
                @Override
                public void backString(String s) {
                    // The loading state starts only when the dialog returns a reason, not when it
                    // opens.
                    loadStart();
                    // For example, reason "材料不全" is sent along with safety_disclosure_id and
                    // is_reject=1.
                    params.addBodyParameter("reject_cause", s);
                    JXPXNet.INSTANCE.auditDisclosure(params, auditCallBack, context);
                }
            };
            causeRejectDialog.show();
        } else {//通过
            // picPath_up stays null until a signature has been downloaded or drawn, so tapping
            // pass first only shows this toast.
            if (picPath_up == null) {//没有签名
                ToastUtils.centermsg(context, "签名为空");
            } else {
                loadStart();
                // The local file at picPath_up is added as the sign body parameter.
                File file = new File(picPath_up);
                params.addBodyParameter("sign", file);
                JXPXNet.INSTANCE.auditDisclosure(params, auditCallBack, context);
            }
        }
    }

    private void bindViews() {

        wv = (WebView) findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView) findViewById(R.id.civ_sh);
        tv_name_sh = (TextView) findViewById(R.id.tv_name_sh);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        bt_reject = (Button) findViewById(R.id.bt_reject);
        bt_pass = (Button) findViewById(R.id.bt_pass);
        WebSettings setting = wv.getSettings();
        //设置WebView是否使用缩放功能
        setting.setJavaScriptEnabled(true);//设置支持使用js
        setting.setBuiltInZoomControls(true);//设置显示缩放工具
        setting.setSupportZoom(true);//支持缩放功能
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放比例
        setting.setUseWideViewPort(true);//当前webview的宽度
    }


    /**
     * 获取签名对象
     */
    private void getSignature() {
        // Sends a GET request with the stored token. Each fallback (request failure, empty
        // signature URL, or failed download) opens BaseSignatureActivity for drawing. An existing
        // server signature is downloaded to a file named by the current time, and that path
        // becomes picPath_up.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Falls back to an empty string when no token is stored.
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUserSignature, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent = new Intent(context,
                                BaseSignatureActivity.class);
                        // Request code 1 matches the check in onActivityResult.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.i("getUserSignature", response.result.toString());
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.result);
                            // The error code is compared as the string "200", not as a number.
                            String errorCode = jsonObject.getString("errcode");// 获取错误码,200代表成功
                            // msg holds the nested JSON that is parsed into SignatureInfo below.
                            String msg = jsonObject.getString("msg");// 获取信息
                            if (errorCode.equals("200")) {
                                // 解析json内框
                                SignatureInfo signatureInfo = JsonUtils
                                        .ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                if (StringUtil.isNullOrEmpty(signatureInfo
                                        .getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, 1);
                                } else {
                                    // 服务器存在签名,下载到本地
                                    String path = UtilVar.TEMPLATE_SIGNATURE
                                            + "/"
                                            + System.currentTimeMillis() + ".png";
                                    // 本地存在则先删除再下载
                                    File file = new File(path);
                                    // The name includes the current milliseconds, so a file
                                    // already at this path is unlikely; any that is there is
                                    // deleted before the download.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils
                                            .download(
                                                    signatureInfo
                                                            .getSignature(),
                                                    path, true, true,
                                                    new RequestCallBack<File>() {
                                                        @Override
                                                        public void onStart() {

                                                        }

                                                        @Override
                                                        public void onLoading(
                                                                long total,
                                                                long current,
                                                                boolean isUploading) {

                                                        }

                                                        @Override
                                                        public void onFailure(
                                                                HttpException error,
                                                                String msg) {
                                                            // A failed download falls back to drawing a new
                                                            // signature.
                                                            Log.e("TAG",
                                                                    "BaseSignatureManage下载失败==");
                                                            Intent intent = new Intent(
                                                                    context,
                                                                    BaseSignatureActivity.class);
                                                            startActivityForResult(
                                                                    intent, 1);
                                                        }

                                                        @Override
                                                        public void onSuccess(
                                                                ResponseInfo<File> responseInfo) {
                                                            // The path is assigned only after the download
                                                            // finishes, so pass stays blocked until then.
                                                            picPath_up = path;
                                                            // 设置图片
                                                            ImageLoader
                                                                    .getInstance()
                                                                    .displayImage(
                                                                            "file://" + path,
                                                                            iv_sign_icon
                                                                    );
                                                        }
                                                    });

                                }
                            } else {
                                // A non-200 code leaves picPath_up unchanged.
                                ToastUtils.shortgmsg(context, "请求失败");
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged, and picPath_up keeps its previous
                            // value.
                            e.printStackTrace();
                        }
                    }
                });
    }

    //上传的签名的图片路径------返回的路径
    private String picPath_up;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawing screen returns its saved image path in the "path" extra.
        if (resultCode == RESULT_OK && requestCode == 1) {
            picPath_up = data.getStringExtra("path");
            ImageLoader.getInstance().displayImage("file://" + picPath_up, iv_sign_icon);
        }

    }

    @Override
    public void onReloadClick() {
        // Retry from the no-network state reloads the disclosure.
        super.onReloadClick();
        net();
    }

}
