/*
 * Shows one notice directive loaded from the server and lets a receiver reply with a remark,
 * photos, voice recordings and videos, then archive it or pass it to another user. onCreate reads
 * ids and login data, binds views, builds the recording dialog and calls getData. On success
 * getData stores directiveBean and calls setData, which renders the sender's attachments and a
 * reply area chosen by status and by the user's role. The three path lists mix server URLs with
 * local paths, and deleteIdList gathers server ids of removed items. submit uploads the local
 * entries, then clears all four lists and reloads, and launched screens report back through
 * onActivityResult by request code.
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
import android.text.TextUtils;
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
import com.mellania.ejianli.bean.DirectiveDetailBean;
import com.mellania.ejianli.bean.DirectiveRecordListBean;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state for one directive screen; the activity itself is the click listener for the
 * fixed buttons, while each attachment view gets its own anonymous listeners as it is built.
 */
public class NotificationDirectiveDetailActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct, or one screen's result would run another screen's branch.
     */
    private static final int PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private static final int TO_RECORD = 3;
    private static final int TO_SUSPEND = 4;
    private static final int NEW_TRANSFER = 5;
    private static final int HTML = 6;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private ScrollView scroll_view;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private RelativeLayout rl_situation_record;
    private LinearLayout ll_receive_title;
    private TextView tv_receive_hint;
    private EditText edit_receive_content;
    private TextView tv_receive_photo;
    private LinearLayout ll_receive_photo;
    private LinearLayout ll_receive_photo_list;
    private ImageView iv_receive_take_photo;
    private TextView tv_receive_voice;
    private LinearLayout ll_receive_voice;
    private LinearLayout ll_receive_voice_list;
    private ImageView iv_receive_take_voice;
    private TextView tv_receive_video;
    private LinearLayout ll_receive_video;
    private LinearLayout ll_receive_video_list;
    private ImageView iv_receive_take_video;
    private LinearLayout ll_bottom;
    private LinearLayout ll_photo;
    private LinearLayout ll_voice;
    private LinearLayout ll_video;
    private TextView tv_transfer;
    private TextView tv_finish;
    private String template_name;
    /**
     * Timer label inside the recording dialog, bound in initLuyinDialog and updated once a second
     * by timeRunnable.
     */
    private TextView tv_yuyin_time;
    private Dialog luyinDialog;
    /**
     * Recorder helper created in initData; the dialog drives it through its init, start, pause,
     * continue, end and stop-and-convert calls.
     */
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Name of the current recording file, built from the current time in milliseconds plus .mp3
     * each time a fresh take is prepared.
     */
    private String luyinFileName;
    /**
     * Created as a field, so it binds to the thread constructing the activity, the main thread;
     * timeRunnable reschedules itself on it.
     */
    private Handler timeHandler = new Handler();
    /**
     * Elapsed recording seconds shown by timeRunnable; reset to zero on start, restart and
     * dismissal, and held while paused because the runnable is removed then.
     */
    private int luyinTime = 0;
    /**
     * Reply photos: server URLs added in setData plus local paths from the picker. submit treats
     * any entry containing http as already uploaded and skips it.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Reply voice files, mixing server URLs and local recordings the same way as photoPaths.
     */
    private List<String> voicePaths = new ArrayList<>();
    /**
     * Reply videos from the server, the camera recorder and the gallery picker, treated by submit
     * like photoPaths.
     */
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Server mime ids of reply attachments the user removed; submit sends them as delMimeIds in
     * the list's toString form, so ids 7 and 9 become "[7, 9]".
     */
    private List<String> deleteIdList = new ArrayList<>();
    /**
     * Holds the last list returned by the video picker.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * token and user_id come from SpUtils at startup; send_user_id is filled from the transfer
     * screen's result just before submit("0") reads it.
     */
    private String token, user_id, send_user_id;
    /**
     * Set in setData when user_id matches a receive_user in receiveUsers; setData only ever sets
     * it to true. It also decides toSign when the template is opened.
     */
    private boolean is_receive = false;

    private LinearLayout ll_file_list;
    private LinearLayout ll_receive_file_list;
    private TextView tv_file;
    private TextView tv_receive_file;
    private LinearLayout ll_receive_file;
    private LinearLayout ll_name;

    /**
     * Directive currently shown; it stays null until getData succeeds, so the click handlers and
     * attachment builders that read its fields rely on a completed load.
     */
    private DirectiveDetailBean.DirectiveBean directiveBean;
    /**
     * Parsed response wrapper from getData; directiveBean is its directive member.
     */
    private DirectiveDetailBean directiveDetailBean;
    /**
     * Result of getSituationRecord, used to decide which record screen to open.
     */
    private DirectiveRecordListBean directiveRecordListBean;
    /**
     * Directive id from the launching intent; every request and every launched record screen is
     * keyed by it.
     */
    private String notice_directive_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout through BaseActivity, passing the top bar and scroll view ids
        // along with it.
        setViewLoad(R.layout.activity_notification_directive_detail, R.id.rl_top, R.id.scroll_view);
        // Order matters: fetchIntent runs before getData because the request needs
        // notice_directive_id, bindViews runs before setListener, and initData creates
        // voiceRecordUtils, which the dialog listeners call.
        fetchIntent();
        bindViews();
        setListener();
        initData();
        initLuyinDialog();
        getData();
    }

    private void fetchIntent() {
        notice_directive_id = getIntent().getStringExtra("notice_directive_id");
        template_name = getIntent().getStringExtra("template_name");
        token = SpUtils.getInstance(this).get("token", "");
        // user_id is compared with the initiator and receiver ids in setData, onClick and the
        // long-press handlers to decide what this user may do.
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        rl_situation_record = (RelativeLayout) findViewById(R.id.rl_situation_record);
        ll_receive_title = (LinearLayout) findViewById(R.id.ll_receive_title);
        tv_receive_hint = (TextView) findViewById(R.id.tv_receive_hint);
        edit_receive_content = (EditText) findViewById(R.id.edit_receive_content);
        tv_receive_photo = (TextView) findViewById(R.id.tv_receive_photo);
        ll_receive_photo = (LinearLayout) findViewById(R.id.ll_receive_photo);
        ll_receive_photo_list = (LinearLayout) findViewById(R.id.ll_receive_photo_list);
        iv_receive_take_photo = (ImageView) findViewById(R.id.iv_receive_take_photo);
        tv_receive_voice = (TextView) findViewById(R.id.tv_receive_voice);
        ll_receive_voice = (LinearLayout) findViewById(R.id.ll_receive_voice);
        ll_receive_voice_list = (LinearLayout) findViewById(R.id.ll_receive_voice_list);
        iv_receive_take_voice = (ImageView) findViewById(R.id.iv_receive_take_voice);
        tv_receive_video = (TextView) findViewById(R.id.tv_receive_video);
        ll_receive_video = (LinearLayout) findViewById(R.id.ll_receive_video);
        ll_receive_video_list = (LinearLayout) findViewById(R.id.ll_receive_video_list);
        tv_file = (TextView) findViewById(R.id.tv_file);
        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);
        tv_receive_file = (TextView) findViewById(R.id.tv_receive_file);
        ll_receive_file = (LinearLayout) findViewById(R.id.ll_receive_file);
        ll_receive_file_list = (LinearLayout) findViewById(R.id.ll_receive_file_list);
        iv_receive_take_video = (ImageView) findViewById(R.id.iv_receive_take_video);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        tv_transfer = (TextView) findViewById(R.id.tv_transfer);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
    }

    private void setListener() {
        // Every fixed control routes to onClick below, which switches on the view id.
        iv_back.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        rl_situation_record.setOnClickListener(this);
        iv_receive_take_photo.setOnClickListener(this);
        iv_receive_take_voice.setOnClickListener(this);
        iv_receive_take_video.setOnClickListener(this);
        tv_transfer.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first, then the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                // A template_sign_status of "2" archives at once; any other value asks for
                // confirmation first, where only the second button goes on to finishTask and the
                // first does nothing.
                if ("2".equals(directiveBean.template_sign_status)) {
                    finishTask();
                } else {
                    Util.showDialog(context, "还有岗位未完成签字，是否归档？", "取消", "归档", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishTask();
                        }
                    });
                }
                break;
            case R.id.ll_name:
                // Opens the template page with its url, ids and title; the page may hand back an
                // edited url under HTML.
                Intent intent1 = new Intent(NotificationDirectiveDetailActivity.this, DirectiveMobanActivity.class);
                intent1.putExtra("url", directiveBean.template_mime);
                intent1.putExtra("template_id", directiveBean.template_id);
                intent1.putExtra("notice_directive_id", directiveBean.notice_directive_id);
                intent1.putExtra("title", directiveBean.template_name);
                // toSign is true only when status is "2" and the user is either a receiver or the
                // directive's initiator; every other case passes false.
                if ("2".equals(directiveBean.status)) {
                    if ((is_receive || user_id.equals(directiveBean.user_id))) {
                        intent1.putExtra("toSign", true);
                    } else {
                        intent1.putExtra("toSign", false);
                    }
                } else {
                    intent1.putExtra("toSign", false);
                }
                startActivityForResult(intent1, HTML);
                break;
            case R.id.rl_situation_record:
                // With status "2" the records are fetched first to choose between the new-record
                // and list screens; otherwise the list opens directly, and returning from it
                // triggers getData via TO_SUSPEND.
                if ("2".equals(directiveBean.status)) {
                    getSituationRecord();
                } else {
                    Intent intent = new Intent(context, DirectiveRecordActivity.class);
                    intent.putExtra("notice_directive_id", notice_directive_id);
                    intent.putExtra("status", directiveBean.status);
                    startActivityForResult(intent, TO_SUSPEND);
                }
                break;
            case R.id.iv_receive_take_photo://拍照
                // Multi-photo picker with the camera option on and at most 9 images per pick;
                // repeated picks append to photoPaths rather than replace it.
                int mode = 1;
                boolean show = true;
                int maxMum = 9;
                Intent intent = new Intent(NotificationDirectiveDetailActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", show);
                intent.putExtra("select_mode", mode);
                intent.putExtra("max_num", maxMum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.iv_receive_take_voice://录音
                // The recording dialog is built in initLuyinDialog and reused; its dismiss
                // listener resets it between uses.
                luyinDialog.show();
                break;
            case R.id.iv_receive_take_video://录像
                // The first button picks an existing video through ShowVideoPicker; the second
                // opens the camera recorder, whose file path returns under TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选择视频
                        ShowVideoPicker();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_video = new Intent(context, BaseVideoRecordActivity.class);
                        startActivityForResult(intent_video, TO_SHIPIN);
                    }
                });
                break;
            case R.id.tv_transfer:
                Intent intent2 = new Intent(NotificationDirectiveDetailActivity.this, DirectivePeopleActivity.class);
                // Collects the initiator followed by every current receiver and passes them to the
                // people screen; the chosen user's id comes back under NEW_TRANSFER and triggers
                // submit("0").
                List<String> userList = new ArrayList<>();
                userList.add(directiveBean.user_id);
                // Receivers are appended only when the list exists and is non-empty; the
                // initiator's id is added first in every case.
                if (directiveBean != null && directiveBean.receiveUsers != null && directiveBean.receiveUsers.size() > 0) {
                    for (int i = 0; i < directiveBean.receiveUsers.size(); i++) {
                        userList.add(directiveBean.receiveUsers.get(i).receive_user);
                    }
                }
                intent2.putExtra("userList", (Serializable) userList);
                startActivityForResult(intent2, NEW_TRANSFER);
                break;
        }
    }

    private void finishTask() {
        // A remark is required before archiving; because of the trim, a remark of only spaces
        // counts as empty and just shows a toast.
        if (StringUtil.isNullOrEmpty(edit_receive_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "请输入备注！");
        } else {
            // "1" selects the archive path in submit, so no receive_user field is sent.
            submit("1");
        }
    }

    /**
     * Posts the reply as a multipart request. Form fields carry the directive id, is_output, the
     * trimmed remark and, when present, the deleted ids, and files go under the part name files.
     * is_output "0" is the transfer path and adds receive_user from send_user_id.
     */
    private void submit(String is_output) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("notice_directive_id", notice_directive_id);
        mParams.put("is_output", is_output);
        if ("0".equals(is_output)) {
            mParams.put("receive_user", send_user_id);
        }
        mParams.put("receive_comment", edit_receive_content.getText().toString().trim());
        // Only local paths become upload files. For example, photoPaths holding one server URL
        // loaded by setData and one locally picked image yields a single photo file here, because
        // entries containing http are skipped.
        List<File> allFiles = new ArrayList<File>();
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                if (!photoPaths.get(i).contains("http")) {
                    File file = new File(photoPaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        if (voicePaths != null && voicePaths.size() > 0) {
            for (int i = 0; i < voicePaths.size(); i++) {
                if (!voicePaths.get(i).contains("http")) {
                    File file = new File(voicePaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        if (videoPaths != null && videoPaths.size() > 0) {
            for (int i = 0; i < videoPaths.size(); i++) {
                if (!videoPaths.get(i).contains("http")) {
                    File file = new File(videoPaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        if (deleteIdList != null && deleteIdList.size() > 0) {
            mParams.put("delMimeIds", deleteIdList.toString());
        }
        UtilLog.e("tag", allFiles.size() + "");
        // The progress dialog stays up until one of the two Volley callbacks dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new request queue is made for each submit; the anonymous subclass below sends the
        // login token as the Authorization header.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.receiveHandel, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求错误时回调的方法
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", volleyError + "");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                //请求成功时回调的方法
                Log.e("tag", "返回的结果" + o);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(o.toString());
                    String code = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" all four lists are cleared before getData, because setData
                    // appends the server's reply attachments to the path lists again and would
                    // otherwise duplicate them.
                    if ("200".equals(code)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        photoPaths.clear();
                        voicePaths.clear();
                        videoPaths.clear();
                        deleteIdList.clear();
                        getData();
                    } else {
                        // Any other code shows the server's msg as a failure toast and leaves the
                        // lists untouched, so the user can submit again.
                        ToastUtils.imgmsg(context, msg + "", false);
                    }
                } catch (Exception e) {
                }
            }
        }, "files", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("Authorization", token);
                return map;
            }
        };
        mQueue.add(multipartRequest);
        addVolleyThread(multipartRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled picker, recorder or screen leaves all state as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO://多图
                    // Picked paths are appended and each gets a thumbnail with empty id, uploader
                    // and name; an empty uploader id lets the long-press check treat the item as
                    // the user's own.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "", "", "");
                    }
                    break;
                case TO_SHIPIN:
                    // The recorder returns its saved file under filePath, which is added like a
                    // picked video.
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath, "", "", "");
                    break;
                case TO_RECORD:
                    // After a first record is created, the record list opens as a plain activity,
                    // so returning from it does not reload this screen.
                    Intent intent = new Intent(context, DirectiveRecordActivity.class);
                    intent.putExtra("notice_directive_id", notice_directive_id);
                    startActivity(intent);
                    break;
                case TO_SUSPEND:
                    // Back from the record list, the directive is fetched again and rerendered.
                    getData();
                    break;
                case NEW_TRANSFER:
                    // The chosen user's id is stored before submit reads it for receive_user.
                    send_user_id = data.getStringExtra("user_id");
                    submit("0");
                    break;
                case HTML:
                    //点击卡片修改html或编辑后save返回到当前activity
                    if (data!=null){
                        // Only the stored template url is updated, so the next tap on the name
                        // opens the edited page; nothing is reloaded.
                        String url = data.getStringExtra("url");
                        directiveBean.template_mime = url;
                    }
                    break;
            }
        }
    }

    private void getData() {
        // Fetches the directive by id with a GET and drives BaseActivity's load states: loadStart
        // before sending, then loadSuccess, loadNoData or loadNonet.
        String path = ConstantUtils.noticeDirectiveDetail;
        HttpUtils utils = new HttpUtils();
        // The token is read again from SpUtils into a local that shadows the field.
        final String token = SpUtils.getInstance(NotificationDirectiveDetailActivity.this).getString("token", "");
        // Sets the xUtils default cache expiry to 1000 ms.
        utils.configDefaultHttpCacheExpiry(1000);
        utils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("notice_directive_id", notice_directive_id);
        loadStart();
        HttpHandler<String> send = utils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    // The body is JSON with errcode and msg; on "200" msg itself holds the
                    // directive JSON, which JsonUtils.ToGson maps to DirectiveDetailBean.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        directiveDetailBean = JsonUtils.ToGson(msg, DirectiveDetailBean.class);
                        // A missing bean or directive is shown as the no-data state rather than as
                        // an error.
                        if (directiveDetailBean != null && directiveDetailBean.directive != null) {
                            directiveBean = directiveDetailBean.directive;
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 code shows the no-network state plus a toast with the server's
                        // msg.
                        loadNonet();
                        ToastUtils.shortgmsg(NotificationDirectiveDetailActivity.this.context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; loadSuccess has already run, so the screen
                    // keeps whatever was rendered before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(NotificationDirectiveDetailActivity.this.context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(send);
    }

    /**
     * Renders the loaded directive. Sender attachments are sorted by type: "1" photo, "3" voice,
     * "2" video, anything else a file, and each type met also makes its group visible. The reply
     * area then depends on status.
     */
    private void setData() {
        tv_name.setText(directiveBean.template_name);
        tv_title.setText(directiveBean.template_name);
        // An empty comment leaves tv_content's existing text in place.
        if (!StringUtil.isNullOrEmpty(directiveBean.comment)) {
            tv_content.setText(directiveBean.comment);
        }
        //加载文档
        if (directiveBean.sendMimes != null && directiveBean.sendMimes.size() > 0) {
            // Old thumbnails are cleared first so a reload does not duplicate them; this happens
            // only when the new list is non-empty.
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            ll_file_list.removeAllViews();
            for (int i = 0; i < directiveBean.sendMimes.size(); i++) {
                if ("1".equals(directiveBean.sendMimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    addSendPicToList(directiveBean.sendMimes.get(i).mime,directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else if ("3".equals(directiveBean.sendMimes.get(i).type)) {
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    addSendVoiceImageView(directiveBean.sendMimes.get(i).mime,directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else if ("2".equals(directiveBean.sendMimes.get(i).type)) {
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    addSendVideoImageView(directiveBean.sendMimes.get(i).mime,directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else {
                    tv_file.setVisibility(View.VISIBLE);
                    ll_file_list.setVisibility(View.VISIBLE);
                    addSendFujianView(directiveBean.sendMimes.get(i));
                }
            }
        }

        // Status "2": the initiator sees the situation record entry, and anyone else is checked
        // against receiveUsers; a receiver gets the editable reply area filled with earlier
        // replies.
        if ("2".equals(directiveBean.status)) {
            //登录人是发起人时显示情况记录，否则判断是否为接收人
            if (user_id.equals(directiveBean.user_id)) {
                rl_situation_record.setVisibility(View.VISIBLE);
            } else {
                rl_situation_record.setVisibility(View.GONE);
                if (directiveBean.receiveUsers != null && directiveBean.receiveUsers.size() > 0) {
                    for (int i = 0; i < directiveBean.receiveUsers.size(); i++) {
                        if (user_id.equals(directiveBean.receiveUsers.get(i).receive_user)) {//如果转发人集合有自己，就代表是接收人
                            is_receive = true;
                            break;
                        }
                    }
                }
                // The reply inputs, their groups and the bottom bar are shown to receivers only;
                // other users of a status "2" directive see just the sender part.
                if (is_receive) {
                    ll_receive_title.setVisibility(View.VISIBLE);
                    tv_receive_hint.setVisibility(View.VISIBLE);
                    edit_receive_content.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(directiveBean.receive_comment)) {
                        edit_receive_content.setText(directiveBean.receive_comment);
                    }
                    tv_receive_photo.setVisibility(View.VISIBLE);
                    ll_receive_photo.setVisibility(View.VISIBLE);
                    tv_receive_voice.setVisibility(View.VISIBLE);
                    ll_receive_voice.setVisibility(View.VISIBLE);
                    tv_receive_video.setVisibility(View.VISIBLE);
                    ll_receive_video.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    //加载情况记录的文档
                    if (directiveBean.receiveMimes != null && directiveBean.receiveMimes.size() > 0) {
                        // Earlier reply attachments are both drawn and added to the path lists, so
                        // long-press deletion can find them and submit skips them as server URLs.
                        ll_receive_photo_list.removeAllViews();
                        ll_receive_voice_list.removeAllViews();
                        ll_receive_video_list.removeAllViews();
                        ll_receive_file_list.removeAllViews();
                        for (int i = 0; i < directiveBean.receiveMimes.size(); i++) {
                            if ("1".equals(directiveBean.receiveMimes.get(i).type)) {
                                tv_receive_photo.setVisibility(View.VISIBLE);
                                ll_receive_photo.setVisibility(View.VISIBLE);
                                photoPaths.add(directiveBean.receiveMimes.get(i).mime);
                                addPicToList(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                            } else if ("3".equals(directiveBean.receiveMimes.get(i).type)) {
                                tv_receive_voice.setVisibility(View.VISIBLE);
                                ll_receive_voice.setVisibility(View.VISIBLE);
                                voicePaths.add(directiveBean.receiveMimes.get(i).mime);
                                addVoiceImageView(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                            } else if ("2".equals(directiveBean.receiveMimes.get(i).type)) {
                                tv_receive_video.setVisibility(View.VISIBLE);
                                ll_receive_video.setVisibility(View.VISIBLE);
                                videoPaths.add(directiveBean.receiveMimes.get(i).mime);
                                addVideoImageView(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                            } else {
                                tv_receive_file.setVisibility(View.VISIBLE);
                                ll_receive_file.setVisibility(View.VISIBLE);
                                addFujianView(directiveBean.receiveMimes.get(i), directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                            }
                        }
                    }
                }
            }
        } else if ("3".equals(directiveBean.status)) {
            // Status "3": the reply is shown read-only, with the remark disabled and every add
            // button plus the bottom bar hidden.
            ll_receive_title.setVisibility(View.VISIBLE);
            tv_receive_hint.setVisibility(View.VISIBLE);
            edit_receive_content.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(directiveBean.receive_comment)) {
                edit_receive_content.setText(directiveBean.receive_comment);
            }
            edit_receive_content.setFocusable(false);
            edit_receive_content.setEnabled(false);
            // Every reply group starts hidden and the loop below re-shows only the types that have
            // entries. Paths are not added to the lists here, and no long-press delete is
            // attached, since the builders check for status "2".
            tv_receive_photo.setVisibility(View.GONE);
            ll_receive_photo.setVisibility(View.GONE);
            tv_receive_voice.setVisibility(View.GONE);
            ll_receive_voice.setVisibility(View.GONE);
            tv_receive_video.setVisibility(View.GONE);
            ll_receive_video.setVisibility(View.GONE);
            tv_receive_file.setVisibility(View.GONE);
            ll_receive_file.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            iv_receive_take_photo.setVisibility(View.GONE);
            iv_receive_take_voice.setVisibility(View.GONE);
            iv_receive_take_video.setVisibility(View.GONE);
            //加载情况记录的文档
            if (directiveBean.receiveMimes != null && directiveBean.receiveMimes.size() > 0) {
                ll_receive_photo_list.removeAllViews();
                ll_receive_voice_list.removeAllViews();
                ll_receive_video_list.removeAllViews();
                ll_receive_file_list.removeAllViews();
                for (int i = 0; i < directiveBean.receiveMimes.size(); i++) {
                    if ("1".equals(directiveBean.receiveMimes.get(i).type)) {
                        tv_receive_photo.setVisibility(View.VISIBLE);
                        ll_receive_photo.setVisibility(View.VISIBLE);
                        addPicToList(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                    } else if ("3".equals(directiveBean.receiveMimes.get(i).type)) {
                        tv_receive_voice.setVisibility(View.VISIBLE);
                        ll_receive_voice.setVisibility(View.VISIBLE);
                        addVoiceImageView(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                    } else if ("2".equals(directiveBean.receiveMimes.get(i).type)) {
                        tv_receive_video.setVisibility(View.VISIBLE);
                        ll_receive_video.setVisibility(View.VISIBLE);
                        addVideoImageView(directiveBean.receiveMimes.get(i).mime, directiveBean.receiveMimes.get(i).notice_directive_mime_id, directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                    } else {
                        tv_receive_file.setVisibility(View.VISIBLE);
                        ll_receive_file.setVisibility(View.VISIBLE);
                        addFujianView(directiveBean.receiveMimes.get(i), directiveBean.receiveMimes.get(i).user_id, directiveBean.receiveMimes.get(i).user_name);
                    }
                }
            }
        } else if ("4".equals(directiveBean.status)) {
            // Status "4" shows the situation record entry and changes nothing else.
            rl_situation_record.setVisibility(View.VISIBLE);
        }
    }

    private void addSendPicToList(final String mime,String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This provisional tag is replaced by the renumbering loop after addView, which sets every
        // child's tag to its position.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.contains("http")) {
            Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view, params);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    private void addSendVoiceImageView(final String path,String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (path.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(path), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + path), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    private void addSendVideoImageView(final String path,String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds a sender document row whose icon follows the type code: "5" PDF, "4" DOC, "9" XLS,
     * anything else the HTML icon. Tapping opens the mime string with ACTION_VIEW and no MIME
     * type.
     */
    private void addSendFujianView(final DirectiveDetailBean.DirectiveBean.SendMimeBean mimeBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.iv_base_item_file_des);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }
        // Concatenating with an empty string turns a null name into the text null.
        tv_name.setText(mimeBean.name + "");
        ll_file_list.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
        for (int i = 0; i < ll_file_list.getChildCount(); i++) {
            ll_file_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds a reply photo thumbnail, 50 by 68 dp to leave room for the uploader line, loaded like
     * the sender photos. mime_id and up_user_id are kept for deletion; locally picked images pass
     * empty strings.
     */
    private void addPicToList(final String mime,final String mime_id,final String up_user_id,String user_name) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file_about_name, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_receive_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.contains("http")) {
            Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }

        // The 来自: label with the uploader's name is set only when a name is given.
        if (!TextUtils.isEmpty(user_name)) {
            tv_name.setText("来自:" + user_name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        //status为2时可长按删除，只能删除自己上传的
        if ("2".equals(directiveBean.status)) {
            // Deletion is offered when up_user_id is empty, as for items added on this screen, or
            // matches the logged-in user; anyone else's item only gets a toast.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (!TextUtils.isEmpty(up_user_id) && !user_id.equals(up_user_id)) {
                        ToastUtils.shortgmsg(context, "此图片不是自己上传，无法删除！");
                    } else {
                        // The first button, 是, confirms the deletion; the second does nothing.
                        Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Drops the matching path and records the item's server id for
                                // delMimeIds; an item added on this screen carries an empty id.
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    if (photoPaths.get(i).equals(mime)) {
                                        photoPaths.remove(i);
                                        deleteIdList.add(mime_id);
                                    }
                                }

                                // The long-pressed view's tag is its current position, kept exact
                                // by renumbering after every add and removal, so removeViewAt hits
                                // the right child.
                                int index = (int) view.getTag();
                                ll_receive_photo_list.removeViewAt(index);
                                for (int i = 0; i < ll_receive_photo_list.getChildCount(); i++) {
                                    ll_receive_photo_list.getChildAt(i).setTag(i);
                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
        ll_receive_photo_list.addView(view, params);
        for (int i = 0; i < ll_receive_photo_list.getChildCount(); i++) {
            ll_receive_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Reply voice counterpart of addPicToList: same size, uploader line, delete rules and list
     * bookkeeping, with a fixed icon and audio/MP3 playback.
     */
    private void addVoiceImageView(final String path,final String mime_id,final String up_user_id,String user_name) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file_about_name, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_receive_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        if (!TextUtils.isEmpty(user_name)) {
            tv_name.setText("来自:" + user_name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (path.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(path), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + path), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
        // Long-press deletion follows the same ownership rule and confirmation as reply photos,
        // working on voicePaths and the voice list.
        if ("2".equals(directiveBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (!TextUtils.isEmpty(up_user_id) && !user_id.equals(up_user_id)) {
                        ToastUtils.shortgmsg(context, "此音频不是自己上传，无法删除！");
                    } else {
                        Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < voicePaths.size(); i++) {
                                    if (voicePaths.get(i).equals(path)) {
                                        voicePaths.remove(i);
                                        deleteIdList.add(mime_id);
                                    }
                                }
                                int index = (int) view.getTag();
                                ll_receive_voice_list.removeViewAt(index);
                                for (int i = 0; i < ll_receive_voice_list.getChildCount(); i++) {
                                    ll_receive_voice_list.getChildAt(i).setTag(i);
                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    return true;
                }
            });
        }

        ll_receive_voice_list.addView(view, params);
        for (int i = 0; i < ll_receive_voice_list.getChildCount(); i++) {
            ll_receive_voice_list.getChildAt(i).setTag(i);
        }

    }

    private void addVideoImageView(final String path,final String mime_id,final String up_user_id,String user_name) {
        View view = LayoutInflater.from(NotificationDirectiveDetailActivity.this).inflate(R.layout.item_file_about_name, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 68));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_receive_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        if (!TextUtils.isEmpty(user_name)) {
            tv_name.setText("来自:" + user_name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Same deletion rules as reply photos, applied to videoPaths and the video list.
        if ("2".equals(directiveBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (!TextUtils.isEmpty(up_user_id) && !user_id.equals(up_user_id)) {
                        ToastUtils.shortgmsg(context, "此视频不是自己上传，无法删除！");
                    } else {
                        Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < videoPaths.size(); i++) {
                                    if (videoPaths.get(i).equals(path)) {
                                        videoPaths.remove(i);
                                        deleteIdList.add(mime_id);
                                    }
                                }
                                int index = (int) view.getTag();
                                ll_receive_video_list.removeViewAt(index);
                                for (int i = 0; i < ll_receive_video_list.getChildCount(); i++) {
                                    ll_receive_video_list.getChildAt(i).setTag(i);
                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    return true;
                }
            });
        }

        ll_receive_video_list.addView(view, params);
        for (int i = 0; i < ll_receive_video_list.getChildCount(); i++) {
            ll_receive_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds a reply document row with the same icons as addSendFujianView. File rows are tracked in
     * no path list, so deletion removes the row and, for server files, queues the id.
     */
    private void addFujianView(final DirectiveDetailBean.DirectiveBean.ReceiveMimeBean mimeBean, final String up_user_id, String user_name) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view
                .findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(mimeBean.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }
        tv_name.setText(mimeBean.name + "");
        // The row is added before its listeners are set; the renumbering loop at the end still
        // gives each row its position tag.
        ll_receive_file_list.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
        //status为2时可长按删除，只能删除自己上传的
        if ("2".equals(directiveBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    if (!TextUtils.isEmpty(up_user_id) && !user_id.equals(up_user_id)) {
                        ToastUtils.shortgmsg(context, "此文件不是自己上传，无法删除！");
                    } else {
                        Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A server file's id is queued for deletion; removing a non-server
                                // row touches only the view.
                                if (mimeBean.mime.startsWith("http")) {
                                    deleteIdList.add(mimeBean.notice_directive_mime_id);
                                }
                                int index = (int) view.getTag();
                                ll_receive_file_list.removeViewAt(index);
                                for (int i = 0; i < ll_receive_file_list.getChildCount(); i++) {
                                    ll_receive_file_list.getChildAt(i).setTag(i);
                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    return true;
                }
            });
        }
        for (int i = 0; i < ll_receive_file_list.getChildCount(); i++) {
            ll_receive_file_list.getChildAt(i).setTag(i);
        }
    }

    private void initData() {
        // Must exist before any recording dialog button is pressed, since every handler there
        // calls it.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    private void ShowVideoPicker() {
        // Gallery picker options: type 2, select mode 1, no camera, and #c00c0d as the complete
        // button colour.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();

        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                selectMedia = resultList;
                for (int i = 0; i < selectMedia.size(); i++) {
                    if (selectMedia != null) {
                        // Each returned path is appended to videoPaths and drawn with empty id and
                        // uploader, like a recorded video.
                        videoPaths.add(resultList.get(i).getPath());
                        addVideoImageView(resultList.get(i).getPath(), "", "", "");
                    }
                }
            }

            // The single-item callback is left empty, so additions come through the list callback
            // above.
            @Override
            public void onSelectSuccess(LocalMedia localMedia) {

            }
        });
    }

    /**
     * Builds the full-screen recording dialog. The state label's text acts as the state: 开始录音
     * starts a new file, 暂停录音 pauses, any other text continues. Restart discards the take and
     * prepares a fresh file, and finish converts it and adds it as a reply voice.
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
            public void onClick(View view) {
                // Because the label is the state, the texts set below must match these comparisons
                // exactly.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // A new name per take; a clock reading of 123456 ms gives 123456.mp3.
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps a single copy of the runnable scheduled, so
                    // the timer advances once per second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the ticks without resetting luyinTime, so continuing resumes
                    // from the paused count.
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
            public void onClick(View view) {
                // Ends the current take, zeros the timer and prepares a new file before returning
                // the controls to their start state.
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
            public void onClick(View view) {
                // Dismissing runs the dismiss listener below, which resets the dialog for next
                // time; the take is then converted behind a progress dialog.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                AsyncTask<Void, Boolean, Boolean> asyncTask = new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Runs on AsyncTask's background thread; its Boolean result reaches
                        // onPostExecute on the main thread.
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // On success the saved absolute path becomes a reply voice with empty id
                        // and uploader, so it can be deleted and is uploaded by submit; on failure
                        // only a toast is shown.
                        if (aBoolean) {
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addVoiceImageView(voiceRecordUtils.getSaveAbsolutePath(), "", "", "");
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                };
                asyncTask.execute();
            }
        });
        // Any dismissal, including back, ends recording and restores the start state, so the next
        // show begins fresh.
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
     * Shows luyinTime, then reschedules itself one second later and increments. The first run
     * shows 0 at once, so after n seconds of recording the label shows n; at 65 seconds it passes
     * 65 to Util.secondToHMS.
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
     * Used for status "2": fetches existing situation records with a GET behind a progress dialog.
     * Non-empty records open the record list under TO_SUSPEND; none open the new-record screen
     * under TO_RECORD, whose return then opens the list.
     */
    private void getSituationRecord() {
        String path = ConstantUtils.records;
        HttpUtils utils = new HttpUtils();
        final String token = SpUtils.getInstance(NotificationDirectiveDetailActivity.this).getString("token", "");
        utils.configDefaultHttpCacheExpiry(1000);
        utils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("notice_directive_id", notice_directive_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        dialog.show();
        HttpHandler<String> send = utils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        directiveRecordListBean = JsonUtils.ToGson(msg, DirectiveRecordListBean.class);
                        // Records count as present only when the bean, its list and at least one
                        // entry all exist.
                        if (directiveRecordListBean != null && directiveRecordListBean.records != null && directiveRecordListBean.records.size() > 0) {
                            Intent intent = new Intent(context, DirectiveRecordActivity.class);
                            intent.putExtra("notice_directive_id", notice_directive_id);
                            intent.putExtra("status", directiveBean.status);
                            startActivityForResult(intent, TO_SUSPEND);
                        } else {
                            //说明之前没有录入情况
                            Intent intent = new Intent(context, NewDirectiveRecordActivity.class);
                            intent.putExtra("notice_directive_id", notice_directive_id);
                            startActivityForResult(intent, TO_RECORD);
                        }
                    } else {
                        // A non-200 code only shows the server's msg, and no screen opens.
                        ToastUtils.shortgmsg(NotificationDirectiveDetailActivity.this.context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the progress dialog has already been
                    // dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(NotificationDirectiveDetailActivity.this.context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(send);
    }


}
