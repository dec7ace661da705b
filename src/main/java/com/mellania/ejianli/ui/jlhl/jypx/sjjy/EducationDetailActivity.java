/*
 * Shows one education record fetched from the server and lets the user add photos, voice
 * recordings and videos, sign, write a record text and move the record on by submitting a new
 * status. getData loads the record into educationBean, and setData switches the screen by the
 * record's status ("1", "2" or "3"), fills the person grids through PersonAdapter and calls
 * setFile to rebuild the media rows. The media rows and the path lists photoPaths, voiceList and
 * videoList are kept in step by the add helpers and their long-press delete dialogs, and removed
 * server items are collected in mime_ids. submit uploads the signature file and every local media
 * file together with these fields in one multipart request, then clears the lists and reloads. The
 * signature strip cfl_sign is redrawn from signList by update, which both setData and the two
 * signature paths (onActivityResult and getSignature) refill first.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.mellania.ejianli.bean.EducationDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.MyGridView;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the education detail layout; all click handling goes through the single onClick
 * override, with each button registered in setListener.
 */
public class EducationDetailActivity extends BaseActivity {

    private LinearLayout ll_all;

    private RelativeLayout rl_top;

    private ImageView iv_back;

    private ScrollView scroll_view;

    private TextView tv_holding_time;

    private TextView tv_hint_sign;

    private TextView tv_meeting_location;

    private TextView tv_meeting_room;

    private TextView tv_educate_name;

    private TextView tv_be_educate_name;

    private TextView tv_content;

    private TextView tv_photo;

    private LinearLayout ll_photo;

    private LinearLayout ll_photo_list;

    private ImageView iv_add_photo;

    private TextView tv_voice;

    private LinearLayout ll_voice;

    private LinearLayout ll_voice_list;

    private ImageView iv_add_voice;

    private TextView tv_video;

    private LinearLayout ll_video;

    private LinearLayout ll_video_list;

    private ImageView iv_add_video;

    private TextView tv_person_hint_one;

    private MyGridView grid_view_one;

    private TextView tv_person_hint_two;

    private MyGridView grid_view_two;

    private TextView tv_person_hint_three;

    private MyGridView grid_view_three;

    private ImageView iv_sign_photo;

    private ImageView iv_sign;

    private TextView tv_hint_content;

    private EditText edit_content;

    private LinearLayout ll_bottom;

    private TextView tv_reserve;

    private TextView tv_add;

    private TextView tv_sign_hint;

    private RelativeLayout rl_sign;

    private View view_line;

    private CoustomFlowLayout cfl_sign;

    private ImageView iv_start_sign;

    private LinearLayout ll_sign_me;

    private ImageView iv_sign_me_photo;

    /**
     * Value sent as the Authorization header on every request; read from SpUtils in fetchIntent,
     * so it is whatever was stored under "token" when the screen opened.
     */
    private String token;

    /**
     * Request code for the photo picker; onActivityResult adds each returned path as a photo.
     */
    private static final int PICK_PHOTO = 1;

    /**
     * Request code for the system video camera; the result Uri is resolved to a file path through
     * MediaStore.
     */
    private static final int TO_SHIPIN = 2;

    /**
     * Request code for BaseSignatureActivity; its result carries the new signature file under the
     * extra "path".
     */
    private static final int TO_SIGN = 3;

    /**
     * Request code for CheckBeEducationActivity opened from a person cell; a RESULT_OK return
     * reloads the record.
     */
    private static final int UDPATE_DATA = 4;

    /**
     * Id of the record taken from the launching Intent; every request for this screen sends it,
     * and a null value is sent as-is.
     */
    private String three_level_education_id;

    private EducationDetailBean educationDetailBean;

    /**
     * Shortcut to educationDetailBean.education, assigned only after a successful load; click
     * handlers and the add helpers read its status, so they depend on getData having succeeded
     * first.
     */
    private EducationDetailBean.EducationBean educationBean;

    /**
     * Photo paths in the same order as the children of ll_photo_list; entries containing "http"
     * came from the server, the rest are local files that submit uploads.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Video paths kept like photoPaths but for ll_video_list.
     */
    private ArrayList<String> videoList = new ArrayList<>();

    /**
     * Voice paths kept like photoPaths but for ll_voice_list.
     */
    private ArrayList<String> voiceList = new ArrayList<>();

    /**
     * Server media ids the user deleted; submit sends them as the "mime_ids" field using
     * List.toString, so ids 12 and 15 go out as "[12, 15]".
     */
    private List<String> mime_ids = new ArrayList<>();

    private String user_id;

    /**
     * Image sources drawn in cfl_sign by update; an entry starting with "http" is loaded with
     * Glide, anything else is treated as a local file path.
     */
    private List<String> signList = new ArrayList<>();

    /**
     * Local file of the current user's signature; submit uploads it as the "file" part only when
     * it is non-empty.
     */
    private String signPath;

    /**
     * True when the screen was opened to view past data; only the status "3" branch of setData
     * reads it, to show the user's own signature.
     */
    private boolean history;

    private Dialog luyinDialog;

    private VoiceRecordUtils voiceRecordUtils;

    private TextView tv_yuyin_time;

    private String luyinFileName;

    private Handler timeHandler = new Handler();

    /**
     * Seconds shown in the recording dialog; reset to 0 on start, restart and dismiss.
     */
    private int luyinTime = 0;

    /**
     * Ticker for the recording dialog: it shows the current count, schedules itself again in one
     * second and only then adds one, so the first tick after a start shows zero seconds. Callers
     * always remove pending callbacks before posting it so that only one chain runs at a time.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);// 每隔1秒循环执行run方法
            luyinTime++;
        }
    };

    private String project_group_id;

    /**
     * Receivers shown in grid_view_one while the record has status "2": every receiver whose
     * status is not "0"; the tv_add completion check reads it.
     */
    private List<EducationDetailBean.EducationBean.EducationReceiveUserBean> personOneList;

