/*
 * Shows one disclosure and lets the user pick a safety officer to forward it to. The disclosure id
 * comes from the launching intent. net() fetches the disclosure. initView() then loads its preview
 * page into the WebView, shows the auditor row when a name is present, and fills one grid with the
 * accepting people. A second grid starts from the empty datas_aqy list, and its jump callback
 * opens ShPeopleSelectActivity. The picked person comes back through onActivityResult, which
 * replaces the list and sets user_id_aqy. Submit posts the disclosure id with that officer id, and
 * on success it toasts and finishes.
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
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JumpCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.ui.topupaward.entity.OkEntity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 待推送交底审核详情---安全员
 */
public class JSJDItemDetails211Activity extends BaseActivity {


    private WebView wv;
    private LinearLayout ll_main;
    /**
     * Set from the intent in onCreate, then sent as a query parameter when loading and as a body
     * parameter when submitting.
     */
    private String safety_disclosure_id = "";
    /**
     * Created on the first net() call and reused by later reloads, so repeated loads do not build
     * new callbacks.
     */
    private MyCallBack<GetDisclosureEntity> callBack;
    private MyCallBack<OkEntity> callBackSend;
    private LinearLayout ll_sh;
    private CircleImageView civ_sh;
    private TextView tv_name_sh;
    private List<GetDisclosureEntity.MsgBean.DisclosureBean.AcceptsBean> accepts;
    /**
     * Rebuilt from the accepts list on every successful load.
     */
    List<JDpeopleBean> datas_js = new ArrayList<>();
    private MyGridView mgv_js;
    private MyGridView mgv_aqy;
    private Button bt_submit;
    private JSJDRAdapter adapter_js, adapter_aqy;
    /**
     * -1 means no officer has been picked yet, and the submit button checks for this value.
     */
    private int user_id_aqy = -1;
    /**
     * Holds at most one person, because onActivityResult clears it before adding the picked
     * person.
     */
    List<JDpeopleBean> datas_aqy = new ArrayList<>();//安全员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_detials_wait_sh_wb211);
        setBaseTitle("交底详情");
        // If the extra is missing, getStringExtra returns null, which overwrites the empty
        // default.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        // Views must be bound before the listeners are attached and before net() runs, because
        // both use these view fields.
        bindViews();
        setListener();
        net();
    }

    private void net() {
        // Shows the loading state; the callback switches to success or no-network when the
        // response arrives.
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<GetDisclosureEntity>() {
                @Override
                public void onMySucess(GetDisclosureEntity entity) {
                    loadSuccess();
                    initView(entity.msg);
                }

                @Override
                public void onMyFail(HttpException e, String s) {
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
        // Cleared first so a reload does not append the same people twice.
        datas_js.clear();
        for (int i = 0; i < accepts.size(); i++) {//交底人员
            JDpeopleBean dpeopleBean = new JDpeopleBean(accepts.get(i).accept_user, accepts.get(i).name, accepts.get(i).user_pic);
            datas_js.add(dpeopleBean);
        }
        // Gets no jump callback, unlike the officer grid below.
        adapter_js = new JSJDRAdapter(datas_js, context, null);
        mgv_js.setAdapter(adapter_js);

        //初始化数据为添加
        if (adapter_aqy == null) {
            adapter_aqy = new JSJDRAdapter(datas_aqy, context, new JumpCallBack() {
                @Override
                public void jumpTo() {
                    Intent intent = new Intent(context, ShPeopleSelectActivity.class);
                    // Passes the current selection, which is -1 when none has been made yet.
                    intent.putExtra("user_id_sh", user_id_aqy);
                    intent.putExtra("title_name", "选择安全员");
                    // The result is handled in onActivityResult under SELECT_SH_PEOPLE.
                    startActivityForResult(intent, SELECT_SH_PEOPLE);
                }
            });
            mgv_aqy.setAdapter(adapter_aqy);
        } else {
            adapter_aqy.notifyDataSetChanged();
        }
    }

    private void setListener() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after picking a person whose id is 5, user_id_aqy is 5 and send()
                // runs; before any pick it is still -1 and only a toast is shown.
                if (user_id_aqy != -1) {
                    send();
                } else {
                    ToastUtils.centermsg(context, "请选择安全员");
                }

            }
        });
    }

    private void bindViews() {

        wv = (WebView) findViewById(R.id.wv_base_webview);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        mgv_aqy = (MyGridView) findViewById(R.id.mgv_aqy);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_sh = (LinearLayout) findViewById(R.id.ll_sh);
        civ_sh = (CircleImageView) findViewById(R.id.civ_sh);
        tv_name_sh = (TextView) findViewById(R.id.tv_name_sh);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        WebSettings setting = wv.getSettings();
        //设置WebView是否使用缩放功能
        setting.setJavaScriptEnabled(true);//设置支持使用js
        setting.setBuiltInZoomControls(true);//设置显示缩放工具
        setting.setSupportZoom(true);//支持缩放功能
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放比例
        setting.setUseWideViewPort(true);//当前webview的宽度


    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * The request code used to start the picker and to match its result in onActivityResult.
     */
    private int SELECT_SH_PEOPLE = 666;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current selection unchanged.
        if (requestCode == SELECT_SH_PEOPLE && resultCode == RESULT_OK) {
            JDpeopleBean shry = (JDpeopleBean) data.getSerializableExtra("shry");
            datas_aqy.clear();
            datas_aqy.add(shry);
            adapter_aqy.notifyDataSetChanged();
            // The id is read from the only entry just added.
            user_id_aqy = datas_aqy.get(0).id;
        }
    }

    private void send() {
        loadStart();
        if (callBackSend == null) {
            callBackSend = new MyCallBack<OkEntity>() {
                @Override
                public void onMySucess(OkEntity entity) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "转发成功");
                    finish();

                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // Shows the server or error message before switching to the no-network state.
                    ToastUtils.centermsg(context, s);
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("safety_disclosure_id", safety_disclosure_id);
        // The int id is sent as a string, so -1 never reaches this point because of the check in
        // the click listener.
        params.addBodyParameter("security_officer", user_id_aqy + "");
        JXPXNet.INSTANCE.setDisclosuresecurityOfficer(params, callBackSend, context);
    }
}
