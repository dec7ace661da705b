/*
 * Shows a disclosure's page in a WebView and lets the user pick receiving people, an optional
 * reviewer and a signature image, then resubmits the disclosure. onCreate stores the ids, time,
 * content, comment and page URL from intent extras, then binds views, wires the clicks and sets up
 * the two grids. Picker screens started for result fill datas_js and list, or datas_sh and
 * user_id_sh, in onActivityResult. picPath_up comes either from downloading the user's stored
 * signature or from the hand-signature screen. Submitting checks that receivers and a signature
 * exist, then posts everything as one request through JXPXNet.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JSJDRAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JumpCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.AddDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilVar;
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

public class REISSUEActivity extends BaseActivity {
	private WebView wv;
	private TextView tv_sign_name;
	private ImageView iv_sign_icon;
	private ImageView iv_sign;
	private RelativeLayout rl_output_qianzi;
	private MyGridView mgv_js;
	private MyGridView mgv_sh;
	private Button bt_submit;
	/**
	 * Local file path of the signature image; it stays null until a download or the signature
	 * screen supplies one, and checkContent will not send while it is null.
	 */
	private String picPath_up;
	/**
	 * These empty defaults are overwritten in onCreate by getStringExtra, which gives null when an
	 * extra is absent.
	 */
	private String safety_disclosure_id = "";//交底id
	private String safety_disclosure_item_id = "";
	private String disclosure_time = "";//交底时间
	private String disclosure_comment = "";//交底要点
	private String disclosure_content = "";//交底内容
	private String url = "";
	/**
	 * Chosen reviewer's user id; -1 means no reviewer, so send posts need_audit 0 and
	 * ShPeopleSelectActivity starts with nothing checked.
	 */
	private int user_id_sh=-1;

    //接受交底人集合
    List<JDpeopleBean> datas_js = new ArrayList<JDpeopleBean>();
    /**
     * Created once in net; later calls to net only refresh it against datas_js.
     */
    private JSJDRAdapter adapter_js;
    //审核人集合
    List<JDpeopleBean> datas_sh = new ArrayList<JDpeopleBean>();
    private JSJDRAdapter adapter_sh;
    private MyCallBack<AddDisclosureEntity> callBack;
    /**
     * Ids of the chosen receivers, rebuilt from each picker result; its toString, for example
     * "[12, 15]", is posted as accept_users.
     */
    private ArrayList<Integer> list=new ArrayList<>();

    /**
     * Request codes that tell the picker results apart in onActivityResult; the signature screen
     * uses 1, so these two must differ from 1 and from each other.
     */
    private int SELECT_SH_PEOPLE=666;
    private int SELECT_JS_PEOPLE=888;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_detials_reissuea);
		setBaseTitle("交底详情");
        // The extras must be read before net runs, because net loads url into the WebView.
        safety_disclosure_id = getIntent().getStringExtra("safety_disclosure_id");
        safety_disclosure_item_id = getIntent().getStringExtra("safety_disclosure_item_id");
        disclosure_time = getIntent().getStringExtra("disclosure_time");
        disclosure_comment = getIntent().getStringExtra("disclosure_comment");
        disclosure_content = getIntent().getStringExtra("disclosure_content");
        url = getIntent().getStringExtra("url");
		// bindViews has to come first, since setListener and net use the views it looks up.
		bindViews();
		setListener();
		net();
	}


	/**
	 * Builds each grid's adapter on the first call and only refreshes it after that. The
	 * JumpCallBack handed to each JSJDRAdapter starts the matching picker for result, and the
	 * WebView is then pointed at the url from the intent.
	 */
	private void net() {
		if (adapter_js==null){
            adapter_js = new JSJDRAdapter(datas_js, context, new JumpCallBack() {

                @Override
                public void jumpTo() {
                    Intent intent=new Intent(context,DisclosureCanBeAcceptUsersActivity.class);
                    // Passes the current receiver ids to the picker under list_check.
                    intent.putExtra("list_check",list);
                    REISSUEActivity.this.startActivityForResult(intent, SELECT_JS_PEOPLE);
                }
            });
            mgv_js.setAdapter(adapter_js);
        }else{
            adapter_js.notifyDataSetChanged();
        }
        if (adapter_sh==null){
            adapter_sh = new JSJDRAdapter(datas_sh, context, new JumpCallBack() {

                @Override
                public void jumpTo() {
                    Intent intent=new Intent(context,ShPeopleSelectActivity.class);
                    // Passes the current reviewer id (or -1) so the picker can pre-check that
                    // user.
                    intent.putExtra("user_id_sh",user_id_sh);
                    intent.putExtra("title_name","选择审核人");
                    REISSUEActivity.this.startActivityForResult(intent, SELECT_SH_PEOPLE);
                }
            });
            mgv_sh.setAdapter(adapter_sh);
        }else{
            adapter_sh.notifyDataSetChanged();
        }

        wv.loadUrl(url);

	}

	private void initView(GetDisclosureEntity.MsgBean msg) {
	}

	private void setListener() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkContent();
            }
        });
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignature();
            }
        });
	}

    /**
     * Checks receivers first and the signature second, showing one message at a time; send runs
     * only when both are present.
     */
    private void checkContent() {
        if (list.isEmpty()){
            ToastUtils.centermsg(context,"请选择交底人");
        }else if(picPath_up==null){
            ToastUtils.centermsg(context,"签名不能为空");
        }else{
            send();
        }
    }

    /**
     * The callback is created once and reused on later submits. On success it toasts and closes
     * the screen; on failure it shows the returned message and switches to the no-network state.
     */
    private void send() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<AddDisclosureEntity>() {

                @Override
                public void onMySucess(AddDisclosureEntity t) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "重新发送成功");
                    finish();
                }

                @Override
                public void onMyFail(HttpException e, String arg0) {
                    ToastUtils.centermsg(context, arg0);
                    loadNonet();
                }
            };
        }
        //提交交底
        RequestParams params=new RequestParams();
        params.addBodyParameter("safety_disclosure_id",safety_disclosure_id);
        params.addBodyParameter("safety_disclosure_item_id",safety_disclosure_item_id);
        params.addBodyParameter("disclosure_time",disclosure_time);
        params.addBodyParameter("disclosure_content",disclosure_content);
        params.addBodyParameter("disclosure_comment",disclosure_comment);
        // ArrayList.toString keeps the brackets and ", " separators, so ids 12 and 15 are sent as
        // the text "[12, 15]".
        String str=list.toString();
        params.addBodyParameter("accept_users",str);
        // picPath_up is non-null here because checkContent returns early when it is null.
        File file = new File(picPath_up);
        params.addBodyParameter("sign", file);
        // With reviewer 42 chosen this posts need_audit 1 and auditor "42"; with the -1 default it
        // posts only need_audit 0.
        if (user_id_sh!=-1){
            params.addBodyParameter("need_audit", "1");
            params.addBodyParameter("auditor", user_id_sh+"");
        }else{
            params.addBodyParameter("need_audit", "0");
        }

        JXPXNet.INSTANCE.updateDisclosure(params,callBack, context);
    }

    private void bindViews() {
        wv = (WebView) findViewById(R.id.wv_base_webview);
        rl_output_qianzi = (RelativeLayout) findViewById(R.id.rl_output_qianzi);
        tv_sign_name = (TextView) findViewById(R.id.tv_sign_name);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        mgv_sh = (MyGridView) findViewById(R.id.mgv_sh);
        bt_submit = (Button) findViewById(R.id.bt_submit);

        // Enables JavaScript, pinch zoom and a wide viewport so the loaded page can use its own
        // layout width and be zoomed.
        WebSettings setting = wv.getSettings();
        //启用js脚本
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);//设置出现缩放工具
        setting.setSupportZoom(true);//支持缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);

    }

    /**
     * 下载或手写签名
     */
    private void getSignature() {
        // Asks the server for the user's stored signature, using the saved token as the
        // Authorization header. A network failure, or a stored signature that is empty, opens
        // BaseSignatureActivity with request code 1. Otherwise the image is downloaded to a new
        // local file, and picPath_up is set only after that download succeeds.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent = new Intent(context,
                                BaseSignatureActivity.class);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("getUserSignature", arg0.result.toString());
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(arg0.result);

                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            // errcode is compared as text; on "200" the msg field holds the
                            // signature JSON.
                            if (str.equals("200")) {
                                SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                if (StringUtil
                                        .isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context,
                                            BaseSignatureActivity.class);
                                    startActivityForResult(intent, 1);
                                } else {
                                    // The current time in milliseconds names the file, so each
                                    // download gets a path of the form
                                    // TEMPLATE_SIGNATURE/<millis>.png.
                                    final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(picPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils.download(signature.getSignature(), picPath, true, true, new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current,
                                                              boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(HttpException error,
                                                              String msg) {
                                            // A failed download falls back to hand signing, like a
                                            // failed lookup does.
                                            Log.e("TAG",
                                                    "BaseSignatureManage下载失败==");
                                            Intent intent = new Intent(
                                                    context,
                                                    BaseSignatureActivity.class);
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<File> responseInfo) {
                                            // The path is stored only here on success, so a failed
                                            // download leaves picPath_up unchanged.
                                            picPath_up = picPath;
                                            ImageLoader.getInstance().displayImage("file://" + picPath,
                                                    iv_sign_icon);
                                        }
                                    });
                                }
                            } else {
                                // For any errcode other than "200" there is only a toast; no
                                // signature screen opens and picPath_up is left as it was.
                                ToastUtils.shortgmsg(context, "请求失败");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, so picPath_up keeps its previous
                            // value.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the hand-signature screen; the "path" it returns replaces picPath_up
        // and is shown in iv_sign_icon.
        if (resultCode == RESULT_OK && requestCode == 1) {
            picPath_up = data.getStringExtra("path");
            ImageLoader.getInstance().displayImage("file://" + picPath_up,
                    iv_sign_icon);
        }
        // The picker's receivers replace both the grid data and the id list in the same order, so
        // the grid and accept_users always match.
        if (requestCode == SELECT_JS_PEOPLE && resultCode == RESULT_OK) {
            List<JDpeopleBean> list_js = (List<JDpeopleBean>) data.getSerializableExtra("datas_js");
            this.datas_js.clear();
            datas_js.addAll(list_js);
            adapter_js.notifyDataSetChanged();
            list.clear();
            for (int i=0;i<list_js.size();i++){
                list.add(list_js.get(i).id);
            }
        } else if (requestCode==SELECT_SH_PEOPLE&&resultCode==RESULT_OK){
            JDpeopleBean shry = (JDpeopleBean) data.getSerializableExtra("shry");
            datas_sh.clear();
            datas_sh.add(shry);
            adapter_sh.notifyDataSetChanged();
            user_id_sh=datas_sh.get(0).id;
        }
    }
}
