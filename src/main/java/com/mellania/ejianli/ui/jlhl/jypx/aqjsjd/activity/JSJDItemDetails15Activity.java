/*
 * Presents a safety disclosure together with its auditor, its security officer and its recipients.
 * onCreate takes the safety_disclosure_id extra, binds the views, configures the WebView and calls
 * net(), which sends the id to JXPXNet.getDisclosure. A successful response leaves the loading
 * state and runs initView to fill every view. A failure shows the no-network state, whose reload
 * button calls net() again.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JSJDRAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class JSJDItemDetails15Activity extends BaseActivity {


    private WebView wv;
    private TextView tv_name_sh;
    private CircleImageView civ_sh;
    private LinearLayout ll_sh;
    private MyGridView mgv_js;
    private MyCallBack<GetDisclosureEntity> callBack;
    private JSJDRAdapter adapter_js;
    List<JDpeopleBean> datas_js = new ArrayList<JDpeopleBean>();
    private LinearLayout ll_main;
    private String safety_disclosure_id = "";
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;//接收人
    /**
     * The avatar and name views for the security officer are bound in bindViews and filled in
     * initView.
     */
    private CircleImageView civ_aq;
    private TextView tv_name_aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb15);
        setBaseTitle("交底详情");
        // A missing extra turns this field into null, and the request then carries that null as
        // its value.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        // Views are bound before the request so that initView can fill them once the response
        // arrives.
        net();
    }


    private void net() {
        loadStart();
        // The callback is created on the first call only, and later reloads reuse it.
        if(callBack == null)
        {
            callBack = new MyCallBack<GetDisclosureEntity>()
            {
                @Override
                public void onMySucess(GetDisclosureEntity result) {
                    loadSuccess();
                    initView(result.msg);
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("safety_disclosure_id",safety_disclosure_id);
        JXPXNet.INSTANCE.getDisclosure(params,callBack,context);
    }


    private void initView(GetDisclosureEntity.MsgBean msg) {
        // The preview address is loaded into the WebView as a page.
        wv.loadUrl(msg.disclosure.preview);
        //审核人
        if(TextUtils.isEmpty(msg.disclosure.auditor_name)){
            ll_sh.setVisibility(View.GONE);
        }else{
            Glide.with(context).load(Uri.parse(msg.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(msg.disclosure.auditor_name);
        }
        //安全员
        Glide.with(context).load(msg.disclosure.security_officer_pic == null ? null : Uri.parse(msg.disclosure.security_officer_pic)).error(R.drawable.person_info).into(civ_aq);
        // The officer picture path is null-checked before Uri.parse in the line above, so a
        // missing path gives Glide a null model and the person_info drawable is shown instead.
        // setText accepts a null name and leaves the label empty.
        tv_name_aq.setText(msg.disclosure.security_officer_name);


        accepts = msg.disclosure.accepts;
        // Each recipient is mapped in server order to a JDpeopleBean (accept_user, name,
        // user_pic), and a new adapter over the list is set on the grid.
        for (int i = 0; i <accepts.size() ; i++) {
            JDpeopleBean dpeopleBean = new JDpeopleBean(accepts.get(i).accept_user,accepts.get(i).name,accepts.get(i).user_pic);
            datas_js.add(dpeopleBean);
        }
        adapter_js = new JSJDRAdapter(datas_js,context,null);
        mgv_js.setAdapter(adapter_js);

    }


    private void setListener() {



    }

    private void bindViews() {
        wv = (WebView)findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        ll_sh = (LinearLayout)findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView)findViewById(R.id.civ_sh);
        civ_aq = (CircleImageView)findViewById(R.id.civ_aq);
        tv_name_sh = (TextView)findViewById(R.id.tv_name_sh);
        tv_name_aq = (TextView)findViewById(R.id.tv_name_aq);
        // JavaScript, built-in zoom and a wide viewport let the preview page run its scripts and
        // be scaled freely, opening at the CLOSE density.
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放模式
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放


    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }
}
