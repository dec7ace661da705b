/*
 * Collects how a tower crane warning was handled: a typed description plus photos, voice
 * recordings and videos, sent to the server either as a save or as a final submission. On create
 * it reads the warning and device ids from the Intent, wires the views and builds the recording
 * dialog. When a warning id is present it also loads the earlier record, so its text and
 * server-side attachments fill the form. Three path lists (photo, voice, video) mirror three
 * thumbnail rows, and each add or long-press delete updates both the list and its row. submit()
 * sends the text, every path without "http" in it as a file, and the ids of removed attachments,
 * all in one multipart Volley request.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.TowerAlertDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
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

/**
 * 塔吊预警-处理
 */
public class NewTowerAlertDealActivity extends BaseActivity {
    private ImageView iv_back;// 返回
    private ScrollView scroll_view;// 整个scrollview

    private TextView tv_yuyin_time;// 语音时间

    private RelativeLayout rl_top;
    private ImageView iv_take_photo;// 图片
    private LinearLayout ll_photo_list;// 图片列表
    private ImageView iv_take_voice;// 录音
    private LinearLayout ll_voice_list;// 录音列表
    private ImageView iv_take_video;// 视频
    private LinearLayout ll_video_list;// 视频列表
    private LinearLayout ll_all;
    private TextView tv_reserve, tv_submit;// 保存  提交

    private TextView tv_photo, tv_voice, tv_video;

    /**
     * Decides between a new and an existing record: when non-empty it triggers the detail load in
     * onCreate and is sent as "warning_id" by submit.
     */
    private String warning_id;
    private String smart_device_id;
    private String token;
    private TowerAlertDetailBean towerAlertDetailBean;
    private String type;
    /**
     * Holds both remote URLs loaded by setData and local file paths added by the pickers; submit
     * tells them apart only by whether the string contains "http".
     */
    private List<String> photoPaths = new ArrayList<String>();
    private List<String> voicePaths = new ArrayList<String>();
    private List<String> videoPaths = new ArrayList<String>();
    /**
     * Ids of attachments the user long-pressed and deleted. submit sends them as "delete_files" so
     * files already on the server can be dropped.
     */
    private List<String> deleteIdList = new ArrayList<String>();
    private EditText edit_content;// 处理内容


    /**
     * Built once in initLuyinDialog and reused, so the voice button only has to show it.
     */
    private Dialog luyinDialog;
    /**
     * Runs timeRunnable on the main thread while recording; luyinTime is the number of seconds
     * shown in the dialog.
     */
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;

    private VoiceRecordUtils voiceRecordUtils;
    /**
     * A new name is made from the current time in milliseconds plus ".mp3" each time a recording
     * starts or is restarted.
     */
    private String luyinFileName;

    /**
     * Request codes that onActivityResult uses to tell a photo-picker result from a recorded-video
     * result.
     */
    private static final int PICK_PHOTO = 1;// 打开photopick
    private static final int TO_SHIPIN = 2;// 打开视屏录制

