/*
 * Shows one safety disclosure, looked up by the safety_disclosure_id passed in the launching
 * Intent, and lets the user attach a signature image and upload it. onCreate binds the views,
 * wires the listeners and calls net(), whose callback hands the server reply to initView to fill
 * the web preview, the reviewer row and the recipient grid. Tapping the signature image runs
 * getSignature: a stored signature is downloaded to a local file, and in the other cases it
 * handles (request failure, empty signature, download failure) BaseSignatureActivity is opened and
 * its result comes back through onActivityResult. Both routes set picPath_up, which the submit
 * button requires before send() posts it.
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

public class JSJDItemDetails31Activity extends BaseActivity {
    private CircleImageView civ_sh;
    private WebView wv;
    /**
     * Replaced in onCreate by the Intent extra, so it holds null when the launcher passes no such
     * extra; both requests send whatever value it holds.
     */
    private String safety_disclosure_id = "";
    /**
     * Built lazily on the first net() call and reused on every reload, so repeated requests share
     * one callback object.
     */
    private MyCallBack<GetDisclosureEntity> callBack;
    private TextView tv_name_sh;
    private LinearLayout ll_sh;
    private LinearLayout ll_main;
    private MyCallBack<OkEntity> callBackSend;
    /**
     * Rebuilt from the server's accepts list on each initView call and handed to the recipient
     * grid adapter.
     */
    List<JDpeopleBean> datas_js = new ArrayList<>();
    private MyGridView mgv_js;
    private JSJDRAdapter adapter_js;
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;
    private Button bt_submit;
    private ImageView iv_sign;
    private ImageView iv_sign_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb31);
        setBaseTitle("交底详情");
        // Read before net() runs, because the detail request sends this id as its query parameter.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        net();
    }

    /**
     * Shows the loading state, then requests the disclosure; success calls initView, while failure
     * switches to the no-network state, whose reload button comes back here through onReloadClick.
     */
    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<GetDisclosureEntity>() {
                @Override
                public void onMySucess(GetDisclosureEntity getDisclosureEntity) {
                    loadSuccess();
                    initView(getDisclosureEntity.msg);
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

    /**
     * Fills the screen from one server reply; the reviewer row is hidden when auditor_name is
     * empty, otherwise the avatar loads with person_info as the fallback image.
     */
    private void initView(GetDisclosureEntity.MsgBean msg) {
        wv.loadUrl(msg.disclosure.preview);
        if (TextUtils.isEmpty(msg.disclosure.auditor_name)) {
            ll_sh.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(Uri.parse(msg.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(msg.disclosure.auditor_name);
        }
        accepts = msg.disclosure.accepts;
        // Cleared first so a reload after a failure does not show each recipient twice.
        datas_js.clear();
        // Copies each accept entry's user id, name and picture into a JDpeopleBean in server
        // order; the loop expects accepts to be non-null.
        for (int i = 0; i < accepts.size(); i++) {
            JDpeopleBean dpeopleBean = new JDpeopleBean(accepts.get(i).accept_user, accepts.get(i).name, accepts.get(i).user_pic);
            datas_js.add(dpeopleBean);
        }
        // A new adapter is created on every reply rather than the old one being refreshed.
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
                // picPath_up stays null until a stored signature is downloaded or the signing
                // screen returns a path, so submitting before either shows a toast and sends
                // nothing.
                if (picPath_up == null) {
                    ToastUtils.centermsg(context, "签名不能为空");
                } else {
                    send();
                }

            }
        });
    }

    /**
     * Posts the disclosure id together with the signature file as body parameters; success shows a
     * toast and closes this screen, failure shows the server message and the no-network state.
     */
    private void send() {
        loadStart();
        if (callBackSend == null) {
            callBackSend = new MyCallBack<OkEntity>() {
                @Override
                public void onMySucess(OkEntity okEntity) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "上传签字成功");
                    finish();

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
        File file = new File(picPath_up);
        params.addBodyParameter("sign", file);

        JXPXNet.INSTANCE.accpetSignDisclosure(params, callBackSend, context);

    }

    private void bindViews() {
        wv = (WebView) findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView) findViewById(R.id.civ_sh);
        tv_name_sh = (TextView) findViewById(R.id.tv_name_sh);

        // The settings object is fetched here and configured after the remaining views are found;
        // the order has no effect on the result.
        WebSettings setting = wv.getSettings();
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);

        bt_submit = (Button) findViewById(R.id.bt_submit);

        // JavaScript, zoom controls and a wide viewport are enabled for the preview page loaded in
        // initView.
        setting.setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        setting.setBuiltInZoomControls(true); // 设置出现缩放工具
        setting.setSupportZoom(true); // 设置使支持缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // 设置默认缩放密度
        setting.setUseWideViewPort(true); // 使用宽视口

    }

    /**
     * The base class's reload button repeats the detail request.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * 获取签名图片
     */
    private void getSignature() {
        // Makes an authorized GET for the user's saved signature, using the token stored under
        // "token" in SpUtils, or an empty string when none is stored.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                // If the lookup fails, the user draws a new signature instead, with request code 1
                // so onActivityResult picks up the result.
                Intent intent = new Intent(context,
                        BaseSignatureActivity.class);
                startActivityForResult(intent, 1);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject j = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200"; msg holds a JSON text that is
                    // parsed into SignatureInfo.
                    String errcode = j.getString("errcode");
                    String msg = j.getString("msg");
                    if (errcode.equals("200")) {
                        final SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils1 = new HttpUtils();

                        if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                            Intent intent = new Intent(context,
                                    BaseSignatureActivity.class);
                            startActivityForResult(intent, 1);
                        } else {

                            // Naming the file with the current time in milliseconds gives each
                            // download its own path under the signature folder; a file already at
                            // that path is deleted first.
                            final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/"
                                    + System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // The two true flags are xUtils' autoResume and autoRename for the
                            // target file.
                            httpUtils1.download(signatureInfo.getSignature(),
                                    picPath, true, true,
                                    new RequestCallBack<File>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total,
                                                              long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(
                                                HttpException error,
                                                String msg) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            Intent intent = new Intent(context,
                                                    BaseSignatureActivity.class);
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<File> arg0) {
                                            String imagePath = picPath;
                                            picPath_up = imagePath;
                                            ImageLoader.getInstance().displayImage("file://" + imagePath, iv_sign_icon);

                                        }
                                    });
                        }
                    } else {
                        // A non-200 errcode only shows a toast, so picPath_up keeps its previous
                        // value.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Set by the download callback or by onActivityResult and read by the submit listener and
     * send().
     */
    private String picPath_up;

    /***
     * 签名后的事件返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches every startActivityForResult call in getSignature; the signing
        // screen returns the saved image path in the "path" extra.
        if (resultCode == RESULT_OK && requestCode == 1) {
            picPath_up = data.getStringExtra("path");
            ImageLoader.getInstance().displayImage("file://" + picPath_up, iv_sign_icon);
        }
    }
}
