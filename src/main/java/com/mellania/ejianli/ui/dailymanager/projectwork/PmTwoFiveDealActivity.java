/*
 * Shows one environment task (a reading in μg/m³ with its alert time) and lets the user write a
 * handling note and attach photos, voice recordings and videos, then save or submit it. onCreate
 * binds the views, builds the recording dialog and calls getData, which fetches the task and,
 * through setData, fills the note and the three thumbnail strips from the server's attachment
 * list. photoPaths, voicePaths and videoPaths hold server URLs and local file paths side by side,
 * each entry paired with a thumbnail row, and deleteIdList collects the server ids of removed
 * attachments. submit uploads only the local paths, together with the note, a status and the
 * deleted ids, and on success clears the path lists and reloads the task.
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
import com.mellania.ejianli.bean.PMDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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
 * 2.5颗粒物,处理
 */
public class PmTwoFiveDealActivity extends BaseActivity {

    private ImageView iv_back;
    private ScrollView scroll_view;
    private RelativeLayout rl_question_type;
    private TextView tv_question_type;
    private TextView tv_title;
    private TextView tv_alert_time;
    private EditText edit_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private ImageView iv_take_voice;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private ImageView iv_take_video;
    private TextView tv_reserve;
    private TextView tv_submit;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    /**
     * Request codes that onActivityResult uses to tell the photo picker's result (PICK_PHOTO) from
     * the video recorder's (TO_SHIPIN).
     */
    private static final int PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    /**
     * Each list mixes server entries, which contain "http", with local file paths; submit uploads
     * only the entries without "http". Delete handlers find entries by equality with the
     * thumbnail's path.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> voicePaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Server ids of attachments removed by long-press delete; submit sends them as mime_ids when
     * the list is non-empty.
     */
    private List<String> deleteIdList = new ArrayList<>();