    /**
     * Order matters: fetchIntent must set warning_id before the check below, bindViews must run
     * before setData writes to the text box and rows, and initData must create luyinDialog before
     * the voice button can be pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_tower_alert_deal, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        // 初始化绑定控件
        bindViews();
        setListener();
        initData();

        // Only an existing record (one with a warning id) is fetched; a new one starts with an
        // empty form.
        if (!StringUtil.isNullOrEmpty(warning_id)) {
            getData();
        }
    }

    private void fetchIntent() {
        warning_id = getIntent().getStringExtra("warning_id");// 预警id
        smart_device_id = getIntent().getStringExtra("smart_device_id");// 设备id
        type = getIntent().getStringExtra("type");// 处理或详情
        // Read from shared preferences under "token", with an empty default; submit sends it as
        // the Authorization header.
        token = SpUtils.getInstance(NewTowerAlertDealActivity.this).get("token", "");// token
    }

    private void bindViews() {
        // 关联控件
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        edit_content = (EditText) findViewById(R.id.edit_content);

        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);

        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);

        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void setListener() {
        // The activity is the listener for every button, and onClick tells them apart by view id.
        iv_back.setOnClickListener(this);

        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);

        tv_reserve.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                // 打开拍照窗口
                boolean isShowPhotoPicker = true;
                // Opens the picker with the camera shown, select mode 1 and at most 9 images per
                // pick. Results are appended to photoPaths, so several picks add up.
                int selected_mode = 1;
                int mMaxNumber = 9;
                Intent i = new Intent(NewTowerAlertDealActivity.this, PhotoPickerActivity.class);
                i.putExtra("is_show_camera", isShowPhotoPicker);
                i.putExtra("select_mode", selected_mode);
                i.putExtra("max_num", mMaxNumber);
                startActivityForResult(i, PICK_PHOTO);
                break;
            case R.id.iv_take_voice:
                // Recording happens inside the dialog; its buttons and dismiss listener are set up
                // in initLuyinDialog.
                luyinDialog.show();
                break;
            case R.id.iv_take_video:
                // Offers two sources. The first listener opens the gallery video picker, which
                // calls back directly; the second starts the recording screen, whose path comes
                // back through onActivityResult under TO_SHIPIN.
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
            case R.id.tv_reserve:
                submit("1");
                break;
            case R.id.tv_submit:
                submit("2");
                break;
        }
    }

    // 提交，status 1: 保存 2: 提交
    private void submit(String status) {


        // Whitespace-only text counts as empty, so the toast is shown and nothing is sent.
        String content = edit_content.getText().toString().trim();

        if (StringUtil.isNullOrEmpty(content)) {
            ToastUtils.shortgmsg(NewTowerAlertDealActivity.this, "请输入处理情况！");
        } else {


            Map<String, String> mParams = new HashMap<String, String>();
            // A new record sends no warning_id; the device id, status and process_result are
            // always included.
            if (!StringUtil.isNullOrEmpty(warning_id)) {
                mParams.put("warning_id", warning_id);
            }
            mParams.put("status", status);
            mParams.put("smart_device_id", smart_device_id);
            mParams.put("process_result", edit_content.getText().toString().trim());

            // 图片，只上传本地文件
            final List<File> allFiles = new ArrayList<File>();
            // Only local paths become upload files, because entries containing "http" are already
            // on the server. Example: with one loaded URL and one freshly picked local path in
            // photoPaths, only the local one is added.
            if (photoPaths != null && photoPaths.size() > 0) {
                for (int i = 0; i < photoPaths.size(); i++) {
                    if (!photoPaths.get(i).contains("http")) {
                        File file1 = new File(photoPaths.get(i));
                        allFiles.add(file1);
                    }
                }
            }
            // 语音
            if (voicePaths != null && voicePaths.size() > 0) {
                for (int i = 0; i < voicePaths.size(); i++) {
                    if (!voicePaths.get(i).contains("http")) {
                        File file1 = new File(voicePaths.get(i));
                        allFiles.add(file1);
                    }
                }

            }
            // 视频
            if (videoPaths != null && videoPaths.size() > 0) {
                for (int i = 0; i < videoPaths.size(); i++) {
                    if (!videoPaths.get(i).contains("http")) {
                        File file1 = new File(videoPaths.get(i));
                        allFiles.add(file1);
                    }
                }

            }
            if (deleteIdList != null && deleteIdList.size() > 0) {
                // ArrayList.toString gives the bracketed, comma-separated form. Example: ids "5"
                // and "8" are sent as "[5, 8]".
                mParams.put("delete_files", deleteIdList.toString());
            }


            UtilLog.e("tag", "" + allFiles.size());
            // The progress dialog is dismissed in both the error and the response listener, so it
            // closes whichever way the request ends.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            RequestQueue mQueue = Volley.newRequestQueue(context);
            // The arguments passed are the endpoint, the error listener, the response listener,
            // the file part name, the files and the text fields.
            MultipartRequest request = new MultipartRequest(ConstantUtils.addCranePreWarning, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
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
                                // The server signals success with errcode "200". The activity then
                                // returns RESULT_OK with its own Intent and closes; any other code
                                // shows the server's msg and the form stays open for another try.
                                JSONObject json = new JSONObject(response.toString());
                                String errcode = json.getString("errcode");
                                String msg = json.getString("msg");
                                if ("200".equals(errcode)) {
                                    ToastUtils.imgmsg(context, "添加成功", true);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else {
                                    ToastUtils.imgmsg(context, msg + "", false);
                                }
                            } catch (Exception e) {
                            }
                        }

                    }, "files", allFiles, mParams) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }

            };

            mQueue.add(request);
            addVolleyThread(request);
        }


    }

    /**
     * Cancelled or failed results are ignored, because data is read only when resultCode is
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // Each picked path is appended to photoPaths and given a thumbnail with an
                    // empty id, because it is not on the server yet.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;
                case TO_SHIPIN:
                    // 拍摄视频后
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath, "");
                    break;
            }

        }
    }

    // 获取已经上传过的详情
    private void getData() {
        String url = ConstantUtils.getCranePreWarningDetails;
        HttpUtils httpUtils = new HttpUtils();
        // This local token is read again from preferences, using getString rather than get, and is
        // used only for this GET request.
        String token = SpUtils.getInstance(NewTowerAlertDealActivity.this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);

        httpUtils.configDefaultHttpCacheExpiry(1000);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The warning id is sent as a query parameter, and the token goes in the Authorization
        // header as it does in submit.
        params.addQueryStringParameter("warning_id", warning_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // On success the "msg" field carries the detail JSON itself, not a
                        // message, and it is parsed into TowerAlertDetailBean.
                        towerAlertDetailBean = JsonUtils.ToGson(msg, TowerAlertDetailBean.class);
                        if (towerAlertDetailBean != null) {
                            setData();
                        } else {
                            // A null bean shows the no-data state instead of filling the form.
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" shows the no-network state and a toast with
                        // the server's msg.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure, as opposed to an error code from the server, also shows the
                // no-network state.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");

            }
        });

        addXUtilThread(httpHandler);
    }

    // 按类型分发附件：1 图片，2 视频，3 录音
    private void setData() {
        // Text is filled only when the record has some; otherwise the box keeps its current
        // content.
        if (!StringUtil.isNullOrEmpty(towerAlertDetailBean.process_result)) {
            edit_content.setText(towerAlertDetailBean.process_result);
        }
        // The three rows are cleared and rebuilt from mimes. Each attachment keeps its mime_id, so
        // a later delete can report it. Types other than 1, 2 and 3 are skipped.
        if (towerAlertDetailBean.mimes != null && towerAlertDetailBean.mimes.size() > 0) {
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            for (int i = 0; i < towerAlertDetailBean.mimes.size(); i++) {
                if ("1".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    photoPaths.add(towerAlertDetailBean.mimes.get(i).mime);
                    addPicToList(towerAlertDetailBean.mimes.get(i).mime, towerAlertDetailBean.mimes.get(i).mime_id);
                } else if ("3".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    voicePaths.add(towerAlertDetailBean.mimes.get(i).mime);
                    addVoiceImageView(towerAlertDetailBean.mimes.get(i).mime, towerAlertDetailBean.mimes.get(i).mime_id);
                } else if ("2".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    videoPaths.add(towerAlertDetailBean.mimes.get(i).mime);
                    addVideoImageView(towerAlertDetailBean.mimes.get(i).mime, towerAlertDetailBean.mimes.get(i).mime_id);
                }
            }
        }
    }

    private void addPicToList(final String mime, final String smart_environment_task_mime_id) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This tag is replaced by the renumbering loop once the view is added, so the tag that
        // counts is the child index.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same "http" substring test that submit uses decides whether the image is fetched
        // from the server or read from local storage.
        if (mime.contains("http")) {
            Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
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
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only the first button ("是") changes anything; the second listener does nothing,
                // so the item stays.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removing the path keeps submit from uploading it, and recording the id
                        // lets the server delete a file it already holds. Afterwards the view at
                        // the tag's index is removed and the rest are renumbered, so their tags
                        // match their new positions. Example: with tags 0, 1 and 2, deleting 1
                        // leaves two views tagged 0 and 1.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                                deleteIdList.add(smart_environment_task_mime_id);
                            }
                        }
                        int index = (Integer) view.getTag();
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
                // Returning true consumes the long press, so the click does not also run.
                return true;
            }
        });

        ll_photo_list.addView(view, params);
        // 重新编号，标签即子视图下标
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Works like addPicToList but for the voice row: the thumbnail is a fixed image, and a tap
     * opens the recording in an outside player.
     */
    private void addVoiceImageView(final String mime, final String smart_environment_task_mime_id) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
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
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same delete steps as the photo row: drop the path, record the id, remove
                        // the view by its tag and renumber the remaining tags.
                        for (int i = 0; i < voicePaths.size(); i++) {
                            if (voicePaths.get(i).equals(mime)) {
                                voicePaths.remove(i);
                                deleteIdList.add(smart_environment_task_mime_id);
                            }
                        }
                        int index = (Integer) view.getTag();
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

        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Works like addPicToList but for the video row: the thumbnail is a fixed image, and a tap
     * hands the video to an outside player.
     */
    private void addVideoImageView(final String mime, final String smart_environment_task_mime_id) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty path gives a toast instead of launching a viewer.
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
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same delete steps as the other rows: drop the path, record the id,
                        // remove the view by its tag and renumber the tags.
                        for (int i = 0; i < videoPaths.size(); i++) {
                            if (videoPaths.get(i).equals(mime)) {
                                videoPaths.remove(i);
                                deleteIdList.add(smart_environment_task_mime_id);
                            }
                        }
                        int index = (Integer) view.getTag();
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

        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * The recorder must exist before the dialog is built, because the dialog's listeners call it.
     */
    private void initData() {
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();

    }

