/*
 * Drives one screen for a tender inquiry question: creating it, editing it, replying to it,
 * sending it for audit, rejecting or publishing it, and closing it. onCreate reads the intent
 * extras, binds views and listeners, and sets the first layout in initData. When a question id was
 * passed, getData loads the question and parseData fills the form and picks the visible controls
 * from the status, from whether the current user is the question's inserting user (isTender), and
 * from the deadline check in timeIsRight. Pictures are kept as two path lists that mirror the
 * children of two LinearLayouts; submitQuestion uploads only local paths in a Volley multipart
 * request and sends the ids of removed server pictures from mime_ids. Back navigation uses
 * isChange to decide between leaving at once and offering to save with status 0, while
 * auditorQuestion and putQuestionClose send the audit and close requests through xUtils.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetInquiryQuestion;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简易招标,我的问题中,新建问题,回复问题,补充问题详情
 */
public class SimpleSubmissionActivity extends BaseActivity {


    /**
     * Request code for the photo picker. SUBMIT below shares the value 1, but SUBMIT is a status
     * passed to submitQuestion, not a request code, so the two are never compared.
     */
    private static final int TO_PICK_PHOTO = 1;//去相册选取图片
    /**
     * Request code for BasePicMarkActivity; its result carries the marked picture path, which goes
     * to whichever list pic_type selects.
     */
    private static final int TO_MARK_PIC = 5;

    /**
     * Status value sent to the server by submitQuestion when a non-owner submits a question
     * directly.
     */
    private static final int SUBMIT = 1;//提交答疑
    private static final int REPLEY = 2;
    /**
     * Request code for SimpleAuditorActivity; the chosen user becomes auditor_user and the
     * question is submitted with status 4.
     */
    private static final int TO_USER = 6;  //去选用户

    private EditText et_title;
    private EditText et_reply_content;

    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;