    /**
     * Read from the launching intent; getData sends it as a query parameter, and submit sends it
     * only when it is non-empty.
     */
    private String smart_environment_task_id;
    /**
     * Read once in fetchIntent and sent as the Authorization header of the multipart upload;
     * getData reads its own copy of the token from SpUtils.
     */
    private String token;
    private String type;
    private PMDetailBean pmDetailBean;
    /**
     * Full-screen recording dialog, built once in initLuyinDialog and shown by the voice button;
     * tv_yuyin_time is its elapsed-time label, written by timeRunnable.
     */
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;

    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Set to the current millisecond count plus ".mp3" each time a recording is set up, so a count
     * of 1234567 gives "1234567.mp3".
     */
    private String luyinFileName;
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;
    /**
     * Writes luyinTime to the label, re-posts itself one second later and then increments, so it
     * shows 0 when first posted and 1 a second later; because it reschedules itself, only
     * removeCallbacks stops it.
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
     * Holds the last list returned by the video picker in ShowVideoPicker.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    /**
     * The steps run in a fixed order: views are bound after setViewLoad supplies the layout,
     * listeners are set after binding, and getData runs last because it needs
     * smart_environment_task_id from fetchIntent and its callback writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_pm_two_five_deal, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }

    /**
     * Called before getData, which reads the task id stored here.
     */
    private void fetchIntent() {
        smart_environment_task_id = getIntent().getStringExtra("smart_environment_task_id");
        type = getIntent().getStringExtra("type");
        token = SpUtils.getInstance(this).get("token", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
        tv_question_type = (TextView) findViewById(R.id.tv_question_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_alert_time = (TextView) findViewById(R.id.tv_alert_time);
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

    /**
     * All six clickable views route to this activity's onClick, which switches on the view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * The save and submit buttons share submit and differ only in the status sent: "1" for
     * tv_reserve and "2" for tv_submit.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                // The photo picker opens with the camera shown, select_mode 1 and at most 9 picks;
                // its paths come back in onActivityResult under PICK_PHOTO.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(PmTwoFiveDealActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_submit://提交
                submit("2");
                break;
            case R.id.iv_take_voice://拍声音
                // initData builds the dialog in onCreate, so it exists before any click can reach
                // here.
                luyinDialog.show();
                break;
            case R.id.iv_take_video://拍视频
                // The first button runs ShowVideoPicker to choose an existing video; the second
                // starts BaseVideoRecordActivity, whose file path returns under TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄",
                        new DialogButtonOnClickListener() {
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
            case R.id.tv_reserve://保存
                submit("1");
                break;
        }
    }

    /**
     * The note is required: an empty or whitespace-only note shows a toast and nothing is sent.
     */
    private void submit(String status) {
        if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "请输入处理情况！");
        } else {
            Map<String, String> mParams = new HashMap<>();
            if (!StringUtil.isNullOrEmpty(smart_environment_task_id)) {
                mParams.put("smart_environment_task_id", smart_environment_task_id);
            }
            mParams.put("status", status);
            mParams.put("handle", edit_content.getText().toString().trim());
            // Gathers local files in photo, voice, video order; entries containing "http" are
            // already on the server and are skipped, so photoPaths holding a URL and
            // "/storage/b.jpg" uploads only b.jpg.
            List<File> allFiles = new ArrayList<>();
            if (photoPaths != null && photoPaths.size() > 0) {
                for (int i = 0; i < photoPaths.size(); i++) {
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
            // List.toString gives the bracketed, comma-separated form, so ids "12" and "15" are
            // sent as "[12, 15]".
            if (deleteIdList != null && deleteIdList.size() > 0) {
                mParams.put("mime_ids", deleteIdList.toString());
            }

            UtilLog.e("tag", "" + allFiles.size());
            // The progress dialog is dismissed by both the error and the success listener.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            RequestQueue mQueue = Volley.newRequestQueue(context);
            // The request is built from the save URL, the two listeners, the name "addFiles", the
            // gathered files and the form fields.
            MultipartRequest request = new MultipartRequest(ConstantUtils.environmentTaskSave,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                            dialog.dismiss();
                            UtilLog.e("TAG", "" + error);
                        }
                    },
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Log.e("tag", "返回的结果" + response);
                            dialog.dismiss();
                            try {
                                // The reply carries errcode and msg; "200" counts as success, any
                                // other code shows msg as the error text.
                                JSONObject json = new JSONObject(response.toString());
                                String str = json.getString("errcode");
                                String msg = json.getString("msg");
                                if ("200".equals(str)) {
                                    ToastUtils.imgmsg(context, "添加成功", true);
                                    // setData appends server entries to these lists, so they are
                                    // cleared before getData reloads; otherwise every attachment
                                    // would be listed twice.
                                    photoPaths.clear();
                                    voicePaths.clear();
                                    videoPaths.clear();
                                    getData();
                                } else {
                                    ToastUtils.imgmsg(context, "" + msg, false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, "addFiles", allFiles, mParams) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
            // Hands the request to BaseActivity through addVolleyThread after queueing it.
            addVolleyThread(request);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or recorder changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // Each picked path goes into photoPaths and gets a thumbnail with an empty id,
                    // since local files have no server id yet.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;
                case TO_SHIPIN://拍视频
                    // The video recorder returns its file under "filePath"; it is listed and shown
                    // like a picked video.
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath, "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * loadStart, loadSuccess, loadNoData and loadNonet switch the page between loading, content,
     * empty and error states; the success callback picks one by errcode and by whether msg parses.
     */
    private void getData() {
        String url = ConstantUtils.getEnvironmentTask;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        // Sets the default cache expiry of the xUtils client to 1000 ms for this GET.
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("smart_environment_task_id", smart_environment_task_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // On success, msg holds the task object itself as JSON, parsed
                                // into PMDetailBean; a null result shows the empty state.
                                pmDetailBean = JsonUtils.ToGson(msg, PMDetailBean.class);
                                if (pmDetailBean != null) {
                                    setData();
                                } else {
                                    loadNoData();
                                }
                            } else {
                                // A non-200 code shows the error state and a toast with msg.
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
        // Hands the request handle to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

    /**
     * Runs after each successful load, including the reload that follows a successful submit.
     */
    private void setData() {
        // value is shown with the μg/m³ unit appended.
        tv_title.setText(pmDetailBean.value + "μg/m³");
        if (!StringUtil.isNullOrEmpty(pmDetailBean.record_time)) {
            // The alert time is formatted with TimeTools.BAR_YMD_HM when present; otherwise only
            // the label prefix is shown.
            tv_alert_time.setText("预警时间：" + TimeTools.parseTime(pmDetailBean.record_time, TimeTools.BAR_YMD_HM));
        } else {
            tv_alert_time.setText("预警时间：");
        }
        // An empty server note leaves the edit box as it is, so text typed before a reload is
        // kept.
        if (!StringUtil.isNullOrEmpty(pmDetailBean.handle)) {
            edit_content.setText(pmDetailBean.handle);
        }
        // The strips are cleared and refilled only when the server returns attachments; an empty
        // list leaves them as they are.
        if (pmDetailBean.mimes != null && pmDetailBean.mimes.size() > 0) {
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            for (int i = 0; i < pmDetailBean.mimes.size(); i++) {
                // Type "1" goes to photos, "3" to voice and "2" to video; other types are ignored.
                // Each thumbnail keeps its smart_environment_task_mime_id so that deleting it can
                // report the id.
                if ("1".equals(pmDetailBean.mimes.get(i).type)) {//图片
                    photoPaths.add(pmDetailBean.mimes.get(i).mime);
                    addPicToList(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
                } else if ("3".equals(pmDetailBean.mimes.get(i).type)) {//声音
                    voicePaths.add(pmDetailBean.mimes.get(i).mime);
                    addVoiceImageView(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
                } else if ("2".equals(pmDetailBean.mimes.get(i).type)) {//视频
                    videoPaths.add(pmDetailBean.mimes.get(i).mime);
                    addVideoImageView(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
                }
            }
        }
    }

    /**
     * Every thumbnail is a 50 dp square with a 10 dp right margin. Its tag holds its child index
     * in ll_photo_list: the whole strip is renumbered 0..n-1 after each add and after each delete,
     * and the delete handler reads the tag to know which child to remove.
     */
    private void addPicToList(String mime, String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.contains("http")) {
            Glide.with(PmTwoFiveDealActivity.this)
                    .load(Uri.parse(mime))
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_loading)
                    .into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        // 查看大图
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        // A long press asks for confirmation; "是" removes the path and records the id, and "否"
        // does nothing.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除?", "是", "否",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the matching path from photoPaths and adds this
                                // thumbnail's id to deleteIdList; for a local photo that id is the
                                // empty string.
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    if (photoPaths.get(i).equals(mime)) {
                                        photoPaths.remove(i);
                                        deleteIdList.add(smart_environment_task_mime_id);
                                    }
                                }
                                // With tags renumbered, three photos carry 0, 1, 2; deleting the
                                // one tagged 1 removes child 1, and the loop below renumbers the
                                // other two to 0 and 1.
                                int index = (int) view.getTag();
                                ll_photo_list.removeViewAt(index);
                                for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                                    ll_photo_list.getChildAt(i).setTag(i);
                                }
                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                // Returning true consumes the long press, so the click does not also run.
                return true;
            }
        });
        // The tag set before addView is overwritten here, because the loop renumbers every child
        // after the add.
        ll_photo_list.addView(view, params);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Works like addPicToList, but on ll_voice_list and voicePaths, with a fixed recording icon
     * instead of a preview.
     */
    private void addVoiceImageView(String mime, String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        // 播放录音
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                // Util.openSanfangIntent receives the intent to launch it.
                Util.openSanfangIntent(context, intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除?", "是", "否",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the matching voice path and records this thumbnail's id;
                                // the tag lookup below then removes the row and renumbers
                                // ll_voice_list.
                                for (int i = 0; i < voicePaths.size(); i++) {
                                    if (voicePaths.get(i).equals(mime)) {
                                        voicePaths.remove(i);
                                        deleteIdList.add(smart_environment_task_mime_id);
                                    }
                                }
                                int index = (int) view.getTag();
                                ll_voice_list.removeViewAt(index);
                                for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
                                    ll_voice_list.getChildAt(i).setTag(i);
                                }
                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                return true;
            }
        });
        // Same renumbering as the photo strip, so each tag equals its child index after the add.
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Works like addVoiceImageView, but on ll_video_list and videoPaths, with a video icon.
     */
    private void addVideoImageView(String mime, String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        // 播放视频
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Util.showDialog(context, "是否删除?", "是", "否",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the matching video path and records the id, then removes
                                // the row found by its tag and renumbers ll_video_list.
                                for (int i = 0; i < videoPaths.size(); i++) {
                                    if (videoPaths.get(i).equals(mime)) {
                                        videoPaths.remove(i);
                                        deleteIdList.add(smart_environment_task_mime_id);
                                    }
                                }
                                int index = (int) view.getTag();
                                ll_video_list.removeViewAt(index);
                                for (int i = 0; i < ll_video_list.getChildCount(); i++) {
                                    ll_video_list.getChildAt(i).setTag(i);
                                }
                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                return true;
            }
        });
        // After this loop every child's tag again equals its index in ll_video_list.
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * VoiceRecordUtils is created before initLuyinDialog because that dialog's listeners call it.
     */
    private void initData() {
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    /**
     * 选择视频图片弹窗
     */
    private void ShowVideoPicker() {
        // The picker is set to videos only (type 2), select mode 1, with no camera entry and a red
        // completion color.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)//拍视频
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        // Each returned path is added to videoPaths and shown with an empty id; the single-media
        // callback does nothing.
        PictureConfig.getInstance().init(options).openPhoto(PmTwoFiveDealActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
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
     * 录音界面
     */
    private void initLuyinDialog() {
        // The state label's text is the recorder's state: "开始录音" starts a new recording, "暂停录音"
        // pauses it and "继续录音" resumes it, so changing these strings changes what the operate
        // button does. The finish button is visible only while paused, and the restart button only
        // once recording has begun.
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
                // The button's action depends on the label text, and each branch rewrites that
                // text to move to the next state.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    // A new recording gets a new file name and restarts the timer from 0.
                    long time = System.currentTimeMillis();
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // The pending runnable is removed before posting, so only one timer chain
                    // runs; two chains would add 2 to luyinTime every second.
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
                    // the count.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();

                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Resuming re-posts the timer from the current luyinTime and continues the
                    // same file.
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
        //重新录制
        tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart ends the current recording, resets the time to zero and sets up a fresh
                // file, returning the dialog to the start state.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);

                //重新开始录制 重新开始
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
        //完成录制
        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog also runs the dismiss listener, which resets the dialog's
                // controls and timer.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                // Stopping and converting the file runs in doInBackground, away from the UI
                // thread; onPostExecute lists the saved file's absolute path with an empty id on
                // true, or shows "加载失败" on false.
                new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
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

        // Any way of closing the dialog (finish, back or outside touch) ends the recording and
        // resets the timer and controls, so the next time it opens it starts in the "开始录音" state.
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
}