    /**
     * Receivers with status "2", shown in grid_view_one when the record has status "3".
     */
    private List<EducationDetailBean.EducationBean.EducationReceiveUserBean> personTwoList;

    /**
     * Receivers with status "3", shown in grid_view_two when the record has status "3".
     */
    private List<EducationDetailBean.EducationBean.EducationReceiveUserBean> personThreeList;

    /**
     * Receivers with status "0", shown in grid_view_three for record statuses "2" and "3"; the
     * completion check lists their names as still unsigned.
     */
    private List<EducationDetailBean.EducationBean.EducationReceiveUserBean> personFourList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: fields must be read before the views are bound and loaded, and
        // getData needs the id and token from fetchIntent.
        super.onCreate(savedInstanceState);
        // Hands the layout plus the top bar and scroll view ids to BaseActivity, whose load*
        // methods are used by getData.
        setViewLoad(R.layout.activity_education_detail, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
        // Builds the recording dialog once up front so that the voice button only has to show it.
        initLuyinDialog();
    }

    private void fetchIntent() {
        // Record id and history flag come from the Intent; token, user_id and project_group_id
        // come from SpUtils with "" as the default when missing.
        three_level_education_id = getIntent().getStringExtra("three_level_education_id");
        //history为true时表明查看历史数据，反之
        history = getIntent().getBooleanExtra("history", false);
        token = SpUtils.getInstance(this).get("token", "");
        user_id = SpUtils.getInstance(this).get("user_id", "");
        project_group_id = SpUtils.getInstance(this).get("project_group_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_holding_time = (TextView) findViewById(R.id.tv_holding_time);
        tv_hint_sign = (TextView) findViewById(R.id.tv_hint_sign);
        tv_meeting_location = (TextView) findViewById(R.id.tv_meeting_location);
        tv_meeting_room = (TextView) findViewById(R.id.tv_meeting_room);
        tv_educate_name = (TextView) findViewById(R.id.tv_educate_name);
        tv_be_educate_name = (TextView) findViewById(R.id.tv_be_educate_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_add_voice = (ImageView) findViewById(R.id.iv_add_voice);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
        tv_person_hint_one = (TextView) findViewById(R.id.tv_person_hint_one);
        grid_view_one = (MyGridView) findViewById(R.id.grid_view_one);
        tv_person_hint_two = (TextView) findViewById(R.id.tv_person_hint_two);
        grid_view_two = (MyGridView) findViewById(R.id.grid_view_two);
        tv_person_hint_three = (TextView) findViewById(R.id.tv_person_hint_three);
        grid_view_three = (MyGridView) findViewById(R.id.grid_view_three);
        iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        edit_content = (EditText) findViewById(R.id.edit_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_sign_hint = (TextView) findViewById(R.id.tv_sign_hint);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        view_line = findViewById(R.id.view_line);
        cfl_sign = (CoustomFlowLayout) findViewById(R.id.cfl_sign);
        iv_start_sign = (ImageView) findViewById(R.id.iv_start_sign);
        ll_sign_me = (LinearLayout) findViewById(R.id.ll_sign_me);
        iv_sign_me_photo = (ImageView) findViewById(R.id.iv_sign_me_photo);
    }

    /**
     * Routes each button to this activity's onClick; views not listed here (the media thumbnails
     * and person cells) get their own listeners when they are created.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_add_photo.setOnClickListener(this);
        iv_add_video.setOnClickListener(this);
        iv_add_voice.setOnClickListener(this);
        iv_start_sign.setOnClickListener(this);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retry from the base class's reload action simply repeats the detail request.
        getData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Dispatch by view id; only the ids registered in setListener can reach this switch.
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_photo:
                // Picker options: single select mode 1, camera allowed, at most 9 images, with the
                // water_show flag on; results arrive under PICK_PHOTO.
                int select_mode = 1;
                boolean show_camera = true;
                int max_num = 9;

                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", show_camera);
                intent.putExtra("select_mode", select_mode);
                intent.putExtra("max_num", max_num);
                intent.putExtra("water_show", true);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.iv_add_video:
                // The first button records a new video with the system camera, the second opens
                // the library picker in showVideoPicker.
                Util.showDialog(context, "选择视频方式？",
                        "拍摄", "视频",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // 设置视频质量
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intent, TO_SHIPIN);
                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showVideoPicker();
                            }
                        });
                break;
            case R.id.iv_add_voice:
                // The dialog was built and had its listeners wired in initLuyinDialog, so this
                // only shows it.
                luyinDialog.show();
                break;
            case R.id.iv_sign:
                // Tries the user's stored signature first and falls back to drawing a new one;
                // both paths end by refilling signList and calling update.
                getSignature();
                break;
            case R.id.iv_start_sign:
                startSign();
                break;
            case R.id.tv_reserve:
                // tv_reserve submits status "2" without any of the checks that guard completion.
                submit("2");
                break;
            case R.id.tv_add:
                // While the record has status "1" this button is labelled 保存 and submits "0";
                // otherwise it is 完成 and must pass the checks below before submitting "3".
                if ("1".equals(educationBean.status)) {
                    //点击保存
                    submit("0");
                } else {
                    // Completion needs at least one signature image and a non-blank record text;
                    // each failure shows a toast and stops.
                    if (signList == null || signList.size() <= 0) {
                        ToastUtils.shortgmsg(this, "请签字！");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                        ToastUtils.shortgmsg(this, "请输入教育记录！");
                        return;
                    }
                    // personOneList counts as filled only if it has two or more entries, or one
                    // entry with a non-empty user_id, which excludes the empty placeholder setData
                    // inserts; with no such receivers the toast blocks completion.
                    if (personOneList != null && (personOneList.size() > 1 || (personOneList.size() == 1 && !StringUtil.isNullOrEmpty(personOneList.get(0).user_id)))) {
                        // The same test on personFourList decides whether to ask first; if it
                        // holds only the placeholder, completion goes straight through.
                        if (personFourList != null && (personFourList.size() > 1 || (personFourList.size() == 1 && !StringUtil.isNullOrEmpty(personFourList.get(0).user_id)))) {
                            //当四区域的人数多余一个或者说当四区域的人数等于一个但是user_id不为null或者“”的时候才弹出对话框
                            String name = "";
                            // Names are joined with 、 between them, so receivers A and B give
                            // "A、B".
                            for (int i = 0; i < personFourList.size(); i++) {
                                if (i == 0) {
                                    name += personFourList.get(i).name;
                                } else {
                                    name += "、" + personFourList.get(i).name;
                                }
                            }
                            // The first button (否) does nothing and only closes the dialog; the
                            // second (是) submits status "3".
                            Util.showDialog(context, name + "还未签字，是否要完成本次教育吗？",
                                    "否", "是",
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    },
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //status为3，表示直接完成
                                            submit("3");
                                        }
                                    });
                        } else {
                            submit("3");
                        }
                    } else {
                        ToastUtils.shortgmsg(this, "“暂时无法完成，受教育人还未签字。");
                    }
                }
                break;
        }

    }

    /**
     * 提交
     */
    private void submit(String status) {
        // mParams holds the text fields; files and list_file are parallel lists where files.get(i)
        // names the form part that carries the files in list_file.get(i).
        Map<String, Object> mParams = new HashMap<>();
        List<List<File>> list_file = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // The record text is sent only when it is not blank after trimming; otherwise the field is
        // left out altogether.
        if (!StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
            mParams.put("education_record", edit_content.getText().toString().trim());
        }
        mParams.put("project_group_id", project_group_id);
        mParams.put("status", status);
        mParams.put("three_level_education_id", three_level_education_id);
        // Deleted server media ids travel in one string field and only when there is at least one.
        if (mime_ids != null && mime_ids.size() > 0) {
            mParams.put("mime_ids", mime_ids.toString());
        }
        // A local list of files, distinct from the signList field of image paths; it becomes the
        // "file" part only when signPath is set.
        List<File> signList = new ArrayList<>();
        if (!StringUtil.isNullOrEmpty(signPath)) {
            signList.add(new File(signPath));
            list_file.add(signList);
            files.add("file");
        }
        List<File> addFiles = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            if (!photoPaths.get(i).contains("http")) {
                addFiles.add(new File(photoPaths.get(i)));
            }
        }
        for (int i = 0; i < voiceList.size(); i++) {
            if (!voiceList.get(i).contains("http")) {
                addFiles.add(new File(voiceList.get(i)));
            }
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (!videoList.get(i).contains("http")) {
                addFiles.add(new File(videoList.get(i)));
            }
        }
        // The part is added only when non-empty, so a save with no new media sends no addFiles
        // part at all.
        if (addFiles.size() > 0) {
            list_file.add(addFiles);
            files.add("addFiles");
        }

        final Dialog progressDialog;
        // Only status "3" is a completion, so only it gets the submitting text; "0" and "2" show
        // the saving text.
        if ("3".equals(status)) {
            progressDialog = Util.createProgressDialog(context, "正在提交...");
        } else {
            progressDialog = Util.createProgressDialog(context, "正在保存...");
        }
        progressDialog.show();
        String url = ConstantUtils.threeLevelEducationComplete;
        // A new Volley queue is created for each submit rather than reused.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        progressDialog.dismiss();
                        Log.e("TAG", "" + volleyError);
                    }
                },
                new Response.Listener() {
                    @Override
                    public void onResponse(Object s) {
                        Log.e("tag", "返回的结果" + s);
                        progressDialog.dismiss();
                        // The body must be JSON with string fields errcode and msg; errcode "200"
                        // is success and msg is shown as the error text otherwise. Parse errors
                        // are caught and ignored, leaving no message.
                        try {
                            JSONObject json = new JSONObject(s.toString());
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {

                                ToastUtils.imgmsg(context, "成功", true);

                                // Local media are cleared before reloading; setFile then refills
                                // the lists from the server's copy when the reloaded record has
                                // media.
                                photoPaths.clear();
                                voiceList.clear();
                                videoList.clear();

                                getData();
                            } else {
                                ToastUtils.imgmsg(context, "" + msg, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, files, list_file, mParams
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                //添加请求的请求头
                headers.put("Authorization", token);
                return headers;
            }

        };
        mQueue.add(multipartRequest);
        // Registered with the base activity, as every request in this class is.
        addVolleyThread(multipartRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 从系统图库得到图片文件
                case PICK_PHOTO:

                    // The picker returns paths under "picker_result"; each is added with an empty
                    // media id, which marks it as local.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;

                // 拍摄视频
                case TO_SHIPIN:
                    Uri uri_shipin = data.getData();
                    // The camera returns a content Uri; the first row's DATA column gives the file
                    // path that addShipin stores.
                    Cursor cursor_shipin = getContentResolver().query(uri_shipin, null,
                            null, null, null);
                    if (cursor_shipin != null && cursor_shipin.moveToNext()) {
                        // The _ID value is read but not kept.
                        cursor_shipin.getInt(cursor_shipin
                                .getColumnIndex(MediaStore.MediaColumns._ID));

                        String shipinFilePath = cursor_shipin
                                .getString(cursor_shipin
                                        .getColumnIndex(MediaStore.MediaColumns.DATA));

                        addShipin(shipinFilePath, "");
                    }
                    break;

                case TO_SIGN:
                    // Rebuilds signList from the other signers' stored images and puts the new
                    // file in place of the current user's; the new file is added only if user_id
                    // appears among educationUsers. With users [me, B(signed), C(unsigned)] the
                    // list becomes [B's image, new file]; with no educationUsers it is just [new
                    // file].
                    signPath = data.getStringExtra("path");
                    boolean update = false;
                    if (educationBean.educationUsers != null && educationBean.educationUsers.size() > 0) {
                        signList.clear();
                        for (int i = 0; i < educationBean.educationUsers.size(); i++) {
                            if (!user_id.equals(educationBean.educationUsers.get(i).user_id)) {
                                if (!StringUtil.isNullOrEmpty(educationBean.educationUsers.get(i).sign)) {
                                    signList.add(educationBean.educationUsers.get(i).sign);
                                }
                            } else {
                                update = true;
                            }
                        }
                        if (update) {
                            signList.add(this.signPath);
                        }
                    } else {
                        signList.add(this.signPath);
                    }
                    // Redraws the signature strip from the rebuilt list.
                    update();
                    break;

                case UDPATE_DATA:
                    // CheckBeEducationActivity returned RESULT_OK, so the receivers' statuses may
                    // have changed; reload everything.
                    getData();
                    break;
            }
        }
    }

    /**
     * 开始签字
     */

    private void startSign() {
        // Sends the start request for the record; on errcode "200" the screen reloads, otherwise
        // the server's msg is shown.
        String url = ConstantUtils.threeLevelEducationStartSign;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("three_level_education_id", three_level_education_id);

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("manager", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    // Failure paths only toast; a JSONException is printed and leaves the screen
                    // unchanged.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String code = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(code)) {
                        ToastUtils.imgmsg(context, "提交成功", true);
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 获取详情
     */
    private void getData() {
        // GET with the record id as a query parameter; the response's msg field holds the detail
        // JSON, which is parsed into EducationDetailBean.
        String url = ConstantUtils.getThreeLevelEducation;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("three_level_education_id", three_level_education_id);
        // Shows the loading state; each callback below moves the base activity to success,
        // no-network or no-data.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                Log.e("TAG", "" + s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                Log.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // A successful code with a missing bean or missing education object is
                        // treated as no data and setData is not called.
                        educationDetailBean = JsonUtils.ToGson(msg, EducationDetailBean.class);
                        if (educationDetailBean != null && educationDetailBean.education != null) {
                            educationBean = educationDetailBean.education;
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 code is shown as the no-network state together with the
                        // server's message.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 操作数据
     */
    private void setData() {
        // Empty times show the label alone; otherwise TimeTools formats the time with its
        // ZI_YMD_HM pattern.
        if (!StringUtil.isNullOrEmpty(educationBean.education_time)) {
            tv_holding_time.setText("召开时间：" + TimeTools.parseTime(educationBean.education_time, TimeTools.ZI_YMD_HM));
        } else {
            tv_holding_time.setText("召开时间：");
        }
        tv_meeting_location.setText("教育地点：" + educationBean.room_address);

        // The meeting room line exists only when a room name is present.
        if (!StringUtil.isNullOrEmpty(educationBean.meeting_room_name)) {
            tv_meeting_room.setVisibility(View.VISIBLE);
            tv_meeting_room.setText("会议室：" + educationBean.meeting_room_name);
        } else {
            tv_meeting_room.setVisibility(View.GONE);
        }

        // Rebuilds the educator names and resets signList to the stored signature of each educator
        // who has one, so a local signature not yet submitted is dropped on every reload.
        if (educationBean.educationUsers != null
                && educationBean.educationUsers.size() > 0) {
            String name = "";
            signList.clear();
            for (int i = 0; i < educationBean.educationUsers.size(); i++) {
                if (i == 0) {
                    name += educationBean.educationUsers.get(i).name;
                } else {
                    name += "、" + educationBean.educationUsers.get(i).name;
                }
                if (!StringUtil.isNullOrEmpty(educationBean.educationUsers.get(i).sign)) {
                    signList.add(educationBean.educationUsers.get(i).sign);
                }
            }
            tv_educate_name.setText(name);
        } else {
            tv_educate_name.setText("");
        }
        // Joins receiver names the same way, with 、 between them.
        if (educationBean.educationReceiveUsers != null
                && educationBean.educationReceiveUsers.size() > 0) {
            String name = "";
            for (int i = 0; i < educationBean.educationReceiveUsers.size(); i++) {
                if (i == 0) {
                    name += educationBean.educationReceiveUsers.get(i).name;
                } else {
                    name += "、" + educationBean.educationReceiveUsers.get(i).name;
                }
            }
            tv_be_educate_name.setText(name);
        } else {
            tv_be_educate_name.setText("");
        }
        tv_content.setText(educationBean.content);


        // Status "1": media sections and the start-sign button are shown, tv_reserve is hidden and
        // tv_add saves.
        if ("1".equals(educationBean.status)) {
            //显示所有控件，接收人，内容不做处理

            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            tv_voice.setVisibility(View.VISIBLE);
            ll_voice.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);

            ll_bottom.setVisibility(View.VISIBLE);
            tv_reserve.setVisibility(View.GONE);
            iv_start_sign.setVisibility(View.VISIBLE);

            tv_add.setText("保  存");
        } else if ("2".equals(educationBean.status)) {

            tv_add.setText("完  成");

            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            tv_voice.setVisibility(View.VISIBLE);
            ll_voice.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);

            view_line.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_reserve.setVisibility(View.VISIBLE);
            iv_start_sign.setVisibility(View.GONE);
            // Receivers split in two: status "0" into the fourth list, everyone else into the
            // first. These lists are rebuilt only when receivers exist, so otherwise they keep the
            // values from the previous load.
            if (educationBean.educationReceiveUsers != null
                    && educationBean.educationReceiveUsers.size() > 0) {

                personOneList = new ArrayList<>();
                personFourList = new ArrayList<>();
                for (int i = 0; i < educationBean.educationReceiveUsers.size(); i++) {
                    if ("0".equals(educationBean.educationReceiveUsers.get(i).status)) {
                        personFourList.add(educationBean.educationReceiveUsers.get(i));
                    } else {
                        personOneList.add(educationBean.educationReceiveUsers.get(i));
                    }
                }

                tv_person_hint_one.setVisibility(View.VISIBLE);
                grid_view_one.setVisibility(View.VISIBLE);
                // An empty list gets one blank bean so the grid still has a cell; PersonAdapter
                // hides the icon and name for a cell with an empty name.
                if (personOneList.size() <= 0) {
                    personOneList.add(new EducationDetailBean.EducationBean.EducationReceiveUserBean());
                }
                PersonAdapter personAdapter1 = new PersonAdapter(context, personOneList);
                grid_view_one.setAdapter(personAdapter1);

                tv_person_hint_three.setVisibility(View.VISIBLE);
                grid_view_three.setVisibility(View.VISIBLE);
                if (personFourList.size() <= 0) {
                    personFourList.add(new EducationDetailBean.EducationBean.EducationReceiveUserBean());
                }
                PersonAdapter personAdapter2 = new PersonAdapter(context, personFourList);
                grid_view_three.setAdapter(personAdapter2);

            }
            rl_sign.setVisibility(View.VISIBLE);
            tv_hint_content.setVisibility(View.VISIBLE);
            edit_content.setVisibility(View.VISIBLE);
            edit_content.setText(educationBean.education_record);

            tv_hint_sign.setVisibility(View.VISIBLE);
            // Only redraws the signature strip when there is something to draw; in status "3" it
            // is redrawn unconditionally.
            if (signList.size() > 0) {
                update();
            }
        } else if ("3".equals(educationBean.status)) {
            //所有控件都不可编辑

            //编辑区域隐藏
            iv_add_photo.setVisibility(View.GONE);
            iv_add_voice.setVisibility(View.GONE);
            iv_add_video.setVisibility(View.GONE);
            tv_photo.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            tv_voice.setVisibility(View.GONE);
            ll_voice.setVisibility(View.GONE);
            tv_video.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_reserve.setVisibility(View.VISIBLE);

            // Receivers split three ways by status "0", "2" and "3"; any other status, such as
            // "1", appears in none of the grids.
            if (educationBean.educationReceiveUsers != null
                    && educationBean.educationReceiveUsers.size() > 0) {
                personTwoList = new ArrayList<>();
                personThreeList = new ArrayList<>();
                personFourList = new ArrayList<>();

                for (int i = 0; i < educationBean.educationReceiveUsers.size(); i++) {
                    if ("0".equals(educationBean.educationReceiveUsers.get(i).status)) {
                        personFourList.add(educationBean.educationReceiveUsers.get(i));
                    } else if ("2".equals(educationBean.educationReceiveUsers.get(i).status)) {
                        personTwoList.add(educationBean.educationReceiveUsers.get(i));
                    } else if ("3".equals(educationBean.educationReceiveUsers.get(i).status)) {
                        personThreeList.add(educationBean.educationReceiveUsers.get(i));

                    }
                }

                // grid_view_one is relabelled and reused for the status "2" list here, while
                // grid_view_two shows status "3" and grid_view_three status "0".
                tv_person_hint_one.setVisibility(View.VISIBLE);
                tv_person_hint_one.setText("合格");
                grid_view_one.setVisibility(View.VISIBLE);
                if (personTwoList.size() <= 0) {
                    personTwoList.add(new EducationDetailBean.EducationBean.EducationReceiveUserBean());
                }
                PersonAdapter personAdapter1 = new PersonAdapter(context, personTwoList);
                grid_view_one.setAdapter(personAdapter1);

                tv_person_hint_two.setVisibility(View.VISIBLE);
                grid_view_two.setVisibility(View.VISIBLE);
                if (personThreeList.size() <= 0) {
                    personThreeList.add(new EducationDetailBean.EducationBean.EducationReceiveUserBean());
                }
                PersonAdapter personAdapter2 = new PersonAdapter(context, personThreeList);
                grid_view_two.setAdapter(personAdapter2);

                tv_person_hint_three.setVisibility(View.VISIBLE);
                grid_view_three.setVisibility(View.VISIBLE);
                if (personFourList.size() <= 0) {
                    personFourList.add(new EducationDetailBean.EducationBean.EducationReceiveUserBean());
                }
                PersonAdapter personAdapter3 = new PersonAdapter(context, personFourList);
                grid_view_three.setAdapter(personAdapter3);


            }
            rl_sign.setVisibility(View.VISIBLE);
            // The signing button hides and the record text is greyed out and locked.
            iv_sign.setVisibility(View.GONE);
            tv_hint_content.setVisibility(View.VISIBLE);
            edit_content.setVisibility(View.VISIBLE);
            edit_content.setText(educationBean.education_record);
            edit_content.setBackgroundColor(Color.parseColor("#EEEEEE"));
            edit_content.setEnabled(false);
            edit_content.setFocusable(false);

            tv_hint_sign.setVisibility(View.GONE);
            // ll_bottom was made visible above in this branch and is hidden again here, so no
            // submit buttons appear for a finished record.
            ll_bottom.setVisibility(View.GONE);

            update();

            //history为true时表明查看历史数据
            if (history) {
                // The user's own signature is shown only in history mode and only when the record
                // carries one.
                if (!StringUtil.isNullOrEmpty(educationBean.sign)) {
                    ll_sign_me.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Uri.parse(educationBean.sign))
                            .error(R.drawable.ic_photo_loading)
                            .into(iv_sign_me_photo);
                } else {
                    ll_sign_me.setVisibility(View.GONE);
                }
            }

        }
        // Runs for every status, after the visibility rules above, because it turns sections that
        // have media back on.
        setFile();
    }

    /**
     * 设置图片，音频，视频
     */
    private void setFile() {
        // With at least one media entry, all three rows and path lists are cleared and rebuilt;
        // with none, both stay as they were.
        if (educationBean.educationMimes != null
                && educationBean.educationMimes.size() > 0) {
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            photoPaths.clear();
            voiceList.clear();
            videoList.clear();
            for (int i = 0; i < educationBean.educationMimes.size(); i++) {
                // Media type "1" is a photo, "2" a video and "3" a voice clip; each also carries
                // its server id so a delete can be reported through mime_ids.
                if ("1".equals(educationBean.educationMimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    addPicToList(educationBean.educationMimes.get(i).mime, educationBean.educationMimes.get(i).three_level_education_mime_id);
                } else if ("2".equals(educationBean.educationMimes.get(i).type)) {
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    addShipin(educationBean.educationMimes.get(i).mime, educationBean.educationMimes.get(i).three_level_education_mime_id);
                } else if ("3".equals(educationBean.educationMimes.get(i).type)) {
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    addYinpinImageView(educationBean.educationMimes.get(i).mime, educationBean.educationMimes.get(i).three_level_education_mime_id);
                }
            }
        }
    }

    /**
     * 获取用户签字
     */
    private void getSignature() {
        // Asks the server for the user's saved signature; a request failure, an empty signature or
        // a failed download all open BaseSignatureActivity so a new one can be drawn.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // 跳转到签字页面
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getUserSignature", arg0.result.toString());

                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // A non-200 code only toasts and neither downloads nor opens the signature
                    // screen.
                    if (code.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg,
                                SignatureInfo.class);

                        HttpUtils httpUtils = new HttpUtils();

                        if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                            // 跳转到签字页面
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // Each download goes to a new file named by the current time in
                            // milliseconds inside UtilVar.TEMPLATE_SIGNATURE, so signPath points
                            // at a local file that submit can upload.
                            signPath = UtilVar.TEMPLATE_SIGNATURE + "/"
                                    + System.currentTimeMillis() + ".png";
                            File file_download = new File(signPath);
                            if (file_download.exists()) {
                                file_download.delete();
                            }

                            httpUtils.download(signatureInfo.getSignature(), signPath,
                                    true, true, new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current,
                                                              boolean isUploading) {

                                        }

                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            // 跳转到签字页面
                                            Intent intent = new Intent(context,
                                                    BaseSignatureActivity.class);
                                            startActivityForResult(intent, TO_SIGN);

                                            // Clears the path set before the download started so
                                            // that submit does not send a file that was not
                                            // written.
                                            signPath = "";
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> arg0) {
                                            // Same rebuild as the TO_SIGN result: other educators'
                                            // stored images plus the downloaded file in the
                                            // current user's place, or only the file when there
                                            // are no educators.
                                            boolean update = false;
                                            if (educationBean.educationUsers != null
                                                    && educationBean.educationUsers.size() > 0) {
                                                signList.clear();
                                                for (int i = 0; i < educationBean.educationUsers.size(); i++) {
                                                    if (!user_id.equals(educationBean.educationUsers.get(i).user_id)) {
                                                        if (!StringUtil.isNullOrEmpty(educationBean.educationUsers.get(i).sign)) {
                                                            signList.add(educationBean.educationUsers.get(i).sign);
                                                        }
                                                    } else {
                                                        update = true;
                                                    }
                                                }
                                                if (update) {
                                                    signList.add(signPath);
                                                }
                                            } else {
                                                signList.add(signPath);
                                            }
                                            update();
                                        }

                                    });

                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //刷新签字控件
    private void update() {
        // Clears and refills the flow layout, inflating one item_sign cell per entry in signList
        // in order.
        cfl_sign.setHorizontalSpacingNew(10);
        cfl_sign.setVisibility(View.VISIBLE);
        cfl_sign.removeAllViews();
        for (int i = 0; i < signList.size(); i++) {
            View view = View.inflate(context, R.layout.item_sign, null);
            ImageView iv_sign_icon = (ImageView) view.findViewById(R.id.iv_sign_icon);
            if (signList.get(i).startsWith("http")) {
                Glide.with(context)
                        .load(Uri.parse(signList.get(i)))
                        .error(R.drawable.ic_photo_loading)
                        .into(iv_sign_icon);
            } else {
                ImageLoader.getInstance().displayImage("file://" + signList.get(i), iv_sign_icon);
            }
            cfl_sign.setHorizontalSpacing(10);
            cfl_sign.setVerticalSpacing(10);
            cfl_sign.addView(view);
        }
    }

    /**
     * 添加图片到容器
     */
    private void addPicToList(final String mime, final String three_level_education_mime_id) {
        // The path is appended to photoPaths before the view is added, so list order and child
        // order match.
        photoPaths.add(mime);

        View v = LayoutInflater.from(this).inflate(R.layout.item_file, null);

        ImageView iv = (ImageView) v.findViewById(R.id.iv_task_content);
        // Thumbnails are 50dp squares with a 10dp right margin, converted to pixels by
        // Util.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50), Util.dip2px(context, 50));
        layoutParams.rightMargin = Util.dip2px(context, 10);
        // A provisional tag; the renumbering loop after addView replaces it with the real child
        // index.
        v.setTag(ll_photo_list.getChildCount() - 1);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mime.startsWith("http")) {
            Glide.with(context)
                    .load(Uri.parse(mime))
                    .error(R.drawable.ic_photo_loading)
                    .into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }

        // Tapping opens ShowBigImage with the raw path, local or remote.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });

        // Long-press delete is offered unless the record has status "3"; the view's tag must be
        // its current index in ll_photo_list.
        if (!"3".equals(educationBean.status)) {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    Util.showDialog(context, "是否删除?", "是",
                            "否", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Drops matching paths from photoPaths and, for a server
                                    // photo, records its media id for the next submit.
                                    for (int i = 0; i < photoPaths.size(); i++) {
                                        if (photoPaths.get(i).equals(mime)) {
                                            if (mime.contains("http")) {
                                                mime_ids.add(three_level_education_mime_id);
                                            }
                                            photoPaths.remove(i);
                                        }
                                    }
                                    // Removes the view at its tagged index, then renumbers the
                                    // remaining children so later deletes still hit the right
                                    // view. For example, removing tag 1 from three thumbnails
                                    // retags the last one from 2 to 1.
                                    int index = (Integer) v.getTag();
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


        // After adding, every child is retagged 0..n-1, which corrects the provisional tag set
        // above.
        ll_photo_list.addView(v, layoutParams);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加音频到容器
     */
    private void addYinpinImageView(final String path, final String three_level_education_mime_id) {
        // Same bookkeeping as addPicToList for voice clips, using voiceList and ll_voice_list, but
        // with a fixed placeholder image instead of a preview.
        voiceList.add(path);

        View v = LayoutInflater.from(this).inflate(R.layout.item_file, null);

        ImageView iv = (ImageView) v.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50), Util.dip2px(context, 50));
        layoutParams.rightMargin = Util.dip2px(context, 10);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setBackgroundResource(R.drawable.luyin_suoluetu);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (path.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(path), "audio/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + path), "audio/MP3");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });

        // Deletion rules match the photo row: not offered at status "3", and a server clip's id is
        // queued in mime_ids.
        if (!"3".equals(educationBean.status)) {
            v.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    Util.showDialog(context, "是否删除?", "是",
                            "否", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (int i = 0; i < voiceList.size(); i++) {
                                        if (voiceList.get(i).equals(path)) {
                                            if (path.contains("http")) {
                                                mime_ids.add(three_level_education_mime_id);
                                            }
                                            voiceList.remove(i);
                                        }
                                    }


                                    int index = (Integer) v.getTag();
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

        // Voice views get no tag before this point; this loop gives the new view and all others
        // their indexes.
        ll_voice_list.addView(v, layoutParams);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }

    }


    /**
     * 添加视频到容器
     */
    private void addShipin(final String path, final String three_level_education_mime_id) {
        // Same bookkeeping as the other rows for videos, with videoList and ll_video_list and a
        // fixed placeholder image.
        videoList.add(path);

        View v = LayoutInflater.from(this).inflate(R.layout.item_file, null);

        ImageView iv = (ImageView) v.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50), Util.dip2px(context, 50));
        layoutParams.rightMargin = Util.dip2px(context, 10);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (path.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(path), "video/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });

        // Deletion is offered unless the record has status "3"; a server video's id is queued in
        // mime_ids.
        if (!"3".equals(educationBean.status)) {
            v.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    Util.showDialog(context, "是否删除?", "是",
                            "否", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (videoList.get(i).equals(path)) {
                                            if (path.contains("http")) {
                                                mime_ids.add(three_level_education_mime_id);
                                            }
                                            videoList.remove(i);
                                        }
                                    }

                                    int index = (Integer) v.getTag();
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

        ll_video_list.addView(v, layoutParams);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 自定义视频选择器
     */
    private void showVideoPicker() {
        // Builds the picture library options with type 2, select mode 1, no camera entry and the
        // completion colour #c00c0d.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();

        PictureConfig.getInstance().init(options).openPhoto(EducationDetailActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Log.e("tag", "" + resultList.size());
                for (int i = 0; i < resultList.size(); i++) {
                    addShipin(resultList.get(i).getPath(), "");
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {
            }
        });
    }

    /**
     * 音频dialog
     */
    private void initLuyinDialog() {
        // Builds the recording dialog once; its controls are found in the dialog's window, and the
        // recorder and the timer fields are shared with the other methods.
        voiceRecordUtils = new VoiceRecordUtils();
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown once so its window exists before its width and content view are set,
        // then dismissed further down; the dismiss listener is attached afterwards, so this first
        // dismiss runs no reset.
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = luyinDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is the screen width minus 60dp; on a 1080px-wide screen at density 3 that is 1080
        // - 180 = 900px.
        p.width = (width - Util.dip2px(context, 60));
        luyinDialog.getWindow().setAttributes(p);
        window.setContentView(R.layout.dialog_luyin);

        tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);

        final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
        final LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);

        // Initial state: only the start control is available, labelled 开始录音.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");

        luyinDialog.dismiss();

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the recorder's state: 开始录音 starts a new file, 暂停录音 pauses, and
                // any other text (继续录音) resumes.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // A new recording is named "3_" plus the current milliseconds with an .mp3
                    // extension.
                    luyinFileName = "3_" + time + ".mp3";
                    // idName参数自定义
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing pending ticks before posting keeps a single timer chain, so seconds
                    // are not counted twice.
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
                    // the count; finishing is offered only while paused.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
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
                // Ends the current recording, resets the timer to zero and prepares a new file
                // named by the current milliseconds, returning the dialog to the start state.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);

                long time = System.currentTimeMillis();
                luyinFileName = time + ".mp3";
                // idName参数自定义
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
                // Dismissing the dialog runs the dismiss listener below; conversion then runs on a
                // background thread, and the result comes back on the UI thread in onPostExecute.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                AsyncTask<Void, Boolean, Boolean> mTask = new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // On true the converted file's absolute path is added as a local voice
                        // clip; on false only a toast appears.
                        if (aBoolean == true) {
                            String path = voiceRecordUtils.getSaveAbsolutePath();
                            addYinpinImageView(path, "");
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                };
                mTask.execute();
            }
        });

        // Every later dismissal, whether by finish or back, ends the recorder and puts the dialog
        // back in its start state with the time at 00:00:00.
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
     * Grid adapter for receivers; it reads the enclosing activity's educationBean.status on each
     * bind, so it has to be rebuilt or refreshed after a reload, which setData does by creating
     * new adapters.
     */
    private class PersonAdapter extends BaseListAdapter<EducationDetailBean.EducationBean.EducationReceiveUserBean> {

        public PersonAdapter(Context context, List<EducationDetailBean.EducationBean.EducationReceiveUserBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View view, ViewGroup parent) {
            // Standard view holder reuse: a new cell is inflated only when the grid passes no view
            // to recycle.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_education_person, null);

                //填充缓存布局
                viewHolder = new ViewHolder();
                viewHolder.civ_icon = (CircleImageView) view.findViewById(R.id.civ_icon);
                viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final EducationDetailBean.EducationBean.EducationReceiveUserBean educationReceiveUserBean = list.get(position);
            // A blank name marks the placeholder cell, which keeps its space but shows nothing.
            if (StringUtil.isNullOrEmpty(educationReceiveUserBean.name)) {
                viewHolder.civ_icon.setVisibility(View.INVISIBLE);
                viewHolder.tv_name.setVisibility(View.INVISIBLE);
                viewHolder.tv_status.setVisibility(View.GONE);
            } else {
                viewHolder.civ_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setVisibility(View.VISIBLE);

                // The avatar falls back to the default employee image while loading and on error.
                Glide.with(context)
                        .load(Uri.parse(educationReceiveUserBean.user_pic))
                        .placeholder(R.drawable.employee_avatar1)
                        .error(R.drawable.employee_avatar1)
                        .into(viewHolder.civ_icon);

                viewHolder.tv_name.setText(educationReceiveUserBean.name);
                // Status tags appear only while the record has status "2": receiver "0" has none,
                // "1" shows 未考核, "2" 合格 in blue and "3" 不合格 in red.
                if ("2".equals(educationBean.status)) {
                    if ("0".equals(educationReceiveUserBean.status)) {
                        viewHolder.tv_status.setVisibility(View.GONE);
                    } else if ("1".equals(educationReceiveUserBean.status)) {
                        viewHolder.tv_status.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setText("未考核");
                        viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.tv_status.setBackgroundResource(R.drawable.bg_black_border);
                    } else if ("2".equals(educationReceiveUserBean.status)) {
                        viewHolder.tv_status.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setText("  合格  ");
                        viewHolder.tv_status.setTextColor(Color.parseColor("#46a2db"));
                        viewHolder.tv_status.setBackgroundResource(R.drawable.bg_blue_border);
                    } else if ("3".equals(educationReceiveUserBean.status)) {
                        viewHolder.tv_status.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setVisibility(View.VISIBLE);
                        viewHolder.tv_status.setText("不合格");
                        viewHolder.tv_status.setTextColor(Color.parseColor("#c00c0d"));
                        viewHolder.tv_status.setBackgroundResource(R.drawable.bg_red_border);
                    }
                } else {
                    viewHolder.tv_status.setVisibility(View.GONE);
                }


                viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the record has status "2", an unchecked receiver ("1") opens the
                        // check screen with ids and expects a result that reloads; a checked one
                        // ("2" or "3") opens it with their media only. At status "3" only checked
                        // receivers open, again read-only.
                        if ("2".equals(educationBean.status)) {
                            if ("1".equals(educationReceiveUserBean.status)) {
                                Intent intent = new Intent(context, CheckBeEducationActivity.class);
                                intent.putExtra("three_level_education_id", three_level_education_id);
                                intent.putExtra("three_level_education_receive_user_id", educationReceiveUserBean.three_level_education_receive_user_id);
                                startActivityForResult(intent, UDPATE_DATA);
                            } else if ("2".equals(educationReceiveUserBean.status)
                                    || "3".equals(educationReceiveUserBean.status)) {
                                Intent intent = new Intent(context, CheckBeEducationActivity.class);
                                Bundle bundle = new Bundle();
                                // The mimes list is cast to Serializable to fit the Bundle, so the
                                // list object must be Serializable at run time.
                                bundle.putSerializable("mimes", (Serializable) educationReceiveUserBean.mimes);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else if ("3".equals(educationBean.status)) {
                            if ("2".equals(educationReceiveUserBean.status)
                                    || "3".equals(educationReceiveUserBean.status)) {
                                Intent intent = new Intent(context, CheckBeEducationActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mimes", (Serializable) educationReceiveUserBean.mimes);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                    }
                });
            }
            return view;
        }

        /**
         * Holds the cell's child views so a recycled cell skips the findViewById lookups.
         */
        class ViewHolder {
            CircleImageView civ_icon;
            LinearLayout ll_item;
            TextView tv_name;
            TextView tv_status;
        }
    }
}
