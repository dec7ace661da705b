/*
 * Shows a read-only view of one safety disclosure, chosen by the id in the intent. net fetches it
 * through the shared disclosure request, and initView fills the web preview, the auditor, the
 * recipient grid and the review status. On a failed load the base screen's reload hook calls net
 * again.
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

public class JSJDItemDetails22Activity extends BaseActivity {

    private WebView wv;
    private String safety_disclosure_id = "";
    private MyCallBack<GetDisclosureEntity> callBack;
    private MyGridView mgv_js;
    private LinearLayout ll_main;
    private LinearLayout ll_sh;
    private CircleImageView civ_sh;
    private TextView tv_name_sh;
    private JSJDRAdapter adapter_js;
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;
    private LinearLayout ll_reason;
    private TextView tv_reason;
    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb22);
        setBaseTitle("交底详情");
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        net();
    }

    /**
     * Uses the same id-only query as the signing screen. The callback is created once and reused
     * for reloads.
     */
    private void net() {
        loadStart();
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
     * Fills the views from the response's msg. The preview URL goes to a WebView that has
     * JavaScript enabled.
     */
    private void initView(GetDisclosureEntity.MsgBean data) {
        // webview渲染页面
        wv.loadUrl(data.disclosure.preview);

        // 审核信息
        if(TextUtils.isEmpty(data.disclosure.auditor_name)){
            // With no auditor name the auditor block is hidden, and the auditor picture is not
            // loaded.
            ll_sh.setVisibility(View.GONE);
        }else {
            Glide.with(context).load(Uri.parse(data.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(data.disclosure.auditor_name);
        }

        // 接受人信息
        accepts = data.disclosure.accepts;
        // Recipient entries are appended to datas_js, which is a field, and a new grid adapter is
        // then built over that list.
        for (int i = 0; i < accepts.size(); i++) {
            JDpeopleBean bean = new JDpeopleBean(accepts.get(i).accept_user, accepts.get(i).name, accepts.get(i).user_pic);
            datas_js.add(bean);
        }
        adapter_js = new JSJDRAdapter(datas_js, context, null);
        mgv_js.setAdapter(adapter_js);

        // 原因
        if (!TextUtils.isEmpty(data.disclosure.audit_reject_cause)) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(data.disclosure.audit_reject_cause);
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setBackgroundColor(context.getResources().getColor(R.color.bg_red));
            tv_state.setText("已驳回");
        } else {
            tv_state.setVisibility(View.GONE);
            tv_state.setText("已通过");
            tv_state.setBackgroundColor(context.getResources().getColor(R.color.blue));
        }
    }

    private void setListener() {
    }


    /**
     * Looks up every view the screen fills and configures the WebView. The wide viewport and zoom
     * settings let a wide preview page fit the screen and be zoomed in.
     */
    private void bindViews() {
        wv = (WebView) findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView) findViewById(R.id.civ_sh);
        tv_name_sh = (TextView) findViewById(R.id.tv_name_sh);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_state = (TextView) findViewById(R.id.tv_state);

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setUseWideViewPort(true);
    }

    /**
     * After a failed load, retrying re-runs net with the same id.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }
}
