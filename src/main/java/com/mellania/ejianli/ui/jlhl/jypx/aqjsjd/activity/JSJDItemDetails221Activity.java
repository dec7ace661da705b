/*
 * Shows one safety disclosure record, chosen by an id from the intent, and lets the viewer attach
 * a signature image and submit it. onCreate binds the views, wires the clicks and calls net, which
 * fetches the disclosure and passes its msg to initView to fill the web preview, the auditor, the
 * security officer and the recipient grid. A signature reaches picPath_up by one of two paths:
 * getSignature downloads a signature stored on the server, or BaseSignatureActivity is started and
 * its result arrives in onActivityResult. Submitting is refused until picPath_up is set; send then
 * uploads that file with the id and closes the screen on success.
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

public class JSJDItemDetails221Activity extends BaseActivity {

    private WebView wv;
    /**
     * Filled from the intent extra in onCreate and sent with both the fetch request and the sign
     * request.
     */
    private String safety_disclosure_id = "";
    private MyCallBack<GetDisclosureEntity> callBack;
    private MyGridView mgv_js;
    private LinearLayout ll_main;
    private LinearLayout ll_sh;
    private CircleImageView civ_sh;
    private CircleImageView civ_aq;
    private TextView tv_name_sh;
    private TextView tv_name_aq;
    private JSJDRAdapter adapter_js;
    private Button bt_submit;
    private MyCallBack<OkEntity> callBackSend;
    private ImageView iv_sign;
    /**
     * Local path of the signature image to upload. It stays null until a download succeeds or the
     * capture screen returns a path, and the submit button checks it.
     */
    private String picPath_up;
    private ImageView iv_sign_icon;
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb221);
        setBaseTitle("交底详情");
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        net();
    }

    private void net() {
        loadStart();
        // The callback is built once and reused, so each reload through onReloadClick sends a new
        // request with the same handler.
        if (callBack == null) {
            callBack = new MyCallBack<GetDisclosureEntity>() {
                @Override
                public void onMySucess(GetDisclosureEntity t) {
                    loadSuccess();
                    initView(t.msg);
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("safety_disclosure_id", safety_disclosure_id);
        JXPXNet.INSTANCE.getDisclosure(params, callBack, context);
    }

    List<JDpeopleBean> datas_js = new ArrayList<>();

    /**
     * Fills every section from one response. It runs again after each successful reload, so list
     * state is rebuilt rather than extended.
     */
    private void initView(GetDisclosureEntity.MsgBean data) {
        // webview渲染页面
        wv.loadUrl(data.disclosure.preview);

        // 审核信息
        if (TextUtils.isEmpty(data.disclosure.auditor_name)) {
            // With no auditor name the whole auditor block is hidden, and the auditor picture is
            // never loaded.
            ll_sh.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(Uri.parse(data.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(data.disclosure.auditor_name);
        }

        // 安全员信息
        Glide.with(context).load(data.disclosure.security_officer_pic == null ? null : Uri.parse(data.disclosure.security_officer_pic)).error(R.drawable.person_info).into(civ_aq);
        tv_name_aq.setText(data.disclosure.security_officer_name);


        // 接受人信息
        accepts = data.disclosure.accepts;
        // Clearing first keeps recipients from doubling when net runs again after a reload.
        datas_js.clear();
        for (int i = 0; i < accepts.size(); i++) {
            JDpeopleBean bean = new JDpeopleBean(accepts.get(i).accept_user, accepts.get(i).name, accepts.get(i).user_pic);
            datas_js.add(bean);
        }
        // A new adapter is created on every call rather than notifying the old one.
        adapter_js = new JSJDRAdapter(datas_js, context, null);
        mgv_js.setAdapter(adapter_js);

    }

    private void setListener() {
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignature();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path means neither a download nor the capture screen has produced a
                // signature yet.
                if (picPath_up == null) {
                    ToastUtils.centermsg(context, "签名不能为空");
                } else {
                    send();

                }
            }
        });
    }

    /**
     * Posts the disclosure id together with the signature file as body parameters. On success it
     * shows a toast and finishes the activity. On failure it shows the server message and switches
     * to the no-network state.
     */
    private void send() {
        loadStart();
        if (callBackSend == null) {
            callBackSend = new MyCallBack<OkEntity>() {
                @Override
                public void onMySucess(OkEntity t) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "证明成功");
                    JSJDItemDetails221Activity.this.finish();
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("safety_disclosure_id", safety_disclosure_id);
        // The path is only ever set after a file was written or returned, but this line does not
        // check that the file still exists.
        File file = new File(picPath_up);
        params.addBodyParameter("sign", file);

        JXPXNet.INSTANCE.securityOfficerSignDisclosure(params, callBackSend, context);

    }


    private void bindViews() {
        wv = (WebView) findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView) findViewById(R.id.civ_sh);
        civ_aq = (CircleImageView) findViewById(R.id.civ_aq);
        tv_name_sh = (TextView) findViewById(R.id.tv_name_sh);
        tv_name_aq = (TextView) findViewById(R.id.tv_name_aq);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        bt_submit = (Button) findViewById(R.id.bt_submit);

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setUseWideViewPort(true);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Asks the server for the user's stored signature, sending the saved token as the
     * Authorization header. Three outcomes open the capture screen with request code 1: the
     * request fails, the signature URL is empty, or the image download fails. If the URL is
     * present, the image is downloaded to a new local file and shown.
     */
    private void getSignature() {
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(JSJDItemDetails221Activity.this)
                .getString("token", "");
        // The token defaults to an empty string when none has been saved.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        Log.i("getUserSignature", arg0.result.toString());
                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            String errcode = jo.getString("errcode");
                            String msg = jo.getString("msg");
                            // errcode is read as a string and compared with "200". msg holds the
                            // nested JSON for SignatureInfo. If either field is missing, a
                            // JSONException is thrown; it is only printed, and no signature is
                            // set.
                            if (errcode.equals("200")) {

                                SignatureInfo info = JsonUtils.ToGson(msg,
                                        SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                //不存在签名图片
                                if (StringUtil.isNullOrEmpty(info.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, 1);
                                } else {
                                    // A timestamp in the file name gives each download its own
                                    // file, so an earlier image is not reused by mistake.
                                    final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    //创建要存储的图片文件
                                    File file = new File(picPath);
                                    if (file.exists()) {
                                        //删除文件
                                        file.delete();
                                    }

                                    //下载签名图片
                                    httpUtils.download(info.getSignature(), picPath, true, true, new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            // The path is recorded only after the download
                                            // completes, so submit never uploads a partly written
                                            // file.
                                            picPath_up = picPath;
                                            String filePath = picPath;
                                            ImageLoader.getInstance().displayImage("file://" + filePath, iv_sign_icon);
                                        }
                                    });
                                }
                            } else {
                                // A non-200 errcode only shows a toast; unlike the failure paths,
                                // it does not open the capture screen.
                                ToastUtils.shortgmsg(context,
                                        "请求失败");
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
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                picPath_up = data.getStringExtra("path");
                ImageLoader.getInstance().displayImage("file://" + picPath_up, iv_sign_icon);
            }
        }
    }

}
