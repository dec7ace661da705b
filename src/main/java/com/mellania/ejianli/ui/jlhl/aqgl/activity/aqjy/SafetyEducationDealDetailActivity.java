/*
 * Shows one safety education activity, fetched by the id passed in the intent, and offers the
 * signing or audit steps that fit its status. onCreate reads the id plus the stored token and user
 * id, binds views and calls getData, whose xUtils GET fills the bean that setData uses to choose
 * visible sections, attachments and signer grids. A signing tap goes through getSignature, which
 * either downloads the user's saved signature image or opens BaseSignatureActivity; either way the
 * image path lands in the shared signPath field before signPerson uploads it with Volley or the
 * audit preview shows it. Audit approval or rejection goes through auditEducation, which reloads
 * the detail on success, while a successful signPerson upload closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.SafetyEducationDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：安全活动详情
 */
public class SafetyEducationDealDetailActivity extends BaseActivity {
    private LinearLayout ll_all,ll_top;
    private View view_top;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_content;
    private ScrollView scroll_view;
    private WebView wv_base_webview;
    private CircleImageView civ_user_pic;
    private TextView tv_name;
    private TextView tv_hint_name;
    private HorizontalScrollView hor_scroll;
    private LinearLayout ll_be_educate_person;
    private TextView tv_file;
    private LinearLayout ll_file;
    private LinearLayout ll_file_list;
    private TextView tv_reject_reason;
    private TextView tv_send;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private TextView tv_reserve;
    private LinearLayout ll_video_list;
    private LinearLayout ll_bottom;
    private LinearLayout ll_check_sign;
    private ImageView iv_sign_photo;
    private ImageView iv_check_sign;
    private LinearLayout ll_educate;
    private RelativeLayout rl_be_educate;
    private LinearLayout ll_be_educate_sign;
    private LinearLayout ll_photo;
    private LinearLayout ll_voice;
    private LinearLayout ll_video;
    private ImageView iv_be_educate_sign;
    private TextView tv_person_hint;
    private TextView tv_person_hint_one;
    private GridView grid_view_one;
    private TextView tv_person_hint_two;
    private GridView grid_view_three;
    private TextView tv_hint_sign;
    private ImageView iv_sign_normal_photo;
    private LinearLayout ll_safety_person;
    private CircleImageView civ_safety_user_pic;
    private TextView tv_safety_name;
    private LinearLayout ll_check_person;
    private CircleImageView civ_check_user_pic;
    private TextView tv_check_name;
    /**
     * Created by initTotal each time the reject dialog opens; window is that dialog's window and
     * is only valid after initTotal has run.
     */
    private AlertDialog alertDialog;
    private Window window;
    /**
     * The id comes from the intent extra and the token from SpUtils; both are sent with every
     * request this screen makes.
     */
    private String safety_education_id,token;
    /**
     * Defaults to "" when nothing is stored, so the equals calls in setData need no null check.
     */
    private String user_id;
    private SafetyEducationDetailBean.EducationDetailBean educationDetailBean;
    private SafetyEducationDetailBean safetyEducationDetailBean;
    /**
     * signPath holds the local PNG of whichever signature was last drawn or downloaded and is
     * shared by the audit, educatee, educator and safety officer flows; security_officer holds the
     * user id picked in SafetyEducationPeopleActivity and is cleared when an upload fails.
     */
    private String signPath,security_officer;//描述：签字的本地路径
    /**
     * Request codes for startActivityForResult; onActivityResult switches on codes 3 to 7, and
     * getSignature maps its type argument onto codes 3, 4, 5 and 7.
     */
    private static final int TO_SHIPIN = 2;
    private static final int PICK_PHOTO = 1;
    private static final int TO_CHECK_SIGN = 3;
    private static final int TO_BE_EDUCATION_SIGN = 4;
    private static final int TO_EDUCATION_SIGN = 5;
    private static final int SELECT_SAFETY_PERSON = 6;
    private static final int TO_SAFETY_SIGN = 7;
    private List<String> photoPaths = new ArrayList<>();//描述：被加进列表的地址
    private List<String> voicePaths = new ArrayList<>();//描述：被加进录音列表的地址
    private List<String> videoPaths = new ArrayList<>();//描述：被加进视频的地址
    private List<String> deleteIdList = new ArrayList<>();
    /**
     * Set by setData to "2", "3" or "4" and passed to getSignature when iv_be_educate_sign is
     * tapped, so the status branch decides which signing route that one image starts.
     */
    private String sign;
    /**
     * Both lists are rebuilt by setSignPerson from the accepts list, split on sign_status.
     */
    private ArrayList<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> personOneList;//描述：已经签字的人员
    private ArrayList<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> personTwoList;//描述：没有签字的人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViewLoad from BaseActivity receives the layout plus the top and content container
        // ids; the loadStart, loadSuccess, loadNoData and loadNonet calls in getData rely on that
        // setup.
        setViewLoad(R.layout.activity_safety_education_deal_detail, R.id.ll_top, R.id.ll_content);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtil.setImgTransparent(this);
        }
        // The order matters: fetchIntent must run before getData, which reads safety_education_id,
        // and bindViews before setListener, which attaches listeners to the views it finds.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        // A missing extra leaves the id null, and getData then sends the request without a usable
        // id.
        safety_education_id = getIntent().getStringExtra("safety_education_id");
        token = SpUtils.getInstance(this).get("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all= (LinearLayout) findViewById(R.id.ll_all);
        ll_top= (LinearLayout) findViewById(R.id.ll_top);
        view_top=findViewById(R.id.view_top);
        rl_top= (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        wv_base_webview = (WebView) findViewById(R.id.wv_base_webview);
        civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hint_name = (TextView) findViewById(R.id.tv_hint_name);
        hor_scroll = (HorizontalScrollView) findViewById(R.id.hor_scroll);
        ll_be_educate_person = (LinearLayout) findViewById(R.id.ll_be_educate_person);
        tv_file = (TextView) findViewById(R.id.tv_file);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);
        tv_reject_reason = (TextView) findViewById(R.id.tv_reject_reason);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_reserve= (TextView) findViewById(R.id.tv_reserve);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_check_sign = (LinearLayout) findViewById(R.id.ll_check_sign);
        iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
        iv_check_sign = (ImageView) findViewById(R.id.iv_check_sign);
        ll_educate = (LinearLayout) findViewById(R.id.ll_educate);
        rl_be_educate = (RelativeLayout) findViewById(R.id.rl_be_educate);
        ll_be_educate_sign = (LinearLayout) findViewById(R.id.ll_be_educate_sign);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        iv_be_educate_sign = (ImageView) findViewById(R.id.iv_be_educate_sign);
        tv_person_hint= (TextView) findViewById(R.id.tv_person_hint);
        tv_person_hint_one= (TextView) findViewById(R.id.tv_person_hint_one);
        grid_view_one= (GridView) findViewById(R.id.grid_view_one);
        tv_person_hint_two= (TextView) findViewById(R.id.tv_person_hint_two);
        grid_view_three= (GridView) findViewById(R.id.grid_view_three);
        tv_hint_sign = (TextView) findViewById(R.id.tv_hint_sign);
        iv_sign_normal_photo = (ImageView) findViewById(R.id.iv_sign_normal_photo);
        ll_safety_person = (LinearLayout) findViewById(R.id.ll_safety_person);
        civ_safety_user_pic = (CircleImageView) findViewById(R.id.civ_safety_user_pic);
        tv_safety_name = (TextView) findViewById(R.id.tv_safety_name);
        ll_check_person= (LinearLayout) findViewById(R.id.ll_check_person);
        civ_check_user_pic = (CircleImageView) findViewById(R.id.civ_check_user_pic);
        tv_check_name = (TextView) findViewById(R.id.tv_check_name);

        // view_top only shows on Lollipop and later, matching the transparent status bar requested
        // in onCreate for the same versions.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            view_top.setVisibility(View.VISIBLE);
        }else {
            view_top.setVisibility(View.GONE);
        }
        // Settings for the preview page loaded in setData: JavaScript on, no default zoom, and
        // wide viewport so the page can lay out at its own width.
        WebSettings setting = wv_base_webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);
    }

    private void setListener() {
        // The activity itself is the listener; every tap lands in onClick below, and ids with no
        // case there only reach super.onClick.
        iv_back.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_check_sign.setOnClickListener(this);
        iv_be_educate_sign.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so BaseActivity can handle its own views before the cases
        // below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send://同意
                // Approval needs a signature file, since auditEducation sends signPath as the sign
                // part when is_reject is "0"; the path is normally set by the iv_check_sign flow.
                if(TextUtils.isEmpty(signPath)){
                    ToastUtils.shortgmsg(context,"请签字！");
                    break;
                }
                // is_reject "0" means approve, and no reject cause is sent.
                auditEducation("0","");
                break;
            case R.id.tv_reserve://驳回
                // Rejection first collects a reason in a dialog; auditEducation is called from
                // that dialog's submit button.
                showRejectReason("1");
                break;
            case R.id.iv_check_sign:
                // Type "1" is the audit signature; its image only previews in iv_sign_photo and is
                // uploaded later when tv_send is tapped.
                getSignature("1");
                break;
            case R.id.iv_be_educate_sign:
                // Passes the status-dependent type chosen in setData; while sign is still null
                // none of getSignature's type checks match, so no signing screen opens.
                getSignature(sign);
                break;
        }
    }

    /**
     * 描述：展开全部选好框
     */
    private void initTotal() {
        //获得dialog
        alertDialog = new AlertDialog.Builder(context).create();
        // Giving the dialog an EditText view before show lets the input method come up for the
        // EditText in the layout that later replaces the content through setContentView.
        alertDialog.setView(new EditText(context));
        // The dialog must be shown before its window attributes are changed and before
        // showRejectReason calls setContentView on the window.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        // 设置宽度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow()
                .getAttributes();
        // The dialog is the screen width less 60 dp; on a 1080-pixel screen where dip2px returns
        // 180 for 60, it is 900 pixels wide.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * 描述：驳回原因
     *
     * @param type 驳回类型（1或2）
     */
    private void showRejectReason(String type) {
        initTotal();
        // Relies on initTotal having just set window; the reject layout supplies the close button,
        // submit button and text box used below.
        window.setContentView(R.layout.pw_new_reject_reason);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        final TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        final EditText edit_content = (EditText) window.findViewById(R.id.edit_content);

        //改变提示语
        if ("1".equals(type)) {
            edit_content.setHint("请输入驳回原因");
        } else if ("2".equals(type)) {
            edit_content.setHint("请输入驳回原因");
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be non-empty, so a reason of only spaces gets the toast
                // and the dialog stays open.
                if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    auditEducation("1", edit_content.getText().toString().trim());
                } else {
                    ToastUtils.shortgmsg(context, "请输入驳回原因!");
                }
            }
        });
    }

    /**
     * 描述：审核安全活动
     * */
    private void auditEducation(String is_reject,String reject_cause) {
        // The progress dialog is dismissed in both callbacks below, so it cannot stay on screen
        // after the request ends either way.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("safety_education_id", safety_education_id);
        params.addBodyParameter("is_reject", is_reject);
        // Approval sends the signature file as the sign part and rejection sends reject_cause
        // instead, so one request never carries both.
        if("0".equals(is_reject)){
            params.addBodyParameter("sign",new File(signPath));
        }else {
            params.addBodyParameter("reject_cause",reject_cause);
        }
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.auditEducation, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is JSON whose errcode field decides success and whose msg field
                // carries the text to show on failure.
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // getString also returns a number as text, so an errcode sent as 200 or as
                    // "200" both match.
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        // Reloads the detail so setData lays out the sections for the new status
                        // the audit produced.
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Hands the request handler to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing, so signPath and security_officer keep their
        // earlier values.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case TO_CHECK_SIGN://审核签字
                    // The audit signature is only previewed here; the upload waits for tv_send,
                    // which checks that signPath is set.
                    signPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_photo);
                    break;
                case TO_BE_EDUCATION_SIGN://受教育人签字
                    signPath = data.getStringExtra("path");
                    // The educatee signature is uploaded at once as sign_type "1".
                    signPerson("1");
                    break;
                case TO_EDUCATION_SIGN://教育人签字
                    signPath = data.getStringExtra("path");
                    // The educator signature is not uploaded yet; the dialog first asks whether to
                    // pick a safety officer, and each choice ends in signPerson("2").
                    showPopSelectPerson();
                    break;
                case SELECT_SAFETY_PERSON://选择安全员
                    // signPath still holds the educator signature from the TO_EDUCATION_SIGN step,
                    // so this upload sends that image together with the chosen officer.
                    security_officer = data.getStringExtra("user_id");

                    signPerson("2");

                    break;
                case TO_SAFETY_SIGN://安全员
                    signPath = data.getStringExtra("path");

                    signPerson("3");

                    break;
            }
        }
    }

    /**
     * 描述：活动签字
     * @param sign_type 1=接受人签字，2=教育人员签字，3=安全员签字
     * */
    private void signPerson(String sign_type) {
        // 参数map
        Map<String, String> mParams = new HashMap<>();
        // Form fields sent with the multipart upload alongside the sign file part.
        mParams.put("safety_education_id", safety_education_id);
        Log.e("TAG",signPath+"--"+security_officer);
        // Uses whatever signPath the preceding step stored, so it must be set before any call;
        // each caller runs right after a drawing or download result.
        File file = new File(signPath);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        // A sign_type other than "1", "2" or "3" leaves the URL empty.
        String url="";
        if("1".equals(sign_type)){
            url= ConstantUtils.accpetSignEducation;
        }else if("2".equals(sign_type)){
            url= ConstantUtils.educationUserSignEducation;
            // With an officer chosen, is_finish is "2" and the officer id is sent; without one,
            // is_finish is "1". For example, tapping the "不选择" button leaves security_officer
            // empty and sends is_finish "1".
            if(!TextUtils.isEmpty(security_officer)){
                mParams.put("security_officer", security_officer);
                mParams.put("is_finish", "2");
            }else{
                mParams.put("is_finish", "1");
            }
        }else if("3".equals(sign_type)){
            url= ConstantUtils.securityOfficerSignEducation;
        }
        // A new Volley queue is created for every upload rather than reusing one.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        // The MultipartRequest arguments are the URL, the error listener, the success listener,
        // the part name "sign", the signature file and the form fields.
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                // Clearing the officer after a failure means a later educator upload without a new
                // pick sends is_finish "1" and no officer.
                security_officer="";
                Log.e("TAG",""+arg0);
            }
        },
                new Response.Listener() {

                    @Override
                    public void onResponse(Object arg0) {
                        Log.e("tag", "返回的结果" + arg0);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.toString());
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                ToastUtils.imgmsg(context, "签字成功", true);
                                // A successful signature closes the screen instead of reloading,
                                // unlike auditEducation.
                                finish();
                            } else {
                                // A rejected upload also clears the chosen officer, as in the
                                // error listener.
                                security_officer="";
                                ToastUtils.imgmsg(context, "" + msg, false);
                            }
                        } catch (Exception e) {

                        }
                    }

                }, "sign", file, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    /**
     * 描述：获取数据
     * */
    private  void getData(){
        String url=ConstantUtils.education;
        HttpUtils httpUtils = new HttpUtils();
        // Reads the token again into a local that shadows the field; both come from the same
        // SpUtils key.
        String token = SpUtils.getInstance(this).getString("token", "");
        // Sets the xUtils default cache expiry to 1000 milliseconds.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        // The id and getMyAccpetSignStatus go in the query string; setData later reads
        // accpet_sign_status from the same response.
        params.addQueryStringParameter("safety_education_id",safety_education_id);
        params.addQueryStringParameter("getMyAccpetSignStatus","1");
        // loadStart and the loadSuccess, loadNoData and loadNonet calls below switch the
        // BaseActivity loading states.
        loadStart();
        HttpHandler<String> handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if(errcode.equals("200")){
                        // On success msg holds the detail JSON itself, which JsonUtils.ToGson
                        // turns into the bean.
                        safetyEducationDetailBean=JsonUtils.ToGson(msg,SafetyEducationDetailBean.class);
                        // A bean without an education object is treated as no data, so setData
                        // never runs with educationDetailBean null from this call.
                        if(safetyEducationDetailBean!=null && safetyEducationDetailBean.education!=null){
                            educationDetailBean=safetyEducationDetailBean.education;
                            setData();
                        }else{
                            loadNoData();
                        }
                    }else{
                        // A non-200 errcode shows the no-network state and the server message in a
                        // toast.
                        loadNonet();
                        ToastUtils.shortgmsg(context,"请求失败"+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context,"请求失败,请检查网络");
            }
        });
        addXUtilThread(handler);
    }

    /**
     * 描述：填充数据
     * */
    private void setData() {
        // The WebView shows the activity's preview page from the bean's preview URL.
        wv_base_webview.loadUrl(educationDetailBean.preview);
        tv_title.setText(educationDetailBean.education_name);
        // These four sections are hidden first on every load, so after a reload only the branch
        // for the new status shows them again.
        ll_bottom.setVisibility(View.GONE);
        ll_educate.setVisibility(View.GONE);
        rl_be_educate.setVisibility(View.GONE);
        ll_check_sign.setVisibility(View.GONE);
        // Status "0" shows the full educator and educatee block plus the audit signature and the
        // approve and reject buttons at the bottom.
        if("0".equals(educationDetailBean.status)){
            setTypeOnePerson();
            ll_educate.setVisibility(View.VISIBLE);
            rl_be_educate.setVisibility(View.VISIBLE);
            ll_check_sign.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
        }else if("1".equals(educationDetailBean.status)){
            setTypeOnePerson();
            ll_educate.setVisibility(View.VISIBLE);
            rl_be_educate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(educationDetailBean.audit_reject_cause)) {
                tv_reject_reason.setVisibility(View.VISIBLE);
                tv_reject_reason.setText("驳回原因："+educationDetailBean.audit_reject_cause);
            } else {
                tv_reject_reason.setVisibility(View.GONE);
            }
        }else if("2".equals(educationDetailBean.status) ||"3".equals(educationDetailBean.status)){
            // Status "2" or "3" only offers a signature to the current user, as educatee, when
            // accpet_sign_status is "0".
            if("0".equals(safetyEducationDetailBean.accpet_sign_status)){//可以签字
                ll_be_educate_sign.setVisibility(View.VISIBLE);
                tv_hint_sign.setText("受教育人（签字）：");
                sign="2";
            }else{
                ll_be_educate_sign.setVisibility(View.GONE);
            }
        }else if("4".equals(educationDetailBean.status)||"5".equals(educationDetailBean.status)){
            if("0".equals(safetyEducationDetailBean.accpet_sign_status)){//可以签字
                ll_be_educate_sign.setVisibility(View.VISIBLE);
                tv_hint_sign.setText("受教育人（签字）：");
                sign="2";
            }else{
                ll_be_educate_sign.setVisibility(View.GONE);
            }
            // When the current user is the educator, this branch runs after the educatee check and
            // overrides its hint and sign, so sign becomes "3" even if that user could also sign
            // as educatee.
            if(user_id.equals(educationDetailBean.education_user)){
                iv_sign_normal_photo.setVisibility(View.VISIBLE);
                ll_be_educate_sign.setVisibility(View.VISIBLE);
                tv_hint_sign.setText("教育人（签字）：");
                sign="3";
                setSignPerson();
            }
        }else if("6".equals(educationDetailBean.status)){
            // The auditor row is only shown when an auditor id is present; its picture and name
            // come from the same bean.
            if(!TextUtils.isEmpty(educationDetailBean.auditor)){
                ll_check_person.setVisibility(View.VISIBLE);
                Glide.with(this).load(Uri.parse(educationDetailBean.auditor_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(civ_check_user_pic);
                tv_check_name.setText(educationDetailBean.auditor_name);
            }else{
                ll_check_person.setVisibility(View.GONE);
            }
            if(user_id.equals(educationDetailBean.security_officer)){//安全员签字
                ll_be_educate_sign.setVisibility(View.VISIBLE);
                tv_hint_sign.setText("安全员（签字）：");
                sign="4";
            }
            // The signed and unsigned grids are filled in status "6" whether or not the current
            // user is the officer.
            setSignPerson();
        }else {
            // Any other status only shows who audited and who acted as safety officer, with no
            // signature slot, plus the signer grids.
            if(!TextUtils.isEmpty(educationDetailBean.auditor)){
                ll_check_person.setVisibility(View.VISIBLE);
                Glide.with(this).load(Uri.parse(educationDetailBean.auditor_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(civ_check_user_pic);
                tv_check_name.setText(educationDetailBean.auditor_name);
            }else{
                ll_check_person.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(educationDetailBean.security_officer)){
                ll_safety_person.setVisibility(View.VISIBLE);
                Glide.with(this).load(Uri.parse(educationDetailBean.security_officer_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(civ_safety_user_pic);
                tv_safety_name.setText(educationDetailBean.security_officer_name);
            }else{
                ll_safety_person.setVisibility(View.GONE);
            }
            setSignPerson();
        }

        // Attachments are sorted by type: "1" goes to photos, "3" to voice, "2" to video, and
        // every other type to the file list; the four rows are only cleared when the list has at
        // least one entry.
        if(educationDetailBean.mimes!=null && educationDetailBean.mimes.size()>0){
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            ll_file_list.removeAllViews();
            for (int i = 0; i < educationDetailBean.mimes.size(); i++) {
                if("1".equals(educationDetailBean.mimes.get(i).type)){
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    // photoPaths is appended to on every load without being cleared here.
                    photoPaths.add(educationDetailBean.mimes.get(i).mime);
                    addPicToList(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);
                }else if("3".equals(educationDetailBean.mimes.get(i).type)){
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    voicePaths.add(educationDetailBean.mimes.get(i).mime);
                    addVoiceImageView(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);
                }else if("2".equals(educationDetailBean.mimes.get(i).type)){
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    videoPaths.add(educationDetailBean.mimes.get(i).mime);
                    addVideoImageView(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);
                }else{
                    tv_file.setVisibility(View.VISIBLE);
                    ll_file.setVisibility(View.VISIBLE);
                    // The file row receives the whole bean because addFujianView needs its type,
                    // name and URL.
                    addFujianView(educationDetailBean.mimes.get(i));
                }
            }
        }
    }

    private void setSignPerson() {
        // Runs only when accepts has entries; an empty or null list leaves both grids as they
        // were.
        if(educationDetailBean.accepts!=null && educationDetailBean.accepts.size()>0){
            personOneList=new ArrayList<>();
            personTwoList=new ArrayList<>();
            for (int i = 0; i < educationDetailBean.accepts.size(); i++) {
                // sign_status "0" puts a person in the unsigned list, and any other value counts
                // as signed.
                if("0".equals(educationDetailBean.accepts.get(i).sign_status)){
                    personTwoList.add(educationDetailBean.accepts.get(i));
                }else{
                    personOneList.add(educationDetailBean.accepts.get(i));
                }
            }
            tv_person_hint.setVisibility(View.VISIBLE);
            tv_person_hint_one.setVisibility(View.VISIBLE);
            grid_view_one.setVisibility(View.VISIBLE);
            // An empty list gets one blank AcceptBean, which PersonAdapter draws with its icon and
            // name invisible; for example three people all with status "0" give three unsigned
            // cells and one blank signed cell.
            if(personOneList.size()<=0){
                personOneList.add(new SafetyEducationDetailBean.EducationDetailBean.AcceptBean());
            }
            // New adapters are built on every call, so each reload replaces the grid contents.
            PersonAdapter personAdapter1 = new PersonAdapter(context, personOneList);
            grid_view_one.setAdapter(personAdapter1);

            tv_person_hint_two.setVisibility(View.VISIBLE);
            grid_view_three.setVisibility(View.VISIBLE);
            if(personTwoList.size()<=0){
                personTwoList.add(new SafetyEducationDetailBean.EducationDetailBean.AcceptBean());
            }
            PersonAdapter personAdapter2 = new PersonAdapter(context, personTwoList);
            grid_view_three.setAdapter(personAdapter2);
        }
    }

    /**
     * 描述：教育人员信息
     * */
    private void setTypeOnePerson() {
        // Fills the educator avatar and name; Glide shows the pepple drawable while loading or on
        // error.
        Glide.with(this).load(Uri.parse(educationDetailBean.education_user_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(civ_user_pic);
        tv_name.setText(educationDetailBean.education_user_name);

        if(educationDetailBean.accepts!=null && educationDetailBean.accepts.size()>0){
            // The row is cleared before people are added so a reload after an audit does not
            // repeat them.
            ll_be_educate_person.removeAllViews();
            for (int i = 0; i < educationDetailBean.accepts.size(); i++) {
                // Each person gets a fresh item view; the locals civ_user_pic and tv_name shadow
                // the fields of the same name.
                View view = View.inflate(this, R.layout.item_person_icon, null);
                CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                Glide.with(this).load(Uri.parse(educationDetailBean.accepts.get(i).user_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(civ_user_pic);
                tv_name.setText(educationDetailBean.accepts.get(i).name);
                ll_be_educate_person.addView(view);
            }
        }
    }

    /**
     * 描述：添加图片
     * @param mime
     */
    private void addPicToList(String mime, String safety_education_mime_id) {
        final String url = mime;
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        // Each thumbnail is 50 by 68 dp with 10 dp of space on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        // This tag is provisional; the loop after addView renumbers every child from 0 to the
        // child count minus one.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if(mime.contains("http")){
            Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
        }else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a thumbnail opens ShowBigImage with the same URL or path in the "url"
                // extra.
                Intent intent = new Intent(context,
                        ShowBigImage.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view, params);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 描述：添加录音
     * @param mime
     */
    private void addVoiceImageView(final String mime, String safety_education_mime_id) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Voice items use a fixed thumbnail drawable as background instead of loading any image.
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW");
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
        // After adding, all children are renumbered so tags match their positions.
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 描述：添加视频
     * @param mime
     */
    private void addVideoImageView(final String mime, String safety_education_mime_id) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or null path only shows a toast instead of starting a viewer.
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    if (mime.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(mime), "video/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + mime), "video/*");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }

            }
        });
        // After adding, all children are renumbered so tags match their positions.
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 描述：添加附件
     * @param mimeBean
     */
    private void addFujianView(final SafetyEducationDetailBean.EducationDetailBean.MimeBean mimeBean) {
        final View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
        // The icon follows the type code: "5" gets history_pdf, "4" history_doc, "9" history_xls,
        // and any other code history_html.
        if ("5".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_doc);
        }  else if ("9".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }
        // The empty-string prefix turns a null name into the text "null" rather than failing.
        tv_name.setText(""+mimeBean.name);
        ll_file_list.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The file is opened from its mime URL with ACTION_VIEW and no MIME type, leaving
                // the choice of app to the system.
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
        // All file rows are renumbered after the add so tags match their positions.
        for (int i = 0; i < ll_file_list.getChildCount(); i++) {
            ll_file_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 获取个人签名信息
     * @param type 1=审核签字，2=受教育人签字，3=教育人签字，4=安全员签字
     */
    private void getSignature(final String type) {
        // Asks the server for the user's stored signature before falling back to drawing one.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            // On network failure the user draws a signature; the type picks the request code, so
            // onActivityResult knows which step to continue.
            @Override
            public void onFailure(HttpException error, String msg) {
                // 如果获取不到签名信息
                Intent intent = new Intent(context,
                        BaseSignatureActivity.class);
                if ("1".equals(type)) {
                    startActivityForResult(intent, TO_CHECK_SIGN);
                } else if ("2".equals(type)) {
                    startActivityForResult(intent, TO_BE_EDUCATION_SIGN);
                } else if ("3".equals(type)) {
                    startActivityForResult(intent, TO_EDUCATION_SIGN);
                }else if ("4".equals(type)) {
                    startActivityForResult(intent, TO_SAFETY_SIGN);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Only errcode "200" leads to a signature; any other code ends with a toast
                    // and no signing screen.
                    if (errcode.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        final HttpUtils httpUtils = new HttpUtils();
                        // With no stored signature URL the user must draw one, using the same type
                        // to request code mapping as above.
                        if (StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context,
                                    BaseSignatureActivity.class);
                            if ("1".equals(type)) {
                                startActivityForResult(intent, TO_CHECK_SIGN);
                            } else if ("2".equals(type)) {
                                startActivityForResult(intent, TO_BE_EDUCATION_SIGN);
                            } else if ("3".equals(type)) {
                                startActivityForResult(intent, TO_EDUCATION_SIGN);
                            }else if ("4".equals(type)) {
                                startActivityForResult(intent, TO_SAFETY_SIGN);
                            }
                        } else {
                            // The download target is a new PNG in UtilVar.TEMPLATE_SIGNATURE named
                            // by the current time in milliseconds, and signPath is set before the
                            // download begins.
                            signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            // Any file already at that path is removed before the download writes
                            // there.
                            if (file.exists()) {
                                file.delete();
                            }
                            // The two true flags are the xUtils autoResume and autoRename options
                            // of download.
                            httpUtils.download(signature.getSignature(), signPath, true, true, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                // A failed download falls back to drawing, and signPath is emptied
                                // so the approve check in onClick cannot pass with a file that was
                                // never written.
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context,
                                            BaseSignatureActivity.class);
                                    if ("1".equals(type)) {
                                        startActivityForResult(intent, TO_CHECK_SIGN);
                                    } else if ("2".equals(type)) {
                                        startActivityForResult(intent, TO_BE_EDUCATION_SIGN);
                                    } else if ("3".equals(type)) {
                                        startActivityForResult(intent, TO_EDUCATION_SIGN);
                                    }else if ("4".equals(type)) {
                                        startActivityForResult(intent, TO_SAFETY_SIGN);
                                    }
                                    signPath = "";
                                }

                                // A finished download continues exactly as onActivityResult does
                                // for a drawn signature of the same type: preview for "1", upload
                                // as educatee for "2", the officer prompt for "3" and upload as
                                // officer for "4".
                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    if ("1".equals(type)) {
                                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_photo);
                                    } else if ("2".equals(type)) {
                                        signPerson("1");
                                    } else if ("3".equals(type)) {
                                        showPopSelectPerson();
                                    }else if ("4".equals(type)) {
                                        signPerson("3");
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-200 answer only shows a toast; no signing screen opens.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 描述：弹出是否选择安全员dialog
     * */
    private void showPopSelectPerson() {
        // The first listener uploads the educator signature at once without an officer; the second
        // opens SafetyEducationPeopleActivity, whose result returns under SELECT_SAFETY_PERSON.
        Util.showDialog(context, "是否选择安全员?", "不选择", "选择", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                signPerson("2");
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SafetyEducationPeopleActivity.class);
                // The list sent as the "userList" extra holds the current user, every accept_user,
                // and the auditor when one is set.
                ArrayList<String> userList = new ArrayList<>();
                userList.add(user_id);
                if(educationDetailBean.accepts!=null && educationDetailBean.accepts.size()>0){
                    for (int i = 0; i < educationDetailBean.accepts.size(); i++) {
                        userList.add(educationDetailBean.accepts.get(i).accept_user);
                    }
                }
                if(!TextUtils.isEmpty(educationDetailBean.auditor)){
                    userList.add(educationDetailBean.auditor);
                }
                intent.putExtra("userList",userList);
                intent.putExtra("title_name", "选择安全员");
                startActivityForResult(intent, SELECT_SAFETY_PERSON);
            }
        });

    }

    //描述：人物适配器
    private class PersonAdapter extends BaseListAdapter<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> {

        public PersonAdapter(Context context, List<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the ViewHolder stored in the tag, so each bind must reset
            // every visibility it changes.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_education_person, null);
                viewHolder = new ViewHolder();
                viewHolder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
                viewHolder.ll_item= (LinearLayout) convertView.findViewById(R.id.ll_item);
                viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SafetyEducationDetailBean.EducationDetailBean.AcceptBean acceptBean = list.get(position);
            // The status text is hidden for every cell, since the grid it sits in already tells
            // signed from unsigned.
            viewHolder.tv_status.setVisibility(View.GONE);
            // A bean with no name is the blank placeholder added by setSignPerson; INVISIBLE keeps
            // its space in the grid while showing nothing.
            if(StringUtil.isNullOrEmpty(acceptBean.name)){
                viewHolder.civ_icon.setVisibility(View.INVISIBLE);
                viewHolder.tv_name.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.civ_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                // Named cells load the user picture with Glide, showing employee_avatar1 while
                // loading or on error.
                Glide.with(context).load(Uri.parse(acceptBean.user_pic)).placeholder(R.drawable.employee_avatar1).error(R.drawable.employee_avatar1).into(viewHolder.civ_icon);
                viewHolder.tv_name.setText(acceptBean.name);
            }
            return convertView;
        }

        /**
         * Caches the views found in one inflated item so reused cells skip findViewById.
         */
        class ViewHolder {
            CircleImageView civ_icon;
            LinearLayout ll_item;
            TextView tv_name;
            TextView tv_status;
        }
    }
}