    private void ShowVideoPicker() {
        // Opens the library's picker for videos (type 2), with select mode 1, no camera button and
        // a custom complete-button color.
        PictureConfig.getInstance().init(new FunctionOptions.Builder().setType(2) // 视频
                .setSelectMode(1) // 选择模式
                .setShowCamera(false) // 是否显示拍照按钮
                .setCompleteColor(Color.parseColor("#c00c0d")) // 完成按钮颜色
                .create()).openPhoto(this, new PictureConfig.OnSelectResultCallback() {

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Each returned video is appended to videoPaths and given a thumbnail with an
                // empty id, because it is only local.
                selectMedia = resultList;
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
     * Holds the list from the latest gallery video pick.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    // 初始化录音窗口
    private void initLuyinDialog() {

        // The dialog is a small state machine keyed on the text of tv_luyin_state. Restart and
        // finish are hidden until recording has begun, and the play icon stays hidden in every
        // state.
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
        // 按当前状态文字切换：开始 -> 暂停 -> 继续
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "开始录音" starts a new file and the timer. Removing callbacks before posting keeps
                // only one timer chain running, so the clock cannot tick twice per second.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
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
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // The continue branch restarts the timer and resumes the same file rather than
                    // creating a new one.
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
                // Restart ends the current recording, resets the clock to zero, prepares a fresh
                // file name and returns the dialog to its start state.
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
                // Closing the dialog also runs the dismiss listener below, which resets the
                // recorder's UI state.
                luyinDialog.dismiss();


                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Stopping and converting the file runs on a background thread;
                        // onPostExecute then runs on the main thread, where the row can be
                        // changed.
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            // Only a successful conversion adds the recording, using the path
                            // reported by getSaveAbsolutePath, with an empty id because it is
                            // local. A failure shows a toast and adds nothing.
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addVoiceImageView(voiceRecordUtils.getSaveAbsolutePath(), "");
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }.execute();

            }
        });
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, whether from finish or back, ends the recorder, stops the timer
                // and resets the labels. The next time the dialog opens it starts from "开始录音".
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

    // 每秒刷新录音时长
    private Runnable timeRunnable = new Runnable() {

        // Shows the current count, schedules itself again in 1000 ms, then increments. Example:
        // posted at start with luyinTime 0, it shows 0 seconds at once, 1 a second later, 2 after
        // two seconds, until removeCallbacks stops the chain.
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };
}
