/*
 * Collects a required remark plus photos, recorded voice clips and videos for one directive, shows
 * each attachment as a tappable thumbnail, and uploads everything in one multipart request.
 * onCreate reads the directive id and token, binds views, wires clicks and builds the recorder and
 * its dialog. Photos and recorded videos come back through onActivityResult, gallery videos
 * through resultCallback, and voice clips through the record dialog's finish button. Each one is
 * appended to one of three path lists and gets a thumbnail whose tag is kept equal to its index in
 * its container. submit sends the local paths from those lists and closes the screen with
 * RESULT_OK when the server replies errcode "200".
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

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
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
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

import org.json.JSONObject;

/**
 * 新建指令记录
 */
public class NewDirectiveRecordActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the photo picker's result from the video
     * recorder's result.
     */
    private static final int PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private EditText edit_content;
    private TextView tv_title;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private ImageView iv_take_voice;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private ImageView iv_take_video;
    private TextView tv_submit;
    /**
     * notice_directive_id comes from the launching intent and is sent unchanged as a form field;
     * token and user_id come from SpUtils with an empty-string default, and token becomes the
     * Authorization header in submit.
     */
    private String notice_directive_id, token, user_id;
    /**
     * The three path lists are what submit reads; the thumbnail rows mirror them in the same
     * order, and add and delete code must change a list and its row together.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private List<String> voicePaths = new ArrayList<String>();
    private List<String> videoPaths = new ArrayList<String>();
    private Dialog luyinDialog;
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Drives timeRunnable on the main thread to tick the recording clock.
     */
    private Handler timeHandler = new Handler();
    /**
     * Set to the current time in milliseconds plus ".mp3" each time a recording is started or
     * restarted, so each take gets a new name.
     */
    private String luyinFileName;
    private  TextView tv_yuyin_time;
    /**
     * Seconds shown on the recording clock; it goes back to 0 on start, restart and dismiss, but
     * not on pause.
     */
    private int luyinTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: fetchIntent must run before submit can read the id, bindViews before
        // setListener attaches to those views, and initData before the dialog buttons use
        // voiceRecordUtils.
        setContentView(R.layout.activity_new_directive_record);
        //获取从另一个Activity传递过来的数据
        fetchIntent();
        //获取控件引用
        bindViews();
        //设置控件点击事件
        setListener();
        initData();
        // initData has already called initLuyinDialog; this second call builds a new dialog, and
        // the luyinDialog and tv_yuyin_time fields keep this newer one.
        initLuyinDialog();
    }

    private void fetchIntent() {
        // If the extra is missing this is null, and it is put into the request as is.
        notice_directive_id = getIntent().getStringExtra("notice_directive_id");
        token = SpUtils.getInstance(this).get("token", "");
        user_id = SpUtils.getInstance(this).get("user_id", "");
    }

    /**
     * 获取控件引用
     */
    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    /**
     * 初始化点击事件
     */
    private void setListener() {
        // Passing this sends every click to onClick below, which first hands the view to
        // BaseActivity.onClick.
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_take_photo: {//选择照片
                // Extras for PhotoPickerActivity: camera shown, select mode 1, at most 9 per pick.
                // Results are appended, so several picks can add more than 9 photos in total.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            }
            case R.id.tv_submit://提交
                // The remark is trimmed first, so whitespace alone counts as empty and blocks the
                // upload.
                if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(this, "请输入备注！");
                    return;
                }
                submit();
                break;
            case R.id.iv_take_voice://录音
                luyinDialog.show();
                break;
            case R.id.iv_take_video://录像
                // The first listener opens the gallery video picker, whose result comes through
                // resultCallback. The second starts BaseVideoRecordActivity, whose result comes
                // back under TO_SHIPIN.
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
        }
    }

    /**
     * 提交
     */
    private void submit() {

        // Text form fields of the multipart body: the directive id and the trimmed remark.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("notice_directive_id", notice_directive_id);
        mParams.put("comment", edit_content.getText().toString().trim());

        // Photos, then voices, then videos go into one list and are uploaded under the single
        // field name "files", so the file part does not say which kind each file is.
        List<File> allFiles = new ArrayList<File>();

        // 只上传本地文件，网络地址跳过
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                // Any path containing "http" is treated as already remote and skipped; only local
                // paths become File parts.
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

        UtilLog.e("tag", "" + allFiles.size());
        // This progress dialog is dismissed in both the error listener and the success listener
        // below.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new Volley queue is created for each submit.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        String url = ConstantUtils.addRecord;
        // The MultipartRequest arguments are: the endpoint, an error listener, a success listener,
        // the file field name "files", the files, and the text fields. getHeaders is overridden to
        // add Authorization.
        MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whatever its cause, shows the same network-check toast.
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", "" + error);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    // The body is parsed as JSON; errcode "200" (compared as a string) means
                    // success, and any other code shows the server's msg. If the body is not JSON
                    // or lacks errcode or msg, the exception is caught and nothing more happens,
                    // with the dialog already dismissed.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // The launching intent is returned with RESULT_OK so the calling screen
                        // learns the record was added.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                }
            }
        }, "files", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The stored token is sent as is, with no scheme prefix; an empty token sends an
                // empty header.
                headers.put("Authorization", token);
                return headers;
            }
        };

        mQueue.add(request);
        // The request is also passed to BaseActivity through addVolleyThread.
        addVolleyThread(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or recording leaves the lists and rows
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:// 选择照片
                    // Paths are appended to photoPaths in the same order their thumbnails are
                    // added, so the list and row stay aligned.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;
                case TO_SHIPIN:
                    // The recorder activity returns its file under the "filePath" extra; that path
                    // is recorded and shown as a video thumbnail.
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath,"");
                    break;

            }
        }
    }

    private void addPicToList(final String mime, String mime_id) {
        // Builds one 50dp square thumbnail with a 10dp right margin. Tapping opens the full image
        // and a long press offers deletion.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(
                context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        // Provisional tag; the renumbering loop after addView replaces it with the real index. For
        // example, a row with 2 children gives tag 1 here, and the new view ends up as the third
        // child with tag 2.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mime.contains("http")) {
            Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShowBigImage receives the raw path, local or remote, in the "url" extra.
                Intent intent = new Intent(NewDirectiveRecordActivity.this.context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Drops the path entries equal to this thumbnail's path from photoPaths
                        // before the view is removed.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                            }
                        }
                        // The tag is read when the user deletes, not when the thumbnail was made,
                        // so it reflects earlier renumbering. With A, B, C at tags 0, 1, 2,
                        // deleting A renumbers B and C to 0 and 1, and deleting C then removes
                        // index 1.
                        int index = (Integer) view.getTag();
                        ll_photo_list.removeViewAt(index);

                        // Renumber the remaining children so every tag again equals its position
                        // for the next deletion.
                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                            ll_photo_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Returning true consumes the long press so the tap listener does not also open
                // the image.
                return true;
            }
        });

        ll_photo_list.addView(view, params);

        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }


    private void addVoiceImageView(final String mime, String mime_id) {
        // Voice thumbnail: same size and tag scheme as photos, with a fixed recording icon instead
        // of a preview.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(
                context, 50));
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

                        for (int i = 0; i < voicePaths.size(); i++) {
                            if (voicePaths.get(i).equals(mime)) {
                                voicePaths.remove(i);
                            }
                        }
                        // Same tag-based removal and renumbering as the photo row, applied to
                        // ll_voice_list.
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

    private void addVideoImageView(final String mime, String mime_id) {
        // Video thumbnail: fixed video icon, same tag scheme and long-press deletion as the other
        // rows.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(
                context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        view.setTag(ll_video_list.getChildCount() - 1);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + mime), "video/*");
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

                        for (int i = 0; i < videoPaths.size(); i++) {
                            if (videoPaths.get(i).equals(mime)) {
                                videoPaths.remove(i);
                            }
                        }
                        // Same tag-based removal and renumbering as the photo row, applied to
                        // ll_video_list.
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
    private void initData() {
        // The recorder must exist before any record dialog button is pressed, because every dialog
        // listener calls into it.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    private void ShowVideoPicker() {
        // Gallery picker settings: type 2 (video), select mode 1, camera hidden, and a custom
        // confirm color.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2) //视频
               .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        // The picker reports through resultCallback, not onActivityResult, so these videos never
        // pass through the TO_SHIPIN case.
        PictureConfig.getInstance().init(options).openPhoto(NewDirectiveRecordActivity.this, resultCallback);
    }

    /**
     * Keeps the most recent list delivered by the gallery picker.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * 视频选择结果回调
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Each selected item's path is appended to videoPaths and gets a thumbnail, in
            // selection order.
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
    };




    /**
     * 初始化录音Dialog
     */
    private void initLuyinDialog() {
        // Full-screen dialog that holds the record controls. All of its widgets are local except
        // tv_yuyin_time, which timeRunnable updates.
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);
        luyinDialog.setContentView(view);

        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);
        ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);
        TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);
        LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);
        ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);// 圆点
        TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);
        TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);
        // Start state: only the main button is visible, labeled 开始录音; restart, finish and play
        // stay hidden.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the state machine: 开始录音 starts a new file, 暂停录音 pauses, and
                // any other text (继续录音) resumes. Changing these strings changes which branch runs.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps a single timer chain; two chains would advance
                    // the clock by 2 every second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer but keeps luyinTime, so resuming continues the count
                    // from where it stopped.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    // Finish is shown only while paused, so a clip can be saved only after
                    // pausing.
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
                // Restart ends the current recording, clears the clock, prepares a new file name
                // and returns the controls to the start state without closing the dialog.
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
                // Dismissing also fires the dismiss listener below, which resets the controls and
                // the clock.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Stopping and converting runs off the main thread; the Boolean result
                        // decides in onPostExecute whether the clip is added.
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            // On success, the recorder's saved absolute path is added both to
                            // voicePaths and as a thumbnail; on failure, nothing is added and a
                            // toast is shown.
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addVoiceImageView(voiceRecordUtils.getSaveAbsolutePath(), "");
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }

                    }
                }.execute();
            }
        });

        // Every dismissal, whether from finish, the back key or elsewhere, ends the recorder and
        // resets the dialog to the start state, so the next show begins fresh.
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
     * 每隔一秒会执行一次run方法
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current count, schedules itself one second later, then increments. The
            // display therefore starts at 0 and shows 1 after about a second; the chain stops only
            // through removeCallbacks.
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

}
