/*
 * Shows one tender question and its reply so they can be viewed, edited, submitted and reviewed,
 * or shows a blank form when the intent carries no question id. onCreate reads the intent and
 * binds the views, then sets the starting visibility. For an existing question it then calls
 * getData, whose parseData fills the fields and chooses which inputs and buttons are live. That
 * choice depends on the status code, the deadline check in timeIsRight, whether the local user
 * matches the insert_user extra, and whether the local user is the question's auditor_user.
 * Pictures are kept in two parallel pairs, each a path list plus a row of thumbnails: one pair for
 * the question and one for the reply, with pic_type choosing which pair a picked photo joins.
 * submitQuestion saves through a multipart upload, while close, reject and publish use small form
 * requests, and every successful request sets RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetQuestion;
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
 * Activity state is held in mutable fields: the view references, both picture path lists, the
 * intent extras and the loaded question, which the callbacks and network listeners below read and
 * write.
 */
public class SubmissionActivity extends BaseActivity {
    private EditText et_title;
    private EditText et_content;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;
    private LinearLayout ll_reply;
    private EditText et_reply_content;
    private HorizontalScrollView hsv_reply_pic;
    private LinearLayout ll_reply_pic_list;
    private ImageView iv_reply_add_picture;
    private TextView tv_cancle;
    private TextView tv_submit;
    private LinearLayout ll_content;
    private TextView tv_close;
    private TextView tv_complete;
    private TextView tv_reject;
    private TextView tv_public;

    /**
     * TO_PICK_PHOTO is a request code for onActivityResult, while SUBMIT is a status value sent to
     * the server; both equal 1 but live in separate value spaces.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int SUBMIT = 1;
    private static final int REPLEY = 2;
    /**
     * A value of 1 routes the next picked photo into the question strip; any other value routes it
     * into the reply strip. onClick sets it just before opening the picker and addPic reads it
     * when the result returns, so it must be set before each picker launch.
     */
    private int pic_type = 1;
    /**
     * Holds paths in the same order as the children of ll_pic_list, and each thumbnail's tag is
     * its index here, so a removal must drop the same index from both. Entries starting with http
     * are already on the server; all others are local files that submitQuestion uploads.
     */
    private List<String> pictureFileList = new ArrayList<>();
    /**
     * Reply-side twin of pictureFileList, kept in step with the children of ll_reply_pic_list in
     * the same way.
     */
    private List<String> replypictureFileList = new ArrayList<>();
    /**
     * A null value marks a new question: getData is skipped and submitQuestion leaves the id out
     * of the form.
     */
    private String tendering_question_id;
    /**
     * Set only by a successful getData and null until then; isChange, submitQuestion,
     * onRight1Click and the tender-name click each branch on whether it is loaded.
     */
    private GetQuestion getQuestion;
    private String local_user_id;
    /**
     * Used to post the scroll-to-end after a thumbnail is added, so that the scroll runs after the
     * layout pass that measures the new child.
     */
    private Handler handler = new Handler();
    private Handler replyhandler = new Handler();
    /**
     * Server ids of already-uploaded pictures that the user deleted from either strip;
     * submitQuestion sends them as one JSON value so the server can drop them.
     */
    private List<Integer> mime_ids = new ArrayList<>();
    private TextView tv_submit_time;
    private TextView tv_submit_unit;
    private ImageView iv_bitian;
    private ImageView iv_bitian_reply;
    private FujianView fv_file;
    private FujianView fv_reply_file;
    /**
     * Passed to AuditorActivity to scope the list of users who can be picked as auditor.
     */
    private String unit_id;
    /**
     * Request codes for the picture-marking screen and the auditor picker, matched in
     * onActivityResult.
     */
    private static final int TO_MARK_PIC = 5;
    private static final int TO_USER = 6;
    private String dytjjz_time;
    /**
     * Deadline value compared by timeIsRight; when this extra is absent, every deadline-gated
     * control stays off.
     */
    private String dyjz_time;
    private TextView tv_tender_name;

