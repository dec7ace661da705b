/*
 * Screen for editing one notice directive. It loads the directive's remark, template name and
 * attached media from the server, lets the user add photos, voice recordings and videos or remove
 * existing items, and posts the result back either as a saved draft or as a send to a chosen
 * recipient. Each media kind is kept in two ways: a path list that drives the upload, and a row of
 * tiles whose tags hold their own index. Paths containing "http" are server copies that the upload
 * skips, and deleteIdList gathers server ids of removed items. Loading runs getData, then setData,
 * then the add*View methods; adding runs onClick, then a picker, the recorder dialog or the video
 * callback, then onActivityResult or callbacks, then add*View; saving ends in submit.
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
import com.mellania.ejianli.bean.DirectiveDetailBean;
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

public class NewNotificationDirectiveActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * what to do with the returned Intent.
     */
    private static final int PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private static final int NEW_SEND = 3;
    private static final int HTML = 4;

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private EditText edit_content;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private ImageView iv_take_voice;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private LinearLayout ll_file_list;
    private ImageView iv_take_video;
    private TextView tv_reserve;
    private TextView tv_submit;
    private LinearLayout ll_name;

    /**
     * Key of the directive being edited, read from the launching Intent; getData sends it as a
     * query parameter and submit sends it as a form field.
     */
    private String notice_directive_id;
    private String template_name;

    /**
     * Read once from shared preferences with an empty default; submit sends it unchanged as the
     * Authorization header.
     */
    private String token;
    private String user_id;
    private DirectiveDetailBean directiveDetailBean;
    /**
     * Stays null until getData succeeds; the ll_name click handler, onActivityResult for HTML and
     * addFujianView all read it, so they depend on the load having completed.
     */
    private DirectiveDetailBean.DirectiveBean directiveBean;

    /**
     * Each list mixes server URLs, from setData, with local file paths, from pickers or the
     * recorder. submit uploads only entries without "http" in them, and the long-press delete
     * handlers remove matching entries.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> voicePaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();

    /**
     * Server ids of media the user deleted. Items added locally carry "" as their id. submit sends
     * the list's toString form, so ids 12 and 15 become "[12, 15]".
     */
    private List<String> deleteIdList = new ArrayList<>();

    private VoiceRecordUtils voiceRecordUtils;
    private Dialog luyinDialog;
    private String luyinFileName;
    /**
     * Created while the activity is constructed, so timeRunnable runs on the UI thread and may
     * touch tv_yuyin_time directly.
     */
    private Handler timeHandler = new Handler();
    private TextView tv_yuyin_time;
    private String send_user_id;

    /**
     * Elapsed recording time in seconds, advanced by timeRunnable and reset to 0 on start, restart
     * and dismiss.
     */
    private int luyinTime = 0;//录制时长
    /**
     * Shows the current count, schedules itself one second later, then increments. After a start
     * the display reads 0, one second later 1, and so on. It stops only when removeCallbacks is
     * called.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps after this run in order: fetchIntent supplies template_name and
        // notice_directive_id, bindViews must come before setListener and the title text, and
        // getData runs last because its callback fills views that must already be bound.
        setViewLoad(R.layout.activity_new_notification_directive, R.id.rl_top, R.id.scroll_view);
        fetchIntent();

        bindViews();
        setListener();

        tv_title.setText(template_name);

        initData();
        initLuyinDialog();

        getData();
    }

    private void fetchIntent() {
        notice_directive_id = getIntent().getStringExtra("notice_directive_id");
        template_name = getIntent().getStringExtra("template_name");
        // The stored user id is later placed in the list handed to DirectivePeopleActivity before
        // sending.
        token = SpUtils.getInstance(this).get("token", "");
        user_id = SpUtils.getInstance(this).get("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);

        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes taps from the views registered in setListener; super.onClick runs first so the
        // base class still sees every click.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                // Asks the photo picker for multi-select mode with camera shown and up to 9 images
                // per pick. onActivityResult appends results, so repeated picks add to the
                // existing photos.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_submit:
                // Sending needs a non-blank remark after trimming. Sending does not post at once:
                // it first opens the recipient picker, and the NEW_SEND result then calls
                // submit("1").
                if (StringUtil.isNullOrEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(this, "请输入备注！");
                } else {
                    Intent intent1 = new Intent(NewNotificationDirectiveActivity.this, DirectivePeopleActivity.class);
                    List<String> userList = new ArrayList<>();
                    userList.add(user_id);
                    intent1.putExtra("userList", (Serializable) userList);
                    startActivityForResult(intent1, NEW_SEND);
                }
                break;
            case R.id.iv_take_voice:
                luyinDialog.show();

                break;
            case R.id.iv_take_video:
                // Two-button dialog: the first button opens the gallery video picker, whose result
                // comes through resultCallback; the second opens the recorder, whose result comes
                // back as TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowVideoPicker();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_shipin = new Intent(context, BaseVideoRecordActivity.class);
                        startActivityForResult(intent_shipin, TO_SHIPIN);
                    }
                });
                break;
            case R.id.tv_reserve:
                // Saves as a draft with is_send "0". Unlike sending, this skips the remark check
                // and sends no receive_user.
                submit("0");
                break;
            case R.id.ll_name:
                // Opens the directive's template for signing, passing the current template_mime.
                // When the screen returns with HTML, template_mime is replaced so the next tap
                // opens the updated page.
                Intent intent1 = new Intent(this, DirectiveMobanActivity.class);
                intent1.putExtra("url", directiveBean.template_mime);
                intent1.putExtra("template_id", directiveBean.template_id);
                intent1.putExtra("notice_directive_id", directiveBean.notice_directive_id);
                intent1.putExtra("title", directiveBean.template_name);
                intent1.putExtra("toSign", true);
                startActivityForResult(intent1, HTML);
                break;
            default:
                break;
        }
    }

    /**
     * Builds form fields, gathers local files from the three path lists in photo, voice, video
     * order, and posts one multipart request under the field name "files". is_send "1" means send
     * to send_user_id and "0" means save.
     */
    private void submit(final String is_send) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("notice_directive_id", notice_directive_id);
        mParams.put("is_send", is_send);
        // receive_user is added only when sending, so a draft never carries a recipient.
        if ("1".equals(is_send)) {
            mParams.put("receive_user", send_user_id);
        }
        mParams.put("comment", edit_content.getText().toString().trim());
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
        // Omitted when nothing was deleted, so the server gets no delMimeIds field in that case.
        if (deleteIdList != null && deleteIdList.size() > 0) {
            mParams.put("delMimeIds", deleteIdList.toString());
        }

        UtilLog.e("tag", allFiles.size() + "");
        // Both the error and the success listener dismiss this progress dialog before doing
        // anything else.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A fresh Volley queue per submit; the request is also registered through addVolleyThread
        // from the base activity.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.updateNoticeDirective, new Response.ErrorListener() {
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
                    // Expects JSON with errcode and msg. Only errcode "200" counts as success: it
                    // returns RESULT_OK with the original Intent and closes the screen; any other
                    // code shows msg.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or recorder leaves all lists
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // Selected photo paths are appended to photoPaths and each gets a tile with an
                    // empty server id, so deleting it later records "" in deleteIdList.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;
                case TO_SHIPIN:
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addVideoImageView(shipinFilePath, "");
                    break;
                case NEW_SEND:
                    // The recipient id picked in DirectivePeopleActivity is stored before submit
                    // reads it for receive_user.
                    send_user_id = data.getStringExtra("user_id");
                    submit("1");
                    break;
                case HTML:
                    // Only the in-memory bean changes; nothing is sent to the server here.
                    if (data != null) {
                        String url = data.getStringExtra("url");
                        directiveBean.template_mime = url;
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Fetches the directive detail with a GET carrying the token header and notice_directive_id.
     * loadStart, loadSuccess, loadNoData and loadNonet switch the page state set up by
     * setViewLoad.
     */
    private void getData() {
        String url = ConstantUtils.noticeDirectiveDetail;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        // xUtils cache expiry is in milliseconds, so a cached GET response is reused for at most
        // one second.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("notice_directive_id", notice_directive_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // On success, msg holds the detail object as a JSON string and is parsed
                        // again into DirectiveDetailBean; on failure the same field is the error
                        // text.
                        directiveDetailBean = JsonUtils.ToGson(msg, DirectiveDetailBean.class);
                        // A response that parses but has no directive shows the no-data state
                        // instead of calling setData.
                        if (directiveDetailBean != null && directiveDetailBean.directive != null) {
                            directiveBean = directiveDetailBean.directive;
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" is shown with the no-network state plus the
                        // server message.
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
     * Fills the name and any saved remark, then sorts each sendMimes entry by its type code: "1"
     * photo, "3" voice, "2" video, anything else a file row. Each item keeps its
     * notice_directive_mime_id so a later delete can report it.
     */
    private void setData() {
        tv_name.setText(directiveBean.template_name);
        if (!StringUtil.isNullOrEmpty(directiveBean.comment)) {
            edit_content.setText(directiveBean.comment);
        }
        // Tile rows are cleared only when there are media to show; the path lists are not cleared
        // here.
        if (directiveBean.sendMimes != null && directiveBean.sendMimes.size() > 0) {
            ll_photo_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_video_list.removeAllViews();
            ll_file_list.removeAllViews();
            for (int i = 0; i < directiveBean.sendMimes.size(); i++) {
                if ("1".equals(directiveBean.sendMimes.get(i).type)) {
                    photoPaths.add(directiveBean.sendMimes.get(i).mime);
                    addPicToList(directiveBean.sendMimes.get(i).mime, directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else if ("3".equals(directiveBean.sendMimes.get(i).type)) {
                    voicePaths.add(directiveBean.sendMimes.get(i).mime);
                    addVoiceImageView(directiveBean.sendMimes.get(i).mime, directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else if ("2".equals(directiveBean.sendMimes.get(i).type)) {
                    videoPaths.add(directiveBean.sendMimes.get(i).mime);
                    addVideoImageView(directiveBean.sendMimes.get(i).mime, directiveBean.sendMimes.get(i).notice_directive_mime_id);
                } else {
                    addFujianView(directiveBean.sendMimes.get(i));
                }
            }
        }
    }

    private void addPicToList(final String mime, final String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This provisional tag is replaced by the loop after addView, which sets every tag to its
        // child index; the third tile ends up with tag 2.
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
                // Tapping passes the raw path or URL to ShowBigImage as "url".
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Confirming removes the matching path, records this tile's server id, removes the
                // view at the tile's current tag, then renumbers. For example, with tiles tagged
                // 0, 1, 2, deleting tile 1 leaves two tiles retagged 0 and 1.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                                deleteIdList.add(smart_environment_task_mime_id);
                            }
                        }
                        // The tag, not the tile's original position, is used, because earlier
                        // deletions may have shifted positions and the renumbering keeps tags
                        // equal to current indexes.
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
        ll_photo_list.addView(view, params);
        // Renumbering after the add keeps every tag equal to its index in ll_photo_list.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加音频的view
     *
     * @param mime
     */

    private void addVoiceImageView(final String mime, final String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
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
                        for (int i = 0; i < voicePaths.size(); i++) {
                            if (voicePaths.get(i).equals(mime)) {
                                voicePaths.remove(i);
                                deleteIdList.add(smart_environment_task_mime_id);
                            }
                        }
                        // The tile's current tag gives its index in ll_voice_list, kept in step by
                        // the renumbering loops.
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
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加录像的view
     *
     * @param mime 路径
     */
    private void addVideoImageView(final String mime, final String smart_environment_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path shows a toast instead of starting a viewer.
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
     * Adds a row for a non-media attachment from the server, choosing an icon by type: "5" pdf,
     * "4" doc, "9" xls, anything else html. These rows have no path list, so submit does not
     * upload them; a delete is reported only through deleteIdList.
     */
    private void addFujianView(final DirectiveDetailBean.DirectiveBean.SendMimeBean mimeBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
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
        tv_name.setText("" + mimeBean.name);
        // The row is added before its listeners are set; the loop at the end then gives every row
        // a tag equal to its index.
        ll_file_list.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Tapping hands the attachment's URL to an outside viewer through an ACTION_VIEW
                // intent.
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
        // Long-press delete is set up only when the loaded directive's status is "1"; with any
        // other status, file rows cannot be removed.
        if ("1".equals(directiveBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only attachments whose mime starts with "http" record their id; the
                            // row is removed either way.
                            if (mimeBean.mime.startsWith("http")) {
                                deleteIdList.add(mimeBean.notice_directive_mime_id);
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
     * Creates the recorder helper and builds the recording dialog, both of which initLuyinDialog
     * needs.
     */
    private void initData() {
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    /**
     * Opens the gallery picker for videos (type 2) without a camera entry. Its result goes to
     * resultCallback rather than onActivityResult.
     */
    private void ShowVideoPicker() {
        // 自由配置选项
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2) //视频
                .setSelectMode(1)
                .setShowCamera(false) //不展示相机
                .setCompleteColor(Color.parseColor("#c00c0d")) //确定按钮背景色
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, resultCallback);

    }

    private List<LocalMedia> selectMedia = new ArrayList<>();

    /**
     * Appends each chosen video's path to videoPaths and adds a tile with an empty server id. The
     * single-item overload does nothing.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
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
    };

    /**
     * Builds the full-screen recording dialog. Its state is kept only in tv_luyin_state's text:
     * the operate area moves from start to pause, pause to resume, and resume back to pause.
     * Restart and finish buttons appear only in certain states, and dismissing the dialog resets
     * it.
     */
    private void initLuyinDialog() {
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);
        luyinDialog.setContentView(view);

        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);//状态提示
        LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);//操作
        final ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);//状态图标
        final TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);//重新录制
        final TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);//完成

        // Start state: only the operate area is usable, and restart, finish and play stay hidden.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is compared to pick the next action, so changing these strings
                // would break the state machine.
                String luyinState = tv_luyin_state.getText().toString();
                //开始录音/暂停录音/继续录音
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // Each new recording gets a file name of the current epoch milliseconds plus
                    // ".mp3".
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing any pending tick before posting prevents two copies of timeRunnable
                    // from running, which would advance the counter twice per second.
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
                    // Resuming restarts ticking from the kept luyinTime and continues the same
                    // file.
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
                // 重新开始录制
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);
                // 重新开始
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

//完成


        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog first triggers the dismiss listener's reset. The file
                // conversion then runs in an AsyncTask so the UI thread is not blocked, with a
                // progress dialog shown meanwhile.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // On success the recorder's saved absolute path is added to voicePaths and
                        // shown as a tile with an empty server id; a false result only shows a
                        // toast.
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

//退出的时候回收资源
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs on every dismissal, whether from finish or from closing the dialog: it ends
            // recording, stops the timer and puts the dialog back to the start state for next
            // time.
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