    private TextView tv_cancle;
    private TextView tv_submit;
    private LinearLayout ll_reply;
    private EditText et_content;
    private HorizontalScrollView hsv_reply_pic;
    private LinearLayout ll_reply_pic_list;
    private ImageView iv_reply_add_picture;
    private LinearLayout ll_content;
    private TextView tv_close;
    private TextView tv_complete;
    private TextView tv_reject;
    private TextView tv_public;
    /**
     * Set by the add-picture button that was clicked, before the picker opens, and read later in
     * addPic when the picker or marking result arrives, so it decides which list a returned
     * picture joins.
     */
    private int pic_type = 1;//1提问图片,2回复图片
    /**
     * Question picture paths or http URLs, in the same order as the children of ll_pic_list; each
     * child's tag is its index in this list, and submitQuestion uploads only the entries that do
     * not start with http.
     */
    private List<String> pictureFileList = new ArrayList<>();
    /**
     * Reply picture paths or URLs, kept in step with the children of ll_reply_pic_list in the same
     * way as pictureFileList.
     */
    private List<String> replypictureFileList = new ArrayList<>();
    /**
     * The question loaded by getData; it stays null for a new question, and isChange and
     * submitQuestion take different paths on that. putQuestionClose and auditorQuestion read its
     * tendering_inquiry_id.
     */
    private GetInquiryQuestion getInquiryQuestion;
    /**
     * Read from SharedPreferences in initData and compared with reject_user and auditor_user in
     * parseData; isTender gets its user id from Util.getLocalUserId instead.
     */
    private String local_user_id;
    private TextView tv_submit_time;
    private TextView tv_submit_unit;
    private ImageView iv_bitian;
    private ImageView iv_bitian_reply;
    /**
     * Server ids of http pictures the user deleted, sent to submitQuestion as a JSON array under
     * mime_ids.
     */
    private List<Integer> mime_ids = new ArrayList<>();
    private FujianView fv_file;
    private FujianView fv_reply_file;
    private TextView tv_tender_name;
    private LinearLayout ll_tender_name;
    private View v_line;
    /**
     * From the intent; null means a new question is being created, which controls onCreate,
     * initData and submitQuestion.
     */
    private String tendering_inquiry_question_id;//问题ID
    private String unit_id;
    private String dytjjz_time;
    /**
     * Deadline compared as a long in timeIsRight; when it is null, timeIsRight is false and the
     * deadline-gated controls stay hidden.
     */
    private String dyjz_time;
    /**
     * Sent unchanged as the type query parameter when loading the question.
     */
    private String type;
    /**
     * Used by submitQuestion only when no question has been loaded.
     */
    private String tendering_inquiry_id;
    /**
     * Compared with the local user id in isTender to decide whether the current user owns the
     * question.
     */
    private String insert_user;
    /**
     * When true, initData shows the tender name row, whose click opens the related tender detail.
     */
    private boolean daiban;
    /**
     * Set from the auditor picker result; once set it is added to every later submitQuestion call.
     */
    private String auditor_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_simple_submission);

        // Order matters: initData reads tendering_inquiry_question_id and insert_user, which
        // fetchIntent sets, and bindListener and initData need the views found by bindViews.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // An existing question is loaded and parseData sets the controls; a new question opened by
        // the owner gets every editor and add button enabled at once.
        if (tendering_inquiry_question_id != null) {
            getData();
        } else if(isTender()){
            tv_submit.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);
            et_reply_content.setEnabled(true);
            iv_reply_add_picture.setVisibility(View.VISIBLE);
            et_title.setEnabled(true);
            et_content.setEnabled(true);
            iv_add_picture.setVisibility(View.VISIBLE);
        }

    }

    /**
     * True when the logged-in user id equals insert_user from the intent; a missing insert_user
     * makes equals return false, so the user is treated as not the owner.
     */
    private boolean isTender(){
        return Util.getLocalUserId(context).equals(insert_user);
    }

    /**
     * The title bar back button follows the same rule as the hardware back key.
     */
    @Override
    public void onLeftClick() {
        if (!isChange()) {
            this.finish();
        } else {
            whetherToSave();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so the activity closes only through finish
        // or the save dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isChange()) {
                this.finish();
            } else {
                whetherToSave();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the form differs from the loaded question, or, for a new question, when
     * anything has been typed or picked.
     */
    private boolean isChange() {
        if (getInquiryQuestion != null) {
            // An empty title on a loaded question counts as a change and shows a toast, so back
            // leads to the save dialog rather than closing.
            if (!TextUtils.isEmpty(et_title.getText())) {

                if (!et_title.getText().toString().equals(getInquiryQuestion.title)) {
                    return true;
                }
                if (!et_content.getText().toString().equals(getInquiryQuestion.content)) {
                    return true;
                }
                // A null reply_opinion is compared as an empty string, matching the empty text
                // parseData puts in the field.
                if (!et_reply_content.getText().toString().equals(getInquiryQuestion.reply_opinion == null ? "" : getInquiryQuestion.reply_opinion)) {
                    return true;
                }
                // Only mime_type "1" entries became thumbnails in parseData, so only they are
                // compared, in the same order. Example: loaded pictures A and B, user deletes A,
                // list is [B]; sizes 1 and 2 differ, so the result is true.
                List<String> insertPics = new ArrayList<>();
                for (GetInquiryQuestion.InsertMime mime : getInquiryQuestion.insert_mime) {
                    if ("1".equals(mime.mime_type)) {
                        insertPics.add(mime.mime);
                    }
                }
                if (pictureFileList.size() == insertPics.size()) {
                    for (int i = 0; i < pictureFileList.size(); i++) {
                        if (!pictureFileList.get(i).equals(insertPics.get(i))) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
                // Same comparison for reply pictures against reply_mimes entries of type "1".
                List<String> replyPics = new ArrayList<>();
                for (GetInquiryQuestion.ReplyMime mime : getInquiryQuestion.reply_mimes) {
                    if ("1".equals(mime.mime_type)) {
                        replyPics.add(mime.mime);
                    }
                }
                if (replypictureFileList.size() == replyPics.size()) {
                    for (int i = 0; i < replypictureFileList.size(); i++) {
                        if (!replypictureFileList.get(i).equals(replyPics.get(i))) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }

            } else {
                ToastUtils.shortgmsg(context, "标题不能为空");
                return true;
            }
        } else {
            // New question: any non-empty text field or any picked picture counts as a change.
            if (!StringUtil.isNullOrEmpty(et_title.getText().toString())) {
                return true;
            }
            if (!StringUtil.isNullOrEmpty(et_content.getText().toString())) {
                return true;
            }
            if (!StringUtil.isNullOrEmpty(et_reply_content.getText().toString())) {
                return true;
            }
            if (Util.isListNotNull(pictureFileList)) {
                return true;
            }
            if (Util.isListNotNull(replypictureFileList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the starting visibility before any data loads; parseData may change it again later.
     */
    private void initData() {
        // Must be set before parseData runs, since it compares this id with the reject and auditor
        // users; initData runs before getData starts.
        local_user_id = SpUtils.getInstance(context).get("user_id", "");
        // The reply section is always shown for an existing question, and for a new one only when
        // the current user is the owner.
        if (tendering_inquiry_question_id == null) {
            if (isTender()) {
                ll_reply.setVisibility(View.VISIBLE);
            } else {
                ll_reply.setVisibility(View.GONE);
            }
        } else {
            ll_reply.setVisibility(View.VISIBLE);
        }

        // A new question shows the submit and cancel buttons and both required markers and gets
        // the add title; an existing one gets the detail title.
        if (tendering_inquiry_question_id == null) {
            tv_submit.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);
            iv_bitian.setVisibility(View.VISIBLE);
            iv_bitian_reply.setVisibility(View.VISIBLE);
            setBaseTitle("添加答疑问题");
        } else {
            setBaseTitle("答疑详情");
        }
        // Both attachment views start hidden; parseData shows each one only if non-picture files
        // exist for it.
        fv_file.setVisibility(View.GONE);
        fv_reply_file.setVisibility(View.GONE);

        if (daiban) {
            ll_tender_name.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRight1Click() {
        // Opens the reject record list only when the loaded question has at least one reject
        // entry, passing the list as a Serializable extra.
        super.onRight1Click();
        if (getInquiryQuestion != null) {
            if (getInquiryQuestion.questionReject != null && getInquiryQuestion.questionReject.size() > 0) {
                Intent intent = new Intent(context, SimpleRejectRecordActivity.class);
                intent.putExtra("questionReject", (Serializable) getInquiryQuestion.questionReject);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取答疑详情
     */
    private void getData() {
        // Shows the loading state, which loadSuccess, loadNoData or loadNonet later replaces
        // depending on the reply.
        loadStart();
        String url = ConstantUtils.getInquiryQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tendering_inquiry_question_id", tendering_inquiry_question_id);
        params.addQueryStringParameter("type", type);
        UtilLog.e("tag", "type:" + type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    // The body is read as errcode plus msg; on "200" msg is handed to
                    // JsonUtils.ToGson to build the question, and any other code shows the
                    // no-network state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(errcode)) {
                        getInquiryQuestion = JsonUtils.ToGson(msg, GetInquiryQuestion.class);
                        if (getInquiryQuestion != null) {
                            parseData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure shows the no-network state; nothing is retried.
                loadNonet();
            }
        });
    }

    /**
     * Fills the form from getInquiryQuestion, rebuilds both picture rows, splits off attachments,
     * and then sets editing and button visibility by status and user.
     */
    private void parseData() {
        tv_tender_name.setText(getInquiryQuestion.tendering_title);
        et_title.setText(getInquiryQuestion.title);
        et_content.setText(getInquiryQuestion.content);
        if (!StringUtil.isNullOrEmpty(getInquiryQuestion.reply_opinion)) {
            et_reply_content.setText(getInquiryQuestion.reply_opinion);
        } else {
            et_reply_content.setText("");
        }
        List<DefineFile> fileList = new ArrayList<>();
        // The row is cleared first; addPictureImageView then adds one child per picture and
        // appends its URL to pictureFileList.
        ll_pic_list.removeAllViews();
        // mime_type "1" entries become thumbnails with their server id kept for deletion; all
        // other types go to the attachment view as DefineFile entries.
        for (GetInquiryQuestion.InsertMime mime : getInquiryQuestion.insert_mime) {
            if ("1".equals(mime.mime_type)) {
                addPictureImageView(mime.mime, mime.tendering_inquiry_question_mime_id);
            } else {
                DefineFile file = new DefineFile();
                file.mime = mime.mime;
                file.name = mime.name;
                fileList.add(file);
            }
        }
        if (Util.isListNotNull(fileList)) {
            fv_file.setVisibility(View.VISIBLE);
        } else {
            fv_file.setVisibility(View.GONE);
        }
        // The attachment view gets its label and the non-picture question files.
        fv_file.setText("招标文件：");
        fv_file.setData(this, fileList, false, false, 0);

        List<DefineFile> web_files = new ArrayList<>();
        // Reply pictures follow the same split, using tendering_question_mime_id as the server id
        // for deletion.
        ll_reply_pic_list.removeAllViews();
        for (GetInquiryQuestion.ReplyMime mime : getInquiryQuestion.reply_mimes) {
            if ("1".equals(mime.mime_type)) {
                addReplyImageView(mime.mime, mime.tendering_question_mime_id);
            } else {
                DefineFile file = new DefineFile();
                file.mime = mime.mime;
                file.name = mime.name;
                web_files.add(file);
            }
        }
        if (Util.isListNotNull(web_files)) {
            fv_reply_file.setVisibility(View.VISIBLE);
        } else {
            fv_reply_file.setVisibility(View.GONE);
        }
        fv_reply_file.setText("附件：");
        fv_reply_file.setData(this, web_files, false, false, 0);
        // The reject record button appears for the owner, or for a user who made at least one of
        // the rejects. Example: three rejects, one by the local user, gives num 1, so it is shown.
        if (getInquiryQuestion.questionReject != null && getInquiryQuestion.questionReject.size() > 0) {
            int num = 0;
            for (int i = 0; i < getInquiryQuestion.questionReject.size(); i++) {
                if (local_user_id.equals(getInquiryQuestion.questionReject.get(i).reject_user)) {
                    num++;
                }
            }
            if (isTender() || num > 0) {
                setRight1Text("驳回记录");
            }
        }

        if (getInquiryQuestion.insert_name != null) {
            tv_submit_unit.setText("提交单位:" + getInquiryQuestion.insert_name);
        } else {
            tv_submit_unit.setText("提交单位:");
        }
        // An insert_time of "0" is treated as missing and leaves the time label empty.
        if (getInquiryQuestion.insert_time != null && !"0".equals(getInquiryQuestion.insert_time)) {
            tv_submit_time.setText("提交时间:" + TimeTools.parseTime(getInquiryQuestion.insert_time,
                    TimeTools.BAR_YMD_HMS));
        } else {
            tv_submit_time.setText("提交时间:");
        }
        // Status "1": the owner may edit and complete or close only before the deadline, and
        // always sees the submit time and unit; any other user gets a read-only form.
        if ("1".equals(getInquiryQuestion.status)) { //待答疑
            if (isTender()) {
                if (timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);
                    et_reply_content.setEnabled(true);
                    iv_reply_add_picture.setVisibility(View.VISIBLE);
                    et_title.setEnabled(true);
                    et_content.setEnabled(true);
                    iv_add_picture.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            } else {
                et_reply_content.setEnabled(false);
                iv_reply_add_picture.setVisibility(View.GONE);
                tv_cancle.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
                et_title.setEnabled(false);
                et_content.setEnabled(false);
                iv_add_picture.setVisibility(View.GONE);
            }
        } else if ("2".equals(getInquiryQuestion.status)) {
            et_reply_content.setEnabled(false);
            iv_add_picture.setVisibility(View.GONE);
            iv_reply_add_picture.setVisibility(View.GONE);
            et_title.setEnabled(false);
            et_content.setEnabled(false);
            tv_complete.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            if (isTender()) {
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }
        } else if ("3".equals(getInquiryQuestion.status)) {
            if (isTender()) {
                if (timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            } else {
                tv_complete.setVisibility(View.GONE);
                tv_close.setVisibility(View.GONE);
            }
        } else if ("4".equals(getInquiryQuestion.status)) {
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            iv_reply_add_picture.setVisibility(View.GONE);
            iv_add_picture.setVisibility(View.GONE);
            et_title.setEnabled(false);
            et_reply_content.setEnabled(false);
            et_content.setEnabled(false);
            if (isTender()) {
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }
            if (local_user_id.equals(getInquiryQuestion.auditor_user)) {
                tv_reject.setVisibility(View.VISIBLE);
                tv_public.setVisibility(View.VISIBLE);
            }
        } else if ("5".equals(getInquiryQuestion.status)) {
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            if(isTender()){
                if (timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }else{
                tv_complete.setVisibility(View.GONE);
                tv_close.setVisibility(View.GONE);
                iv_add_picture.setVisibility(View.GONE);
                iv_reply_add_picture.setVisibility(View.GONE);
                et_content.setEnabled(false);
                et_reply_content.setEnabled(false);
                et_title.setEnabled(false);
            }
        } else if ("6".equals(getInquiryQuestion.status)) { //答疑公开
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_complete.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);
            iv_add_picture.setVisibility(View.GONE);
            iv_reply_add_picture.setVisibility(View.GONE);
            tv_submit_time.setVisibility(View.GONE);
            tv_submit_unit.setVisibility(View.GONE);
            et_content.setEnabled(false);
            et_reply_content.setEnabled(false);
            et_title.setEnabled(false);
        } else if ("0".equals(getInquiryQuestion.status)) { //待提交
            if (timeIsRight()) {
                et_reply_content.setEnabled(true);
                iv_reply_add_picture.setVisibility(View.VISIBLE);
                et_title.setEnabled(true);
                et_content.setEnabled(true);
                iv_add_picture.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.VISIBLE);
            }
            if (isTender()) {
                ll_reply.setVisibility(View.VISIBLE);
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            } else {
                ll_reply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any extra that is absent stays null, and daiban defaults to false.
     */
    private void fetchIntent() {
        tendering_inquiry_question_id = getIntent().getStringExtra("tendering_inquiry_question_id");
        unit_id = getIntent().getStringExtra("unit_id");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
        type = getIntent().getStringExtra("type");
        tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
        daiban = getIntent().getBooleanExtra("daiban", false);
        insert_user = getIntent().getStringExtra("insert_user");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectPicPathList;

            switch (requestCode) {
                case TO_MARK_PIC://标记图片返回
                    // The marking screen returns a list, and only its first path is added.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    addPic(picPathList.get(0), null);
                    break;
                case TO_PICK_PHOTO:
                    selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picked picture gets a prompt to mark it: "否" adds it as is, "是"
                        // opens BasePicMarkActivity, which returns through TO_MARK_PIC. Several
                        // pictures are all added unmarked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是",
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addPic(path, null);
                                        }
                                    }, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);
                                        }
                                    });

                        } else {
                            for (String path : selectPicPathList) {
                                addPic(path, null);
                            }
                        }
                    }
                    break;
                case TO_USER:
                    List<GetUsersOfUnit.UserInfo> selectedItem = new ArrayList<>();
                    selectedItem = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
                    // Only the first selected user becomes the auditor, then the question is
                    // submitted with status 4 carrying auditor_user.
                    if (selectedItem != null && selectedItem.size() > 0) {
                        auditor_user = selectedItem.get(0).user_id;
                        submitQuestion(4);
                    }
                default:
                    break;
            }

        }
    }

    /**
     * Routes a returned picture by pic_type; local pictures pass a null file_id because only http
     * pictures have a server id to record on deletion.
     */
    private void addPic(String path, String file_id) {
        if (pic_type == 1) {
            addPictureImageView(path, file_id);
        } else {
            addReplyImageView(path, file_id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                pic_type = 1;
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);

                break;
            // The owner gets the popup with save, send-to-auditor and publish choices; other users
            // submit with status 1 directly.
            case R.id.tv_submit:
                if (isTender()) {
                    showSubPw();
                } else {
                    submitQuestion(SUBMIT);
                }

                break;
            case R.id.tv_cancle:
                // Submits with status 0, the same call the save choice in whetherToSave makes.
                submitQuestion(0);
                break;
            case R.id.tv_public://公开
                // Publishing from this button goes through the audit endpoint with status 6 and no
                // opinion.
                auditorQuestion(6, null);
                break;
            case R.id.tv_complete:
                // The complete button has an effect only for the owner, who gets the same popup as
                // submit.
                if (isTender()) {
                    showSubPw();
                }

                break;
            case R.id.tv_reject:
                showRejectPw();
                break;
            case R.id.iv_reply_add_picture:
                pic_type = 2;
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            case R.id.tv_close:
                putQuestionClose();
                break;
            case R.id.ll_tender_name:
                Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
                // Reads the inquiry id from the loaded question, so the question must have been
                // loaded for this click.
                intent.putExtra("tendering_inquiry_id", getInquiryQuestion.tendering_inquiry_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 回退时询问是否保存
     */
    private void whetherToSave() {
        // "不保存" closes without saving; "保存并返回" submits with status 0, which closes the screen only
        // if the server answers with "200".
        Util.showDialog(context, "有内容未保存是否继续?", "不保存", "保存并返回",
                new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitQuestion(0);

                    }
                });
    }


    //驳回PopWindow
    private void showRejectPw() {
        // Popup at 90% of the screen width; submitting it requires a non-empty opinion and sends
        // status 5 with that opinion through auditorQuestion.
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (Util.getScreenWidth(context) * 0.9));
        View view = View.inflate(context, R.layout.pw_question_reject, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);

        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_calibration != null && (pw_calibration.isShowing())) {
                    pw_calibration.dismiss();
                }

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty opinion keeps the popup open and shows a toast instead of sending.
                if (!TextUtils.isEmpty(et_calibration.getText())) {
                    auditorQuestion(5, et_calibration.getText().toString());
                    pw_calibration.dismiss();
                } else {
                    ToastUtils.shortgmsg(context, "必须输入意见");

                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_calibration.dismiss();

            }
        });
        // Dims the activity while the popup is shown; the dismiss listener below restores full
        // opacity.
        Util.setScreenAlpha(this, 0.7f);
        pw_calibration.setContentView(view);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        // The listener is attached after showing, but it still runs on any later dismissal,
        // including the one after a submit.
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleSubmissionActivity.this, 1f);
            }
        });
    }

    /**
     * Popup at 80% of the default display width, offering save, send to an auditor, publish and
     * dismiss; every choice dismisses the popup first.
     */
    private void showSubPw() {
        final PopupWindow pw_submission = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_submission.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_submission.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_submission, null);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_public = (TextView) view.findViewById(R.id.tv_public);
        TextView tv_pw_dissmiss = (TextView) view.findViewById(R.id.tv_pw_dissmiss);
        // Dims the screen until the dismiss listener sets the alpha back to 1.
        Util.setScreenAlpha(this, 0.7f);
        pw_submission.setContentView(view);
        pw_submission.setBackgroundDrawable(new BitmapDrawable());
        pw_submission.setFocusable(true);
        pw_submission.setOutsideTouchable(true);

        pw_submission.showAtLocation(ll_content, Gravity.CENTER, 0, 0);

        tv_pw_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
                // Save sends status 3 for the owner and status 1 otherwise.
                if (isTender()) {
                    submitQuestion(3);
                } else {
                    submitQuestion(1);
                }

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
                // Sending to an auditor first opens the auditor picker for unit_id; the submit
                // itself happens in onActivityResult under TO_USER.
                Intent intent = new Intent(context, SimpleAuditorActivity.class);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, TO_USER);
            }
        });
        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
                // 6,公开
                submitQuestion(6);
            }
        });
        // Restores full screen opacity however the popup is closed.
        pw_submission.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleSubmissionActivity.this, 1f);
            }
        });
    }

    /**
     * 提交一份答疑问题
     */
    private void submitQuestion(int status) {
        // Builds the form fields, uploads new pictures, and finishes with RESULT_OK when the
        // server answers "200"; an empty title or content stops before anything is sent.
        String token = SpUtils.getInstance(context).get("token", "");
        Map<String, Object> mParams = new HashMap<>();
        // An existing question sends its id; without it the request creates a new question.
        if (!StringUtil.isNullOrEmpty(tendering_inquiry_question_id)) {
            mParams.put("tendering_inquiry_question_id", tendering_inquiry_question_id);
        }

        // The inquiry id comes from the loaded question when there is one, and otherwise from the
        // intent extra.
        if (getInquiryQuestion != null) {
            mParams.put("tendering_inquiry_id", getInquiryQuestion.tendering_inquiry_id);
        } else {
            if (tendering_inquiry_id != null) {
                mParams.put("tendering_inquiry_id", tendering_inquiry_id);
            } else {
                ToastUtils.shortgmsg(context, "必须选择招标");
            }
        }
        // Title and content are trimmed before both the check and the send, so a title of only
        // spaces is rejected.
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标题不能为空");
            return;
        }
        mParams.put("title", et_title.getText().toString().trim());

        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "内容不能为空");
            return;
        }

        mParams.put("content", et_content.getText().toString().trim());
        // The reply is checked only while the reply section is visible; a save with status 0 may
        // leave it empty and then sends no reply_opinion.
        if (ll_reply.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(et_reply_content.getText().toString().trim())) {
                mParams.put("reply_opinion", et_reply_content.getText().toString().trim());
            } else {
                if (status != 0) {
                    ToastUtils.shortgmsg(context, "回复内容必须填写");
                    return;
                }

            }
        }
        mParams.put("status", status);

        // Field names and file lists are paired by index: index 0 is insertFiles and index 1 is
        // replyFiles, so both lists must be added in this order.
        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("insertFiles");
        fileValueList.add("replyFiles");
        List<List<File>> allFileList = new ArrayList<>();

        ArrayList<File> insertFiles = new ArrayList<>();
        ArrayList<File> replyFiles = new ArrayList<>();

        if (pictureFileList != null && pictureFileList.size() > 0) {
            for (int i = 0; i < pictureFileList.size(); i++) {
                if (!pictureFileList.get(i).startsWith("http")) {
                    UtilLog.e("tag", "path:" + pictureFileList.get(i));
                    insertFiles.add(new File(pictureFileList.get(i)));
                }
            }
        }
        if (replypictureFileList != null && replypictureFileList.size() > 0) {
            for (int i = 0; i < replypictureFileList.size(); i++) {
                if (!replypictureFileList.get(i).startsWith("http")) {
                    UtilLog.e("tag", "path:" + replypictureFileList.get(i));
                    replyFiles.add(new File(replypictureFileList.get(i)));
                }
            }
        }
        allFileList.add(insertFiles);
        allFileList.add(replyFiles);
        // Ids of deleted server pictures go as a JSON array; it is empty when nothing was removed.
        mParams.put("mime_ids", JsonUtils.toJSonStr(mime_ids));
        if (auditor_user != null) {
            mParams.put("auditor_user", auditor_user);
        }
        UtilLog.e("tag", JsonUtils.toJSonStr(mParams));
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new Volley request queue is created for each submission.
        RequestQueue mQueue = Volley.newRequestQueue(context);

        MultipartRequest request = new MultipartRequest(ConstantUtils.submitInquiryQuestion, new
                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error shows a network toast and closes the progress dialog;
                        // the form stays as it is.
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        dialog.dismiss();
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();

                // A reply that cannot be parsed is ignored silently; the progress dialog has
                // already been dismissed above.
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }

                } catch (Exception e) {

                }


            }
        }, fileValueList, allFileList, mParams) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);

    }

    /**
     * All action views route to this activity's onClick, which switches on the view id.
     */
    private void bindListener() {
        iv_add_picture.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_reply_add_picture.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_public.setOnClickListener(this);
        ll_tender_name.setOnClickListener(this);
    }

    /**
     * Looks up every view used by the screen; this must run before initData and parseData touch
     * them.
     */
    private void bindViews() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);

        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);

        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        et_reply_content = (EditText) findViewById(R.id.et_reply_content);
        hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
        ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
        iv_reply_add_picture = (ImageView) findViewById(R.id.iv_reply_add_picture);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_public = (TextView) findViewById(R.id.tv_public);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_submit_unit = (TextView) findViewById(R.id.tv_submit_unit);
        iv_bitian = (ImageView) findViewById(R.id.iv_bitian);
        iv_bitian_reply = (ImageView) findViewById(R.id.iv_bitian_reply);
        fv_file = (FujianView) findViewById(R.id.fv_file);
        fv_reply_file = (FujianView) findViewById(R.id.fv_reply_file);
        tv_tender_name = (TextView) findViewById(R.id.tv_tender_name);
        v_line = findViewById(R.id.v_line);
        ll_tender_name = (LinearLayout) findViewById(R.id.ll_tender_name);
    }

    /**
     * Posts the scroll to the main looper so it runs after the new thumbnail has been added,
     * letting the row scroll to its right end.
     */
    private Handler handler = new Handler();

    /**
     * 添加提问图片
     */
    private void addPictureImageView(final String picPath, final String file_id) {
        // The path is appended first, so the new child's tag, size minus one, is its index in both
        // the list and the row.
        pictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
                .dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);

        if (picPath.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_pic_list.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // The tag is the only link between this view and its list entry, which is why deletion
        // re-tags the remaining children.
        view.setTag(pictureFileList.size() - 1);

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only while the add button is visible, that is, while the
                // question pictures are editable.
                if (iv_add_picture.getVisibility() == View.VISIBLE) {
                    Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting a server picture also records its parsed id in mime_ids so
                            // that submitQuestion can report the removal; a local picture is only
                            // removed from the row and the list.
                            if (picPath.startsWith("http")) {
                                mime_ids.add(Integer.parseInt(file_id));
                                int index = (int) view.getTag();
                                ll_pic_list.removeViewAt(index);
                                pictureFileList.remove(index);
                                // After a removal the remaining children are re-tagged with their
                                // new positions. Example: tags 0, 1, 2; removing 1 leaves children
                                // tagged 0 and 2, which become 0 and 1.
                                for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                    View childAt = ll_pic_list.getChildAt(i);
                                    childAt.setTag(i);
                                }
                            } else {
                                int index = (int) view.getTag();
                                ll_pic_list.removeViewAt(index);
                                pictureFileList.remove(index);
                                for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                    View childAt = ll_pic_list.getChildAt(i);
                                    childAt.setTag(i);
                                }
                            }

                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Separate handler for scrolling the reply picture row to its end after each addition.
     */
    private Handler replyhandler = new Handler();

    /**
     * 添加回复图片
     */
    private void addReplyImageView(final String picPath, final String file_id) {
        // Mirrors addPictureImageView for the reply row, keeping replypictureFileList and
        // ll_reply_pic_list in the same order.
        replypictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
                .dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if (picPath.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_reply_pic_list.addView(view, params);
        replyhandler.post(new Runnable() {
            @Override
            public void run() {
                hsv_reply_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // The tag is this view's index in replypictureFileList and in ll_reply_pic_list.
        view.setTag(replypictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Deletion is offered only while the reply add button is visible.
                if (iv_reply_add_picture.getVisibility() == View.VISIBLE) {
                    Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (picPath.startsWith("http")) {
                                // Server reply pictures record their id in the same mime_ids list
                                // the question pictures use.
                                mime_ids.add(Integer.parseInt(file_id));
                                int index = (int) view.getTag();
                                ll_reply_pic_list.removeViewAt(index);
                                replypictureFileList.remove(index);
                                // Re-tags the remaining reply thumbnails so each tag matches its
                                // position again.
                                for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                    View childAt = ll_reply_pic_list.getChildAt(i);
                                    childAt.setTag(i);
                                }
                            } else {
                                int index = (int) view.getTag();
                                ll_reply_pic_list.removeViewAt(index);
                                replypictureFileList.remove(index);
                                for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                    View childAt = ll_reply_pic_list.getChildAt(i);
                                    childAt.setTag(i);
                                }
                            }
                        }
                    });
                }
                return true;
            }
        });

    }

    /**
     * 关闭提问
     */
    private void putQuestionClose() {
        // Sends a PUT with the inquiry and question ids; the close button is shown only by
        // parseData, so a loaded question is in place when this runs.
        String url = ConstantUtils.putInquiryQuestionClose;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiryQuestion.tendering_inquiry_id);
        params.addBodyParameter("tendering_inquiry_question_id", tendering_inquiry_question_id + "");
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        // The progress dialog is shown through Util.showDialog and dismissed in both callbacks.
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // On "200" the screen returns RESULT_OK and closes; any other code shows the
                    // server's msg and stays open.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "成功");
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });

    }

    /**
     * 审批提交
     */
    private void auditorQuestion(int status, String opinion) {
        // Posts an audit decision: status 6 with no opinion when publishing, and status 5 with the
        // typed opinion when rejecting.
        String url = ConstantUtils.auditorinquiryQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiryQuestion.tendering_inquiry_id);
        params.addBodyParameter("tendering_inquiry_question_id", tendering_inquiry_question_id + "");
        params.addBodyParameter("status", status + "");
        // The opinion field is sent only when an opinion was given.
        if (opinion != null) {
            params.addBodyParameter("opinion", opinion + "");
        }
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Success returns RESULT_OK and closes the screen; other codes show the server
                    // message.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }


    /**
     * True only when a deadline exists and the current time, as formatted by TimeTools and read as
     * a long, is strictly smaller. Example: current 999 and deadline 1000 gives true; equal values
     * give false.
     */
    private boolean timeIsRight() {
        return dyjz_time != null && Long.parseLong(TimeTools.createTime(TimeTools.getCurTime())) < Long.parseLong(dyjz_time);
    }

    /**
     * True when any of the cancel, submit, close or publish buttons is visible.
     */
    private boolean isControllable() {
        return tv_cancle.getVisibility() == View.VISIBLE || tv_submit.getVisibility() == View.VISIBLE || tv_close
                .getVisibility() == View.VISIBLE || tv_close.getVisibility() == View.VISIBLE || tv_close
                .getVisibility() == View.VISIBLE || tv_public.getVisibility() == View.VISIBLE;

    }
}