    /**
     * The order of these calls matters: fetchIntent fills the ids and insert_user that isTender
     * and initData read, and bindViews must run before bindListener, initData or getData touch any
     * view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_submission);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // With an id, the form waits for the server. Without one, only a matching user (isTender)
        // gets enabled inputs and picture buttons; other users keep only what initData set.
        if (tendering_question_id != null) {
            getData();
        }else if (isTender()) {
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
     * Compares the logged-in user id with the insert_user extra. String.equals returns false for a
     * null argument, so a missing extra never counts as a match.
     */
    private boolean isTender(){
        return Util.getLocalUserId(context).equals(insert_user);
    }

    /**
     * Uses the same exit rule as the back key: leave at once when nothing changed, otherwise ask
     * whether to save.
     */
    @Override
    public void onLeftClick() {
        if (!isChange()) {
            finish();
        } else {
            whetherToSave();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and not passed to super, so the screen closes only through
        // finish or the save dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isChange()) {
                finish();
            } else {
                whetherToSave();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For a loaded question, compares every field and both picture strips with the server copy;
     * for a new form, any non-empty field or any picked picture counts as a change. Example: a new
     * form with only one picked photo returns true at the pictureFileList check.
     */
    private boolean isChange() {
        if (getQuestion != null) {
            // An empty title shows a toast and counts as a change, so leaving with a cleared title
            // always goes through whetherToSave.
            if (TextUtils.isEmpty(et_title.getText())) {
                ToastUtils.shortgmsg(context, "标题不能为空");
                return true;
            } else if (!et_title.getText().toString().equals(getQuestion.title)) {
                return true;
            } else if (!et_content.getText().toString().equals(getQuestion.content)) {
                return true;
            } else if (!et_reply_content.getText().toString().equals(getQuestion.reply_opinion == null ? "" : getQuestion.reply_opinion)) {
                return true;
            } else {
                //图片是否变化
                List<String> insertPics = new ArrayList<>();
                // Only entries with mime_type "1" appear as thumbnails, so only those are compared
                // against the strips.
                for (GetQuestion.InsertMime mime : getQuestion.insert_mime) {
                    if ("1".equals(mime.mime_type)) {
                        insertPics.add(mime.mime);
                    }
                }
                List<String> replyPics = new ArrayList<>();
                for (GetQuestion.ReplyMime mime : getQuestion.reply_mimes) {
                    if ("1".equals(mime.mime_type)) {
                        replyPics.add(mime.mime);
                    }
                }
                // The comparison is order-sensitive and done position by position. Example: server
                // pictures [a, b] and a strip of [a] after one deletion give sizes 2 and 1, so the
                // result is true.
                if (pictureFileList.size() != insertPics.size()) {
                    return true;
                } else {
                    for (int i = 0; i < pictureFileList.size(); i++) {
                        if (!pictureFileList.get(i).equals(insertPics.get(i))) {
                            return true;
                        }
                    }
                    if (replypictureFileList.size() != replyPics.size()) {
                        return true;
                    } else {
                        for (int i = 0; i < replypictureFileList.size(); i++) {
                            if (!replypictureFileList.get(i).equals(replyPics.get(i))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            if (!StringUtil.isNullOrEmpty(et_title.getText().toString())) {
                return true;
            } else if (!StringUtil.isNullOrEmpty(et_content.getText().toString())) {
                return true;
            } else if (!StringUtil.isNullOrEmpty(et_reply_content.getText().toString())) {
                return true;
            } else if (Util.isListNotNull(pictureFileList)) {
                return true;
            } else if (Util.isListNotNull(replypictureFileList)) {
                return true;
            }

        }
        return false;
    }

    private void initData() {
        local_user_id = SpUtils.getInstance(context).get("user_id", "");
        // This condition reduces to: an existing question, or a new one opened by a matching user.
        // Example: no id and isTender false gives GONE, so no reply can be entered or is required.
        if ((tendering_question_id == null && isTender()) || tendering_question_id != null) {
            ll_reply.setVisibility(View.VISIBLE);
        } else {
            ll_reply.setVisibility(View.GONE);
        }
        // New forms show submit, cancel and both required-field markers at once; for existing
        // questions, parseData decides the buttons.
        if (tendering_question_id == null) {
            tv_submit.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);
            iv_bitian.setVisibility(View.VISIBLE);
            iv_bitian_reply.setVisibility(View.VISIBLE);
            setBaseTitle("添加答疑问题");
        } else {
            setBaseTitle("答疑详情");
        }
        // Both attachment views start hidden; parseData shows each one only when the question has
        // non-picture attachments for it.
        fv_file.setVisibility(View.GONE);
        fv_reply_file.setVisibility(View.GONE);
        // The daiban extra reveals the tender-name row and its divider; a tap on that row is
        // handled in onClick.
        if (daiban) {
            ll_tender_name.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Opens the rejection history only when the loaded question has records; parseData decides
        // whether the menu text appears at all.
        if (getQuestion != null && getQuestion.questionReject != null && getQuestion.questionReject.size() > 0) {
            Intent intent = new Intent(context, RejectRecordActivity.class);
            // The cast to Serializable must hold at runtime for the list to travel in the intent.
            intent.putExtra("questionReject", (Serializable) getQuestion.questionReject);
            startActivity(intent);
        }
    }

    /**
     * Intent extra forwarded unchanged as the type query parameter of getData.
     */
    private String type;

    /**
     * Sends a GET for the question by id and type. An errcode of "200" with a parsable msg fills
     * getQuestion and calls parseData, and a null parse shows the empty state. Any other errcode,
     * or a transport failure, shows the no-network state.
     */
    private void getData() {
        super.loadStart();
        String url = ConstantUtils.getQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tendering_question_id", tendering_question_id);
        params.addQueryStringParameter("type",type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before the body is checked, so a JSONException below is only
                // printed and leaves the page in the success state.
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // msg carries the question itself as JSON text, which JsonUtils.ToGson
                        // turns into a GetQuestion.
                        getQuestion = JsonUtils.ToGson(msg, GetQuestion.class);
                        if (getQuestion != null) {
                            parseData();
                        }else {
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
                loadNonet();
            }
        });
    }

    /**
     * Fills the form from getQuestion, rebuilds both picture strips and both attachment lists,
     * then applies the status-dependent visibility. It runs after initData, so it can override
     * anything initData set.
     */
    private void parseData() {
        tv_tender_name.setText(getQuestion.tendering_title);
        et_title.setText(getQuestion.title);
        et_content.setText(getQuestion.content);
        if (!StringUtil.isNullOrEmpty(getQuestion.reply_opinion)) {
            et_reply_content.setText(getQuestion.reply_opinion);
        } else {
            et_reply_content.setText("");
        }

        List<DefineFile> fileList = new ArrayList<>();
        // parseData runs once per getData call from onCreate, so pictureFileList is still empty
        // here and each new thumbnail's tag matches its position in the row.
        ll_pic_list.removeAllViews();
        // Entries with mime_type "1" become thumbnails that carry their server id for later
        // deletion; every other entry goes to the attachment view as a name and address pair.
        for (GetQuestion.InsertMime mime : getQuestion.insert_mime) {
            if ("1".equals(mime.mime_type)) {
                addPictureImageView(mime.mime, mime.tendering_question_mime_id);
            } else {
                DefineFile df = new DefineFile();
                df.mime = mime.mime;
                df.name = mime.name;
                fileList.add(df);
            }
        }
        if (Util.isListNotNull(fileList)) {
            fv_file.setVisibility(View.VISIBLE);
        } else {
            fv_file.setVisibility(View.GONE);
        }
        fv_file.setText("招标文件：");
        fv_file.setData(this, fileList, false, false, 0);

        List<DefineFile> web_files = new ArrayList<>();
        ll_reply_pic_list.removeAllViews();
        for (GetQuestion.ReplyMime mime : getQuestion.reply_mimes) {
            if ("1".equals(mime.mime_type)) {
                addReplyImageView(mime.mime, mime.tendering_question_mime_id);
            } else {
                DefineFile df = new DefineFile();
                df.mime = mime.mime;
                df.name = mime.name;
                web_files.add(df);
            }
        }
        if (Util.isListNotNull(web_files)) {
            fv_reply_file.setVisibility(View.VISIBLE);
        } else {
            fv_reply_file.setVisibility(View.GONE);
        }
        fv_reply_file.setText("附件：");
        fv_reply_file.setData(this, web_files, false, false, 0);
        // The history menu appears for a matching user, or for anyone who has rejected this
        // question at least once. Example: records by users 7, 9 and 7 with local user 7 give sum
        // 2, so the menu shows.
        if (getQuestion.questionReject != null && getQuestion.questionReject.size() > 0) {
            int sum = 0;
            for (int i = 0; i < getQuestion.questionReject.size(); i++) {
                if (local_user_id.equals(getQuestion.questionReject.get(i).reject_user)) {
                    sum++;
                }
            }
            if (isTender() || sum > 0) {
                setRight1Text("驳回记录");
            }
        }
        if (getQuestion.insert_name != null) {
            tv_submit_unit.setText("提交单位:" + getQuestion.insert_name);
        } else {
            tv_submit_unit.setText("提交单位:");
        }
        // An insert_time of "0" is treated like a missing one and leaves only the label.
        if (getQuestion.insert_time != null && !"0".equals(getQuestion.insert_time)) {
            tv_submit_time.setText("提交时间:" + TimeTools.parseTime(getQuestion.insert_time, TimeTools.BAR_YMD));
        } else {
            tv_submit_time.setText("提交时间:");
        }
        // The status code decides which controls are live. Each branch touches only some views, so
        // any view it leaves out keeps the state from initData or the layout, and a code not
        // listed here changes nothing.
        if ("1".equals(getQuestion.status)) {
            if (isTender()) {
                // Editing and the complete and close actions also require timeIsRight, so after
                // the deadline a matching user sees only the submit details.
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
        } else if ("2".equals(getQuestion.status)) {
            // Status 2 hides every action button for all users; the enabled state of the input
            // fields is not changed in this branch.
            tv_complete.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            if (isTender()) {
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }
        } else if ("3".equals(getQuestion.status)) {
            // In status 3, a matching user gets complete and close before the deadline; other
            // users lose them.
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
        } else if ("4".equals(getQuestion.status)) {
            // Status 4 locks the form for everyone. Only the user named as auditor_user gets the
            // reject and publish buttons, which lead to showRejectPw and auditorQuestion(6).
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
            if (local_user_id.equals(getQuestion.auditor_user)) {
                tv_reject.setVisibility(View.VISIBLE);
                tv_public.setVisibility(View.VISIBLE);
            }
        } else if ("5".equals(getQuestion.status)) {
            // Status 5 hides submit and cancel. A matching user gets complete and close before the
            // deadline, while every other user gets a fully locked form.
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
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
                iv_add_picture.setVisibility(View.GONE);
                iv_reply_add_picture.setVisibility(View.GONE);
                et_content.setEnabled(false);
                et_reply_content.setEnabled(false);
                et_title.setEnabled(false);
            }
        } else if ("6".equals(getQuestion.status)) {
            // Status 6 hides every action and the submit details, and disables all three inputs.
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
        } else if ("0".equals(getQuestion.status)) {
            // In status 0, any viewer may edit and submit before the deadline. The reply section
            // is shown only to a matching user, and that visibility also decides whether
            // submitQuestion demands a reply.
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
                tv_submit_time.setVisibility(View.GONE);
                tv_submit_unit.setVisibility(View.GONE);
            } else {
                ll_reply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every extra is optional: a missing string extra comes back null, and daiban defaults to
     * false. These must be read before initData, which depends on tendering_question_id,
     * insert_user and daiban.
     */
    private void fetchIntent() {
        tendering_question_id = getIntent().getStringExtra("tendering_question_id");
        unit_id = getIntent().getStringExtra("unit_id");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
        type = getIntent().getStringExtra("type");
        tendering_id = getIntent().getStringExtra("tendering_id");
        daiban = getIntent().getBooleanExtra("daiban", false);
        insert_user = getIntent().getStringExtra("insert_user");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. Picked and marked photos join
        // the strip chosen by pic_type, and a chosen auditor triggers a submit with status 4.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                //添加图片====================================================
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // Only a single pick offers marking; multiple picks are added unmarked, in
                        // the order the picker returned them.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The file id is null because a local path is never
                                            // parsed as a server id when deleted.
                                            addPic(path, null);
                                        }
                                    },
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,
                                                    BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            // The marked copy comes back under TO_MARK_PIC, and
                                            // pic_type still holds the value set before the picker
                                            // opened.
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
                //图片标记完成
                case TO_MARK_PIC:
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    // Only the first returned path is added.
                    addPic(picPathList.get(0), null);
                    break;
                //提交审核人
                case TO_USER:
                    List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
                    users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
                    if (users != null && users.size() > 0) {
                        // Only the first selected user becomes auditor_user. It stays set, so it
                        // is also sent with any later submit from this screen.
                        auditor_user = users.get(0).user_id;
                        submitQuestion(4);
                    }
                    break;

            }
        }
    }

    private void addPic(String path, String file_id) {
        // Routes by pic_type: 1 goes to the question strip, anything else goes to the reply strip.
        if (pic_type == 1) {
            addPictureImageView(path, file_id);
        } else {
            addReplyImageView(path, file_id);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles every view registered in bindListener, after BaseActivity handles its own
        // clicks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                pic_type = 1;
                Util.startPickPhotoActivity(context, true, 1);
                break;
            case R.id.tv_submit:
                // A matching user chooses between save, submit for audit and publish in a popup;
                // other users submit directly with status SUBMIT.
                if(isTender()){
                    showSubPw();
                }else {
                    submitQuestion(SUBMIT);
                }
                break;
            case R.id.tv_cancle:
                // Cancel sends status 0, the only status for which an empty reply is accepted.
                submitQuestion(0);
                break;
            case R.id.tv_public:
                // Publishes directly through the review request with status 6 and no opinion.
                auditorQuestion(6, null);
                break;
            case R.id.tv_complete:
                // Complete opens the same popup as submit, but only for a matching user.
                if(isTender()){
                    showSubPw();
                }
                break;
            case R.id.tv_reject:
                showRejectPw();
                break;
            case R.id.iv_reply_add_picture:
                pic_type = 2;
                Util.startPickPhotoActivity(context, true, 1);
                break;
            case R.id.tv_close:
                putQuestionClose();
                break;
            case R.id.ll_tender_name:
                // Reads the tendering id from the loaded question, so nothing opens before getData
                // has succeeded.
                if (getQuestion == null) {
                    break;
                }
                Intent intent = new Intent(context, RelationDetailActivity.class);
                intent.putExtra("tendering_id", getQuestion.tendering_id);
                startActivity(intent);
                break;
        }

    }

    /**
     * Save and return sends status 0. The screen closes only when that request succeeds, so a
     * validation toast leaves the user on the page.
     */
    private void whetherToSave() {
        Util.showDialog(context, "有内容未保存是否继续?", "不保存", "保存并返回", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitQuestion(0);
                    }
                });
    }

    /**
     * Shows a popup at 90 percent of the screen width that asks for a reason. An empty reason only
     * shows a toast and keeps the popup open; a filled one sends auditorQuestion(5, reason) and
     * closes the popup.
     */
    private void showRejectPw() {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (0.9 * Util.getScreenWidth(context)));
        View view = View.inflate(context, R.layout.pw_question_reject, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pw_calibration != null && pw_calibration.isShowing()) {
                    pw_calibration.dismiss();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见");
                } else {
                    auditorQuestion(5, et_calibration.getText().toString());
                    pw_calibration.dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_calibration.dismiss();
            }
        });
        // The window dims to 0.7 alpha while the popup is shown, and the dismiss listener restores
        // 1.0 whichever way the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_calibration.setContentView(view);
        // A non-null background together with focusable and outside-touchable lets an outside
        // touch or the back key dismiss the popup.
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SubmissionActivity.this, 1.0f);
            }
        });
    }

    /**
     * Shows a popup at 80 percent of the display width with three actions. Save sends status 3 for
     * a matching user and 1 otherwise, submit asks for an auditor first, and publish sends status
     * 6.
     */
    private void showSubPw() {

        final PopupWindow pw_submission = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_submission.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_submission.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_submission, null);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_public = (TextView) view.findViewById(R.id.tv_public);
        TextView tv_pw_dissmiss = (TextView) view.findViewById(R.id.tv_pw_dissmiss);
        Util.setScreenAlpha(SubmissionActivity.this, 0.7f);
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
                if(isTender()){
                    submitQuestion(3);
                }else {
                    submitQuestion(1);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
                // The choice returns through TO_USER to onActivityResult, which stores
                // auditor_user and submits with status 4.
                Intent intent = new Intent(context, AuditorActivity.class);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, TO_USER);
            }
        });
        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_submission.dismiss();
                submitQuestion(6);
            }
        });
        pw_submission.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SubmissionActivity.this, 1.0f);
            }
        });
    }

    /**
     * Empty until an auditor is picked; once set, submitQuestion includes it in every request.
     */
    private String auditor_user;

    /**
     * Builds the multipart form and posts it with Volley. Validation stops at the first gap:
     * title, then content, then the reply, which is checked only when the reply section is visible
     * and status is not 0. Each gap shows a toast and nothing is sent.
     */
    private void submitQuestion(int status) {
        String token = SpUtils.getInstance(context).get("token", "");
        Map<String, Object> mParams = new HashMap<String, Object>();
        // A new question leaves the id out.
        if (!StringUtil.isNullOrEmpty(tendering_question_id)) {
            mParams.put("tendering_question_id", tendering_question_id);
        }
        // The loaded question's tendering_id takes priority over the intent extra.
        if (getQuestion != null) {
            mParams.put("tendering_id", getQuestion.tendering_id);
        } else if (tendering_id != null) {
            mParams.put("tendering_id", tendering_id);
        } else {
            ToastUtils.shortgmsg(context, "必须选择招标");
        }
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标题不能为空");
        } else {
            mParams.put("title", et_title.getText().toString().trim());
            if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                ToastUtils.shortgmsg(this, "内容不能为空");
            } else {
                mParams.put("content", et_content.getText().toString().trim());
                // A reply is collected only while its section is visible, so a hidden reply is
                // neither sent nor required.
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

                //上传的文件list集合
                List<String> fileValueList = new ArrayList<String>();
                fileValueList.add("insertFiles");
                fileValueList.add("replyFiles");

                List<List<File>> allFileList = new ArrayList<List<File>>();
                List<File> insertFiles = new ArrayList<File>();

                //回复的图片
                List<File> replyFiles = new ArrayList<File>();

                if (pictureFileList != null && pictureFileList.size() > 0) {
                    for (int i = 0; i < pictureFileList.size(); i++) {
                        // Paths starting with http are already on the server and are skipped, so
                        // only local paths become upload files. Example: a strip holding one
                        // remote http picture and one local file uploads just the local one.
                        if (pictureFileList.get(i).startsWith("http")) {
                            //图片的网络链接
                        } else {
                            UtilLog.e("tag", "path:" + pictureFileList.get(i));
                            insertFiles.add(new File(pictureFileList.get(i)));
                        }
                    }
                }
                //回复的图片
                if (replypictureFileList != null && replypictureFileList.size() > 0) {
                    for (int i = 0; i < replypictureFileList.size(); i++) {
                        if (replypictureFileList.get(i).startsWith("http")) {
                        } else {
                            UtilLog.e("tag", "path:" + replypictureFileList.get(i));
                            replyFiles.add(new File(replypictureFileList.get(i)));
                        }
                    }
                }
                //图片文件加入请求参数中
                allFileList.add(insertFiles);
                allFileList.add(replyFiles);

                // Deleted server picture ids travel together as a single JSON string field.
                mParams.put("mime_ids", JsonUtils.toJSonStr(mime_ids));
                if (auditor_user != null) {
                    mParams.put("auditor_user", auditor_user);
                }

                UtilLog.e("tag", JsonUtils.toJSonStr(mParams));
                final Dialog dialog = Util.createProgressDialog(context, "正在提交");
                dialog.show();
                RequestQueue mQueue = Volley.newRequestQueue(context);
                MultipartRequest request = new MultipartRequest(
                        ConstantUtils.submitQuestion, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        dialog.dismiss();
                    }
                }, new Response.Listener() {
                    public void onResponse(Object o) {
                        UtilLog.e("tag", "返回的结果" + o);
                        // The progress dialog is closed before the body is parsed, so it closes
                        // whatever the response holds.
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(o.toString());
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                ToastUtils.imgmsg(context, "成功", true);
                                // RESULT_OK is set before finishing so the launching screen
                                // receives it.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, msg, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, fileValueList, allFileList, mParams) {
                    // Volley takes request headers from this override, which supplies the stored
                    // token as Authorization, as the other requests on this screen do.
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String,
                                String>();
                        map.put("Authorization", token);
                        return map;
                    }
                };
                mQueue.add(request);
            }
        }
    }

    private void bindListener() {
        // The activity itself is the click listener for every control, and all clicks arrive in
        // onClick.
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
     * True when the daiban intent extra is set; it makes initData show the tender-name row.
     */
    private boolean daiban;
    private String insert_user;
    private View v_line;
    private LinearLayout ll_tender_name;
    private String tendering_id;
    /**
     * Must run before any method that reads a view field.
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
     * 添加图片（ImageView）
     */
    private void addPictureImageView(String picPath, String file_id) {
        // Appends the path to the list and adds a 60 dp square thumbnail with a 10 dp right gap.
        // The thumbnail's tag is its index in pictureFileList, which must equal its position in
        // ll_pic_list.
        pictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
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
        //自动滑动到最后
        handler.post(new Runnable() {
            public void run() {
                hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
        view.setTag(pictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion works only while the add button is visible, and parseData hides that
                // button whenever the question is locked.
                if (iv_add_picture.getVisibility() == View.VISIBLE) {
                    Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A server picture records its id in mime_ids so
                                    // submitQuestion can ask the server to drop it. file_id must
                                    // parse as an integer on this branch, and parseData supplies
                                    // it for server pictures.
                                    if (picPath.startsWith("http")) {
                                        mime_ids.add(Integer.parseInt(file_id));
                                        // Example: thumbnails tagged 0, 1 and 2; deleting tag 1
                                        // removes child 1 and list entry 1, then the loop retags
                                        // the remaining two as 0 and 1 so later deletions hit the
                                        // right index.
                                        int index = (int) view.getTag();
                                        ll_pic_list.removeViewAt(index);
                                        pictureFileList.remove(index);
                                        for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                            ll_pic_list.getChildAt(i).setTag(i);
                                        }
                                    } else {
                                        int index = (int) view.getTag();
                                        ll_pic_list.removeViewAt(index);
                                        pictureFileList.remove(index);
                                        for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                            ll_pic_list.getChildAt(i).setTag(i);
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
     * 添加图片（ImageView）
     */
    private void addReplyImageView(String picPath, String file_id) {
        // Mirrors addPictureImageView for the reply strip, using replypictureFileList and
        // ll_reply_pic_list; deleted server pictures go into the same mime_ids list.
        replypictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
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
        //自动滑动到最后
        replyhandler.post(new Runnable() {
            public void run() {
                hsv_reply_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
        view.setTag(replypictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is gated by the reply add button, so the reply strip can be locked
                // separately from the question strip.
                if (iv_reply_add_picture.getVisibility() == View.VISIBLE) {
                    Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (picPath.startsWith("http")) {
                                        mime_ids.add(Integer.parseInt(file_id));
                                        int index = (int) view.getTag();
                                        ll_reply_pic_list.removeViewAt(index);
                                        replypictureFileList.remove(index);
                                        for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                            ll_reply_pic_list.getChildAt(i).setTag(i);
                                        }
                                    } else {
                                        int index = (int) view.getTag();
                                        ll_reply_pic_list.removeViewAt(index);
                                        replypictureFileList.remove(index);
                                        for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                            ll_reply_pic_list.getChildAt(i).setTag(i);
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
     * Sends a PUT close request. It reads getQuestion.tendering_id, so it must run only after
     * getData has loaded the question.
     */
    private void putQuestionClose() {
        String url = ConstantUtils.putQuestionClose;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", getQuestion.tendering_id);
        params.addBodyParameter("tendering_question_id", tendering_question_id + "");
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        // On success it sets RESULT_OK and finishes; a non-200 errcode shows the server's msg and
        // keeps the page open.
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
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
     * Posts a review decision: status 5 with the reason from showRejectPw, or status 6 with no
     * opinion from the publish button. Like putQuestionClose, it needs getQuestion to be loaded.
     */
    private void auditorQuestion(int status, String opinion) {
        String url = ConstantUtils.auditorQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", getQuestion.tendering_id);
        params.addBodyParameter("tendering_question_id", tendering_question_id + "");
        params.addBodyParameter("status", status + "");
        // The opinion field is sent only when a reason was given.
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
     * Returns true only while the current time, as TimeTools.createTime encodes it, is strictly
     * before the dyjz_time extra; a missing extra gives false. Example: a current value of 1700
     * with dyjz_time "1800" gives true, while equal values give false. A non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    private boolean timeIsRight(){
        if(dyjz_time != null){
            return Long.parseLong(TimeTools.createTime(TimeTools.getCurTime())) < Long.parseLong(dyjz_time);
        }else {
            return false;
        }
    }
}
