/*
 * Shows a disclosure that was sent back, with the rejection reason, and lets the user resend it.
 * net() fetches the disclosure by the safety_disclosure_id extra. initView fills the WebView, the
 * auditor row, the reason and the recipient grid, and also stores the preview address, item id,
 * comment, content and time in fields. The submit button passes those fields to REISSUEActivity
 * and closes this screen, so what it sends depends on initView having already run. A failed
 * request shows the base no-network state, whose reload runs net() again.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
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

//已打回
public class JSJDItemDetails11Activity extends BaseActivity {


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
    private TextView tv_reason;
    private Button bt_submit;
    /**
     * These fields start empty and are filled only by initView, so a click on submit before the
     * response arrives forwards empty strings.
     */
    private String safety_disclosure_item_id  = "";
    private String disclosure_comment = "";
    private String disclosure_content = "";
    private String disclosure_time = "";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb11);
        setBaseTitle("交底详情");
        // A missing extra yields null here; that null is both sent as the query value and
        // forwarded to the reissue screen.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        bindViews();
        setListener();
        net();
    }


    private void net() {
        loadStart();
        if(callBack == null)
        {
            // The callback is created once, and later calls to net() from onReloadClick reuse it.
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
        // url changes only when preview is non-null, so in that case the reissue screen receives
        // "". The WebView below is given preview either way.
        if(msg.disclosure.preview != null){
            url = msg.disclosure.preview;
        }
        //审核人
        if(TextUtils.isEmpty(msg.disclosure.auditor_name)){
            ll_sh.setVisibility(View.GONE);
        }else{
            Glide.with(context).load(Uri.parse(msg.disclosure.auditor_pic)).error(R.drawable.person_info).into(civ_sh);
            tv_name_sh.setText(msg.disclosure.auditor_name);
        }
        wv.loadUrl(msg.disclosure.preview);
        // String.valueOf turns the item id and time into text for the intent extras; for example,
        // a value of 42 becomes "42".
        safety_disclosure_item_id = String.valueOf(msg.disclosure.safety_disclosure_item_id);
        disclosure_comment = msg.disclosure.disclosure_comment;
        disclosure_content = msg.disclosure.disclosure_content;
        disclosure_time = String.valueOf(msg.disclosure.disclosure_time);
        // The reject cause from the response is shown as the reason the disclosure was returned.
        tv_reason.setText(msg.disclosure.audit_reject_cause);


        accepts = msg.disclosure.accepts;
        // Recipients are copied in server order into JDpeopleBean items, each holding accept_user,
        // name and user_pic, before the list goes to a new grid adapter.
        for (int i = 0; i <accepts.size() ; i++) {
            JDpeopleBean dpeopleBean = new JDpeopleBean(accepts.get(i).accept_user,accepts.get(i).name,accepts.get(i).user_pic);
            datas_js.add(dpeopleBean);
        }
        adapter_js = new JSJDRAdapter(datas_js,context,null);
        mgv_js.setAdapter(adapter_js);

    }


    private void setListener() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至重发页面
                Intent intent = new Intent(context,REISSUEActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("safety_disclosure_id",safety_disclosure_id);
                intent.putExtra("safety_disclosure_item_id",safety_disclosure_item_id);
                intent.putExtra("disclosure_time",disclosure_time);
                intent.putExtra("disclosure_comment",disclosure_comment);
                intent.putExtra("disclosure_content",disclosure_content);
                startActivity(intent);
                // finish() takes this screen off the back stack, so leaving the reissue screen
                // does not return to the rejected view.
                finish();
            }
        });

    }

    private void bindViews() {
        wv = (WebView)findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        ll_sh = (LinearLayout)findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView)findViewById(R.id.civ_sh);
        tv_name_sh = (TextView)findViewById(R.id.tv_name_sh);
        tv_reason = (TextView)findViewById(R.id.tv_reason);
        bt_submit = (Button)findViewById(R.id.bt_submit);

        // JavaScript, built-in zoom controls and a wide viewport let the preview page run its
        // scripts and be scaled freely, starting from the CLOSE zoom density.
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
