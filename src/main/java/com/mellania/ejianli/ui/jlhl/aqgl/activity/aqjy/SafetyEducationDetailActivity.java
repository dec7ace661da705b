/*
 * Shows one safety education record fetched by its id and lets the user add or remove photos,
 * voice recordings and videos, start signing, resend the record, or upload changes. onCreate reads
 * the id and token, binds views, builds the recording dialog and calls getData; a successful
 * getData fills educationDetailBean and calls setData. setData uses the record's status code to
 * pick which sections and buttons show, then rebuilds the media rows. The photoPaths, voicePaths
 * and videoPaths lists are kept in step with their view rows: an add appends a path and a view,
 * and a long-press delete removes both and queues the server id in deleteIdList. submit uploads
 * every path that does not contain "http" along with the queued ids, and a successful submit or
 * startSign fetches the record again.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyEducationDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView wv_base_webview;
    private ScrollView scroll_view;
    /**
     * Record id read from the launching intent's "safety_education_id" extra; every request and
     * the resend screen are keyed by it.
     */
    private String safety_education_id;
    private CircleImageView civ_user_pic;
    /**
     * Auth token read from SpUtils in fetchIntent, sent as the Authorization header by submit and
     * startSign; getData reads its own copy.
     */
    private String token;
    private String user_id;
    private TextView tv_name;
    private TextView tv_hint_name;
    private HorizontalScrollView hor_scroll;
    private LinearLayout ll_be_educate_person;
    private GridView grid_view_one;
    private GridView grid_view_three;
    private RelativeLayout rl_be_educate;
    private TextView tv_file;
    private LinearLayout ll_file;
    private LinearLayout ll_file_list;
    private TextView tv_reject_reason;
    private TextView tv_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private LinearLayout ll_video;
    private LinearLayout ll_video_list;
    private ImageView iv_take_photo;
    private ImageView iv_take_voice;
    private ImageView iv_take_video;
    private ImageView iv_start_sign;
    private LinearLayout ll_safety_person;
    private LinearLayout ll_check;
    private TextView tv_send;
    private CircleImageView civ_safety_user_pic;
    private TextView tv_safety_name;
    private TextView tv_hint_sign;
    private TextView tv_person_hint_two;
    private TextView tv_person_hint_one;
    private TextView tv_person_hint;
    /**
     * Education part of the last successful getData response; null until then, and setData, the
     * send button and every long-press delete check read its status.
     */
    private SafetyEducationDetailBean.EducationDetailBean educationDetailBean;
    private LinearLayout ll_content;
    /**
     * Filled by setSignPerson: personOneList holds accepts whose sign_status is not "0" and feeds
     * grid_view_one, personTwoList holds the "0" entries for grid_view_three.
     */
    private ArrayList<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> personOneList;
    private ArrayList<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> personTwoList;
    private SafetyEducationDetailBean safetyEducationDetailBean;
    /**
     * Request codes told apart in onActivityResult: photo picker, video recorder and the resend
     * screen.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Each path list mixes server URLs, filled by setData, with local file paths added on this
     * screen; submit uploads only entries without "http", so that substring is what marks a path
     * as already on the server.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> voicePaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private static final int TO_SHIPIN = 2;
    /**
     * Server mime ids removed by long-press; submit sends them as the delMimes parameter.
     */
    private List<String> deleteIdList = new ArrayList<>();
    private static final int AGAIN_SEND=3;
    /**
     * Recorder shared by all the recording dialog's listeners; created in initData.
     */
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Built by initLuyinDialog and shown from the voice button; its dismiss listener resets it for
     * the next use.
     */
    private Dialog luyinDialog;
    /**
     * Name of the current recording, the start time in milliseconds plus ".mp3", passed to
     * VoiceRecordUtils.initvoiceRecord.
     */
    private String luyinFileName;
    /**
     * Posts timeRunnable once a second while recording; luyinTime counts the elapsed seconds and
     * is reset to 0 on start, restart and dismiss.
     */
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;
    /**
     * Time label inside the recording dialog, written by timeRunnable and reset to zero text by
     * restart and dismiss.
     */
    private TextView tv_yuyin_time;
    private LinearLayout ll_top;
    private RelativeLayout rl_top;
    private View view_top;
    private LinearLayout ll_all;


    /**
     * Shows the current count and then increments it, so after start the label reads 0 seconds,
     * then 1 a second later, and so on. It reposts itself and keeps running until removeCallbacks
     * is called on pause, restart or dismiss; start and resume remove it before posting so two
     * copies never tick at once.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

    /**
     * Last result list from the video picker; replaced on each selection.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setViewLoad(R.layout.activity_safety_education_detail,R.id.ll_top,R.id.rl_content);


        //判断系统版本是否不低于5.0
        if (Build.VERSION.SDK_INT >= 21) {

            //将布局活动至系统栏的下面
            StatusBarUtil.setImgTransparent(SafetyEducationDetailActivity.this);
        }


        // Order matters: the id must be read before getData, views bound before listeners attach,
        // and VoiceRecordUtils created in initData before the recording dialog's listeners can use
        // it.
        fetchIntent();

        bindViews();

        setListener();

        initData();

        initLuyinDialog();


        getData();

    }

    private void fetchIntent() {
        safety_education_id = getIntent().getStringExtra("safety_education_id");
        token = SpUtils.getInstance(this).get("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = ((LinearLayout) findViewById(R.id.ll_all));
        ll_top = ((LinearLayout) findViewById(R.id.ll_top));
        view_top = findViewById(R.id.view_top);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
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
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);

        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);

        iv_start_sign = (ImageView) findViewById(R.id.iv_start_sign);

        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);

        tv_person_hint = (TextView) findViewById(R.id.tv_person_hint);
        tv_person_hint_one = (TextView) findViewById(R.id.tv_person_hint_one);
        grid_view_one = (GridView) findViewById(R.id.grid_view_one);
        tv_person_hint_two = (TextView) findViewById(R.id.tv_person_hint_two);
        grid_view_three = (GridView) findViewById(R.id.grid_view_three);
        tv_hint_sign = (TextView) findViewById(R.id.tv_hint_sign);

        ll_safety_person = (LinearLayout) findViewById(R.id.ll_safety_person);
        civ_safety_user_pic = (CircleImageView) findViewById(R.id.civ_safety_user_pic);
        tv_safety_name = (TextView) findViewById(R.id.tv_safety_name);


        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        rl_be_educate = (RelativeLayout) findViewById(R.id.rl_be_educate);

        // view_top is shown only on API 21 and up, the same versions for which onCreate made the
        // status bar transparent.
        if(Build.VERSION.SDK_INT>=21) {
            view_top.setVisibility(View.VISIBLE);
        }else{
            view_top.setVisibility(View.GONE);

        }

        // The preview page loaded in setData runs with JavaScript on and a wide viewport.
        WebSettings setting = wv_base_webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);

    }

    /**
     * The activity itself is the click listener for these views; onClick dispatches by view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        iv_start_sign.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }


    /**
     * Routes clicks from the views set in setListener after BaseActivity's own onClick has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:

                // Opens the photo picker for up to 9 images with the camera offered; the picked
                // paths come back in onActivityResult under PICK_PHOTO.
                boolean showCamera = true;//选择的时候是否显示相机
                int selectedMode = 1;//单选还是多选
                int maxNum = 9;
                Intent intent = new Intent(SafetyEducationDetailActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);

                break;

            case R.id.tv_send:
                // Status "1", the one for which setData shows the reject reason, opens
                // NewSafetyEducationActivity to resend the same record, and this screen closes
                // when that returns RESULT_OK. Status "7" does nothing, and any other status
                // uploads the current media through submit. educationDetailBean is read directly,
                // so this relies on getData having succeeded.
                if("1".equals(educationDetailBean.status)){
                    Intent intent2=new Intent(context,NewSafetyEducationActivity.class);
                    intent2.putExtra("safety_education_id",safety_education_id);
                    startActivityForResult(intent2,AGAIN_SEND);

                }else if (!"7".equals(educationDetailBean.status)) {
                    submit();
                }
                break;

            case R.id.iv_take_voice:
                // The same dialog instance is reused for every recording.
                luyinDialog.show();
                break;
            case R.id.iv_take_video:


                // The first button opens the gallery video picker; the second launches
                // BaseVideoRecordActivity, whose file path returns under TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowVideoPicker();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseVideoRecordActivity.class);
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                });


                break;

            case R.id.iv_start_sign:
                startSign();
                break;
            default:
                break;
        }
    }


    private void submit() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("safety_education_id", safety_education_id);
        List<File> allFiles = new ArrayList<>();
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                // Entries containing "http" came from the server and are skipped.
                if (!photoPaths.get(i).contains("http")) {
                    allFiles.add(new File(photoPaths.get(i)));
                }
            }
        }

        if (voicePaths != null && voicePaths.size() > 0) {
            for (int i = 0; i < voicePaths.size(); i++) {
                if (!voicePaths.get(i).contains("http")) {
                    allFiles.add(new File(voicePaths.get(i)));

                }
            }
        }

        if (videoPaths != null && videoPaths.size() > 0) {
            for (int i = 0; i < videoPaths.size(); i++) {
                if (!videoPaths.get(i).contains("http")) {
                    allFiles.add(new File(videoPaths.get(i)));

                }
            }
        }

        // delMimes is sent only when at least one item has been queued for deletion.
        if (deleteIdList != null && deleteIdList.size() > 0) {
            mParams.put("delMimes", deleteIdList.toString());
        }

        UtilLog.e("tag",allFiles.size()+"---"+deleteIdList.toString());

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        // A new Volley queue is made for each submit, and the request is also passed to
        // BaseActivity's addVolleyThread.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.uploadEducationFiles, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only shows a toast and closes the progress dialog; the
                // path lists and deleteIdList are kept, so the same items can be submitted again.
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", error + "");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();

                try {
                    // The body must be JSON with errcode and msg. On "200" the record is fetched
                    // again so the screen shows the server's copy; otherwise msg is shown. Any
                    // parse failure is ignored once the dialog is closed.
                    JSONObject jsonObject = new JSONObject(response.toString());

                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        getData();

                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }

                } catch (Exception e) {

                }

            }
        }, "files", allFiles, mParams) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                // Only the Authorization header is added, carrying the token read in fetchIntent.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", token);
                return headers;

            }
        };

        mQueue.add(request);
        addVolleyThread(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, recordings and resends are ignored, because only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PICK_PHOTO:

                    // Picked paths are local, so they get no server id and are uploaded by the
                    // next submit.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }

                    break;
                case TO_SHIPIN:

                    // The recorder returns its file path in the "filePath" extra; it is added with
                    // no server id, like picked photos.
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath, "");

                    break;

                // The resend screen reported success, so this record view is closed.
                case AGAIN_SEND:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Fetches the record by id. On errcode "200" the msg field itself is parsed as the
        // SafetyEducationDetailBean JSON before setData runs. A missing bean or education shows
        // the no-data state, any other errcode shows the no-network state plus msg, and a JSON
        // error is only printed. Runs from onCreate and again after every successful submit or
        // startSign.
        String url = ConstantUtils.education;
        HttpUtils httpUtils = new HttpUtils();
        // This local token shadows the field with a fresh read from SpUtils.
        String token = SpUtils.getInstance(this).getString("token", "");

        // A short default cache expiry, so reloads after submit or sign request the record again
        // instead of reusing an earlier response.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("safety_education_id", safety_education_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        safetyEducationDetailBean = JsonUtils.ToGson(msg, SafetyEducationDetailBean.class);
                        if (safetyEducationDetailBean != null && safetyEducationDetailBean.education != null) {

                            educationDetailBean = safetyEducationDetailBean.education;
                            setData();

                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 设置数据
     */
    private void setData() {

        // Rebuilds the screen from educationDetailBean. The send, sign and capture buttons and the
        // person row are hidden first, and the status branch below then shows only what that
        // status allows, so a reload after a status change hides buttons the earlier status
        // showed.
        wv_base_webview.loadUrl(educationDetailBean.preview);
        tv_title.setText(educationDetailBean.education_name);
        // A non-empty auditor decides whether the check row shows; its picture and name come from
        // auditor_pic and auditor_name.
        if (!TextUtils.isEmpty(educationDetailBean.auditor)) {
            ll_check.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(Uri.parse(educationDetailBean.auditor_pic))
                    .placeholder(R.drawable.pepple)
                    .error(R.drawable.pepple)
                    .into(civ_user_pic);
            tv_name.setText(educationDetailBean.auditor_name);
        } else {
            ll_check.setVisibility(View.GONE);
        }


        tv_send.setVisibility(View.GONE);

        iv_start_sign.setVisibility(View.GONE);
        iv_take_photo.setVisibility(View.GONE);
        iv_take_voice.setVisibility(View.GONE);
        iv_take_video.setVisibility(View.GONE);
        rl_be_educate.setVisibility(View.GONE);


        // Status "0" shows only the educated-person row. "1" adds the reject reason and the resend
        // button. "2" and "3" add media sections, capture buttons, submit and, conditionally,
        // start-sign. "4" and "5" show media, capture, submit, the signed and unsigned grids and
        // the safety officer. "6" does the same but leaves the media headers to the mimes loop.
        // "7" shows the grids and officer with no buttons.
        if ("0".equals(educationDetailBean.status)) {
            setPerson();
        } else if ("1".equals(educationDetailBean.status)) {
            setPerson();
            tv_reject_reason.setVisibility(View.VISIBLE);
            tv_reject_reason.setText("驳回原因：" + educationDetailBean.audit_reject_cause);

            tv_send.setVisibility(View.VISIBLE);
            tv_send.setText("再次发起教育");

        } else if ("2".equals(educationDetailBean.status) || "3".equals(educationDetailBean.status)) {
            setPerson();

            // The start-sign button shows only while start_sign is "0"; the reload after startSign
            // hides it once the server reports another value.
            if ("0".equals(educationDetailBean.start_sign)) {
                iv_start_sign.setVisibility(View.VISIBLE);
            } else {
                iv_start_sign.setVisibility(View.GONE);
            }

            tv_send.setVisibility(View.VISIBLE);

            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            tv_voice.setVisibility(View.VISIBLE);
            ll_voice.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);


            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_voice.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.VISIBLE);
        } else if ("4".equals(educationDetailBean.status) || "5".equals(educationDetailBean.status)) {

            tv_send.setVisibility(View.VISIBLE);

            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            tv_voice.setVisibility(View.VISIBLE);
            ll_voice.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);


            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_voice.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.VISIBLE);

            setSignPerson();

            // The safety officer row shows only when security_officer is non-empty, with picture
            // and name taken from the matching fields.
            if (!TextUtils.isEmpty(educationDetailBean.security_officer)) {
                ll_safety_person.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(Uri.parse(educationDetailBean.security_officer_pic))
                        .placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple)
                        .into(civ_safety_user_pic);
                tv_safety_name.setText(educationDetailBean.security_officer_name);
            } else {
                ll_safety_person.setVisibility(View.GONE);
            }


        } else if ("6".equals(educationDetailBean.status)) {

            tv_send.setVisibility(View.VISIBLE);


            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_voice.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.VISIBLE);
            setSignPerson();

            if (!TextUtils.isEmpty(educationDetailBean.security_officer)) {
                ll_safety_person.setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(Uri.parse(educationDetailBean.security_officer_pic))
                        .placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple)
                        .into(civ_safety_user_pic);
                tv_safety_name.setText(educationDetailBean.security_officer_name);
            } else {
                ll_safety_person.setVisibility(View.GONE);
            }


        } else if ("7".equals(educationDetailBean.status)) {


            tv_send.setVisibility(View.GONE);


            iv_take_photo.setVisibility(View.GONE);
            iv_take_voice.setVisibility(View.GONE);
            iv_take_video.setVisibility(View.GONE);

            setSignPerson();

            if (!TextUtils.isEmpty(educationDetailBean.security_officer)) {
                ll_safety_person.setVisibility(View.VISIBLE);


                Glide.with(this)
                        .load(Uri.parse(educationDetailBean.security_officer_pic))
                        .placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple)
                        .into(civ_safety_user_pic);
                tv_safety_name.setText(educationDetailBean.security_officer_name);
            } else {
                ll_safety_person.setVisibility(View.GONE);
            }


        }
        // Rebuilds all four media rows from the server list. Type "1" is a photo, "3" voice, "2"
        // video, and any other type becomes an attachment row; server items carry their
        // safety_education_mime_id so a later delete can queue it. Local additions not yet
        // submitted are dropped here, and when mimes is null or empty nothing is cleared, so
        // earlier rows and paths stay.
        if (educationDetailBean.mimes != null && educationDetailBean.mimes.size() > 0) {
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            ll_file_list.removeAllViews();
            photoPaths.clear();
            voicePaths.clear();
            videoPaths.clear();
            for (int i = 0; i < educationDetailBean.mimes.size(); i++) {
                if ("1".equals(educationDetailBean.mimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    photoPaths.add(educationDetailBean.mimes.get(i).mime);
                    addPicToList(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);

                } else if ("3".equals(educationDetailBean.mimes.get(i).type)) {
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    voicePaths.add(educationDetailBean.mimes.get(i).mime);

                    addVoiceImageView(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);
                } else if ("2".equals(educationDetailBean.mimes.get(i).type)) {
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    videoPaths.add(educationDetailBean.mimes.get(i).mime);


                    addVideoImageView(educationDetailBean.mimes.get(i).mime, educationDetailBean.mimes.get(i).safety_education_mime_id);
                } else {
                    tv_file.setVisibility(View.VISIBLE);
                    ll_file.setVisibility(View.VISIBLE);
                    addFujianView(educationDetailBean.mimes.get(i));
                }
            }

        }


    }

    /**
     * 设置受教育人员
     */
    private void setPerson() {
        // Shows the person row. When accepts is non-empty the row is rebuilt with one avatar and
        // name per entry; an empty list leaves the row's earlier children in place.
        rl_be_educate.setVisibility(View.VISIBLE);
        if (educationDetailBean.accepts != null && educationDetailBean.accepts.size() > 0) {
            ll_be_educate_person.removeAllViews();
            for (int i = 0; i < educationDetailBean.accepts.size(); i++) {
                View view = View.inflate(this, R.layout.item_person_icon, null);
                CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

                Glide.with(this)
                        .load(Uri.parse(educationDetailBean.accepts.get(i).user_pic))
                        .placeholder(R.drawable.pepple)
                        .error(R.drawable.pepple)
                        .into(civ_user_pic);
                tv_name.setText(educationDetailBean.accepts.get(i).name);
                ll_be_educate_person.addView(view);
            }
        }
    }

    /**
     * 签字人员展示
     */
    private void setSignPerson() {
        // Splits accepts by sign status. Example: sign_status values "1", "0", "2" put the first
        // and third in personOneList (2 cells) and the second in personTwoList (1 cell). With null
        // or empty accepts, nothing here runs.
        if (educationDetailBean.accepts != null && educationDetailBean.accepts.size() > 0) {

            personOneList = new ArrayList<>();
            personTwoList = new ArrayList<>();
            for (int i = 0; i < educationDetailBean.accepts.size(); i++) {
                if ("0".equals(educationDetailBean.accepts.get(i).sign_status)) {
                    personTwoList.add(educationDetailBean.accepts.get(i));

                } else {
                    personOneList.add(educationDetailBean.accepts.get(i));

                }
            }
            tv_person_hint.setVisibility(View.VISIBLE);
            tv_person_hint_one.setVisibility(View.VISIBLE);

            grid_view_one.setVisibility(View.VISIBLE);

            // An empty group gets one blank AcceptBean; PersonAdapter hides the icon and name of
            // an entry with no name, so the grid shows one empty cell rather than none.
            if (personOneList.size() <= 0) {
                personOneList.add(new SafetyEducationDetailBean.EducationDetailBean.AcceptBean());
            }

            PersonAdapter personAdapter1 = new PersonAdapter(context, personOneList);
            grid_view_one.setAdapter(personAdapter1);
            tv_person_hint_two.setVisibility(View.VISIBLE);

            grid_view_three.setVisibility(View.VISIBLE);
            if (personTwoList.size() <= 0) {
                personTwoList.add(new SafetyEducationDetailBean.EducationDetailBean.AcceptBean());
            }
            PersonAdapter personAdapter2 = new PersonAdapter(context, personTwoList);
            grid_view_three.setAdapter(personAdapter2);

        }
    }


    /**
     * 添加图片
     *
     * @param mime
     * @param safety_education_mime_id
     */
    private void addPicToList(final String mime, final String safety_education_mime_id) {
        // The thumbnail cell is 50 by 68 dp with a 10 dp right margin, the same size used for
        // voice and video cells.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        // This tag is overwritten by the re-tag loop after addView. Tags must equal each child's
        // index, because delete passes the tag to removeViewAt.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mime.contains("http")) {
            Glide.with(this)
                    .load(Uri.parse(mime))
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_loading)
                    .into(iv);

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


        // Long-press delete is wired only for statuses "2" through "6", using the status at the
        // time the view is made.
        if ("2".equals(educationDetailBean.status) || "3".equals(educationDetailBean.status) || "4".equals(educationDetailBean.status) || "5".equals(educationDetailBean.status) || "6".equals(educationDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Removes the matching path from photoPaths and queues the mime id
                            // captured when the view was made.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                if (photoPaths.get(i).equals(mime)) {
                                    photoPaths.remove(i);
                                    deleteIdList.add(safety_education_mime_id);
                                }

                            }
                            // The tag is the view's current index. After removal the remaining
                            // children are re-tagged 0..n-1 so later deletes hit the right view;
                            // for example, deleting index 1 of three moves the third view to index
                            // 1 and its tag becomes 1.
                            int index = (int) view.getTag();

                            ll_photo_list.removeViewAt(index);

                            for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                                ll_photo_list.getChildAt(i).setTag(i);
                            }


                        }

                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return true;
                }
            });
        }
        ll_photo_list.addView(view, params);
        // Re-tags every child after the add so the new view's tag equals its index.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }

    }


    private void addVoiceImageView(final String mime, final String safety_education_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");

                } else {

                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });

        if ("2".equals(educationDetailBean.status) || "3".equals(educationDetailBean.status) || "4".equals(educationDetailBean.status) || "5".equals(educationDetailBean.status) || "6".equals(educationDetailBean.status)) {

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                            for (int i = 0; i < voicePaths.size(); i++) {
                                if (voicePaths.get(i).equals(mime)) {
                                    voicePaths.remove(i);
                                    deleteIdList.add(safety_education_mime_id);
                                }

                            }
                            int index = (int) view.getTag();

                            ll_voice_list.removeViewAt(index);

                            for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
                                ll_voice_list.getChildAt(i).setTag(i);
                            }


                        }

                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return true;
                }
            });
        }

        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }

    }

    private void addVideoImageView(final String mime, final String safety_education_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path shows a toast instead of opening a player.
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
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


        if ("2".equals(educationDetailBean.status) || "3".equals(educationDetailBean.status) || "4".equals(educationDetailBean.status) || "5".equals(educationDetailBean.status) || "6".equals(educationDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                            for (int i = 0; i < videoPaths.size(); i++) {
                                if (videoPaths.get(i).equals(mime)) {
                                    videoPaths.remove(i);
                                    deleteIdList.add(safety_education_mime_id);

                                }

                            }
                            int index = (int) view.getTag();

                            ll_video_list.removeViewAt(index);

                            for (int i = 0; i < ll_video_list.getChildCount(); i++) {
                                ll_video_list.getChildAt(i).setTag(i);
                            }


                        }

                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return true;
                }
            });
        }
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }

    }


    /**
     * Adds an attachment row from a server mime. Types "5", "4" and "9" choose the pdf, doc and
     * xls icons, and any other type gets the html icon. Tapping opens mime as a URI with
     * ACTION_VIEW. These rows are held in no path list, so submit never uploads them.
     */
    private void addFujianView(final SafetyEducationDetailBean.EducationDetailBean.MimeBean mimeBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

        if("5".equals(mimeBean.type)){
            iv.setImageResource(R.drawable.history_pdf);
        }else if("4".equals(mimeBean.type)){
            iv.setImageResource(R.drawable.history_doc);
        }else if("9".equals(mimeBean.type)){
            iv.setImageResource(R.drawable.history_xls);

        }else{
            iv.setImageResource(R.drawable.history_html);
        }
        tv_name.setText(""+mimeBean.name);

        // The row is added before its listeners are set and is tagged only by the loop at the end,
        // so, like the media rows, its tag is its index.
        ll_file_list.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });


        if ("2".equals(educationDetailBean.status) || "3".equals(educationDetailBean.status) || "4".equals(educationDetailBean.status) || "5".equals(educationDetailBean.status) || "6".equals(educationDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Queues the server id only when the attachment's mime starts with
                            // "http".
                            if (mimeBean.mime.startsWith("http")) {
                                deleteIdList.add(mimeBean.safety_education_mime_id);
                            }
                            int index = (int) view.getTag();

                            ll_file_list.removeViewAt(index);

                            for (int i = 0; i < ll_file_list.getChildCount(); i++) {
                                ll_file_list.getChildAt(i).setTag(i);
                            }


                        }

                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return true;
                }
            });
        }

        for (int i = 0; i < ll_file_list.getChildCount(); i++) {
            ll_file_list.getChildAt(i).setTag(i);
        }

    }

    /**
     * 初始化
     */
    private void initData() {
        // VoiceRecordUtils must exist before any of the recording dialog's listeners run.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();

    }


    /**
     * 显示视频选择
     */
    private void ShowVideoPicker() {
        // Opens the picture library in video mode (type 2) with select mode 1 and no camera. Each
        // returned path is appended to videoPaths with a video cell and no server id, so the next
        // submit uploads it; the single-item callback does nothing.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(SafetyEducationDetailActivity.this, new PictureConfig.OnSelectResultCallback() {

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {

                selectMedia = resultList;


                // Each picked video gets a path entry and a cell, in the order the picker returned
                // them.
                for (int i = 0; i < selectMedia.size(); i++) {

                    if (selectMedia != null) {

                        videoPaths.add(resultList.get(i).getPath());
                        addVideoImageView(resultList.get(i).getPath(), "");

                    }

                }

            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }

        });
    }


    /**
     * Builds the full-screen recording dialog. Restart becomes visible once recording starts, and
     * finish only while recording is paused.
     */
    private void initLuyinDialog() {
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);

        luyinDialog.setContentView(view);

        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);
        LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);

        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");


        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The label text is the state: "开始录音" (start), "暂停录音" (pause) and "继续录音"
                // (continue) choose what a tap does, so changing those strings changes the
                // behaviour.
                String luyinState = tv_luyin_state.getText().toString();

                if ("开始录音".equals(luyinState)) {

                    long time = System.currentTimeMillis();
                    // A millisecond timestamp gives each new recording a different file name from
                    // the last.
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);

                    voiceRecordUtils.startRecord();

                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);

                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer without resetting luyinTime, so resuming continues
                    // the count; finish becomes available.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);

                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Any other label, which after a pause is continue, resumes the recorder and
                    // timer and hides finish again.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);

                    voiceRecordUtils.continueRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);

                    tv_luyin_finish.setVisibility(View.INVISIBLE);

                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                }
            }
        });


        tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restart ends the current recording, resets the counter, prepares a new file name
                // and returns the dialog to its start state.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);

                long time = System.currentTimeMillis();
                luyinFileName = time + ".mp3";
                voiceRecordUtils.initvoiceRecord(luyinFileName);

                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");

            }
        });


        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing also runs the dismiss listener below, which resets the dialog for its
                // next use; the file is then stopped and converted off the main thread.
                luyinDialog.dismiss();


                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();

                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {

                        // Runs in the background; the Boolean reports whether stopping and
                        // converting succeeded.
                        return voiceRecordUtils.stopRecordingAndConvertFile();

                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);

                        dialog.dismiss();

                        // On success the absolute saved path is added like any other new voice
                        // item; a failed conversion only shows a toast and adds nothing.
                        if (aBoolean) {
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addVoiceImageView(voiceRecordUtils.getSaveAbsolutePath(), "");
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }

                    }
                }.execute();

            }
        });

        // Any close, including back or finish, ends the recorder, stops the timer and resets the
        // labels, so the next open always begins in the start state.
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                timeHandler.removeCallbacks(timeRunnable);
                tv_yuyin_time.setText("00:00:00");
                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");
            }
        });

    }

    /**
     * 开始签到
     */
    private void startSign() {

        // Sends a PUT with safety_education_id as a body field and the token header. On errcode
        // "200" the record is reloaded, which runs setData again with the new status; a network
        // failure only shows a toast.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("safety_education_id", safety_education_id);

        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.startEducationSign, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());

                dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        getData();

                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Grid adapter for the signed and unsigned groups. Cells reuse a ViewHolder kept in the view
     * tag, tv_status is always hidden, and entries with an empty name, such as the placeholders
     * from setSignPerson, keep their space but show nothing.
     */
    private class PersonAdapter extends BaseListAdapter<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> {

        public PersonAdapter(Context context, List<SafetyEducationDetailBean.EducationDetailBean.AcceptBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_education_person, null);
                viewHolder = new ViewHolder();
                viewHolder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id. ll_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SafetyEducationDetailBean.EducationDetailBean.AcceptBean accept = list.get(position);

            viewHolder.tv_status.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps a blank cell's size, and both branches set
            // visibility because a recycled view may carry the other state.
            if (StringUtil.isNullOrEmpty(accept.name)) {
                viewHolder.civ_icon.setVisibility(View.INVISIBLE);
                viewHolder.tv_name.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.civ_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Uri.parse(accept.user_pic))
                        .placeholder(R.drawable.employee_avatar1)
                        .error(R.drawable.employee_avatar1)
                        .into(viewHolder.civ_icon);

                viewHolder.tv_name.setText(accept.name);
            }


            return convertView;
        }

        /**
         * Holds the cell's views so a recycled convertView skips findViewById.
         */
        class ViewHolder {
            CircleImageView civ_icon;
            LinearLayout ll_item;
            TextView tv_name;
            TextView tv_status;

        }
    }


}
