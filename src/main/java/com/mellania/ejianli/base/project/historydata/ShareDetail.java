/*
 * Shares a project item into one or more chat conversations and then closes the whole activity
 * stack. The logged-in user comes from preferences, and the item fields and recipient ids come
 * from the launching intent. Tapping share either sends at once or first runs a server request
 * chosen by car_type and the inform extras; every path ends in the same per-recipient loop. For
 * each recipient, an optional text message is followed by an image of ll_share that carries the
 * item fields as attributes. Send callbacks update shared counters, and finishActivity acts only
 * once every recipient is accounted for, sometimes after a red packet check in showRed.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.InformOutputModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享详情值分享返回消息群组
 */
public class ShareDetail extends BaseActivity implements View.OnClickListener {
    private TextView tv_share;
    private TextView tv_title_share;
    private TextView tv_content_share;
    private LinearLayout ll_share;
    private LinearLayout ll_main;

    private EditText et_describe_share;
    /**
     * Recipient ids from the "list" extra. Each id is turned into a string and used as the chat
     * target, and the list size is the total that finishActivity waits for.
     */
    private List<Integer> list;
    private String car_id;
    private String car_mime;
    private String car_group_id;
    private String car_type;
    private String car_content;
    private String car_navBar_title;
    private String car_navBarTitle;
    private String car_title;
    private Context context;
    private ImageView iv_type;

    private EMConversation conversation;
    private String user_pic;
    private String from_name;
    private String userid;
    private UserInfo userinfo;
    private String project_task_id;
    /**
     * messageSum grows by exactly one per recipient: a failed text message adds one, and a
     * successful one hands over to sendShareMessage, whose success or failure adds one.
     */
    private int messageSum = 0;//消息的条数
    /**
     * Failures counted by both send callbacks; it is logged but not used in any decision here.
     */
    private int messageFiled = 0;
    /**
     * Successful image messages only; this number appears in the closing toast.
     */
    private int messageSucess = 0;
    private ImageView iv_back_main;
    private ImageView iv_back;
    private String textMessage;
    private RedPaperUtil redPaperUtil;
    /**
     * Read from the intent and defaulting to 0; requestCommonInformZhuanqian uses it to pick the
     * track code. 1 gives "14", 0 gives "3", and any other value records no track.
     */
    private int notice_type = 0;
    /**
     * These inform extras decide which branch onClick takes for car_type "0" and "104", and
     * finishActivity checks the same two strings again to choose the red packet code.
     */
    private String informReplyWork;
    private String informDelMimeIds;
    private List<String> informUpLoadFilePathList;
    private String informSignPicPath;
    private String informXiaoxiangSignPicPath;
    private InformOutputModel informOutputModel;

    /**
     * Order matters: initView must run before initData, which writes into the views, and before
     * initClick, which attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_share_detail);
        ViewUtils.inject(this, this);
        initUserData();
        initView();
        initData();
        initClick();
    }

    /**
     * Expects a stored "userinfo" JSON whose msg.user is filled in, because the chained getters
     * are dereferenced without checks. The numeric user id is kept as a string.
     */
    private void initUserData() {
        String user = SpUtils.getInstance(getApplicationContext()).getString(
                "userinfo", null);
        userinfo = JsonUtils.ToGson(user, UserInfo.class);
        from_name = userinfo.getMsg().getUser().getName();
        user_pic = userinfo.getMsg().getUser().getUser_pic();
        userid = Integer.toString(userinfo.getMsg().getUser().getUser_id());
        // Only checked for emptiness in finishActivity, where a non-empty value sets the
        // show_red_wcbyrw preference.
        project_task_id = getIntent().getStringExtra("project_task_id");
        notice_type = getIntent().getIntExtra("notice_type", 0);
    }

    private void initClick() {
        tv_share.setOnClickListener(this);
        iv_back_main.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initView() {
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_title_share = (TextView) findViewById(R.id.tv_title_share);
        tv_content_share = (TextView) findViewById(R.id.tv_content_share);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        et_describe_share = (EditText) findViewById(R.id.et_describe_share);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Both the "list" extra and the "car_type" extra must be present: list.size() and
     * car_type.equals are called without null checks. A car_type with no matching branch leaves
     * the icon as the layout defines it.
     */
    private void initData() {
        Intent intent = getIntent();
        list = intent.getIntegerArrayListExtra("list");
        for (int i = 0; i < list.size(); i++) {
            Log.i("list i", "" + String.valueOf(list.get(i)));
        }
        car_id = intent.getStringExtra("car_id");
        car_title = intent.getStringExtra("car_title");
        car_type = intent.getStringExtra("car_type");
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        Log.i("sharecontent", list.toString());
        tv_content_share.setText(car_content);
        car_group_id = intent.getStringExtra("car_group_id");
        car_mime = intent.getStringExtra("car_mime");
        // A null or empty group id from the intent falls back to the project_group_id preference,
        // so the shared payload still carries a group.
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBar_title = SpUtils.getInstance(getApplicationContext()).get("proname", null);

        tv_title_share.setText(car_title);

        if (car_type.equals("0")) {    //日志
            iv_type.setImageResource(R.drawable.project_de_img9);
        } else if (car_type.equals("1")) {    //质量安全
            iv_type.setImageResource(R.drawable.project_de_img2);
        } else if (car_type.equals("2")) {    //进度计划
            iv_type.setImageResource(R.drawable.project_de_img5);
        } else if (car_type.equals("3")) {//通知
            iv_type.setImageResource(R.drawable.project_de_img1);
        } else if (car_type.equals("4")) {    //收发文
            iv_type.setImageResource(R.drawable.project_de_img4);
        } else if (car_type.equals("5")) {    //联系单
            iv_type.setImageResource(R.drawable.project_de_img6);
        } else if (car_type.equals("6")) {    //资料
            iv_type.setImageResource(R.drawable.project_de_img7);
        } else if (car_type.equals("7")) {    //工作汇报
            iv_type.setImageResource(R.drawable.project_de_img12);
        } else if (car_type.equals("8")) {    //质量安全隐患
            iv_type.setImageResource(R.drawable.project_de_img13);
        } else if (car_type.equals("12") || "13".equals(car_type) || "14".equals(car_type)
                || "15".equals(car_type)) {   // 告知备忘、巡查
            iv_type.setImageResource(R.drawable.share_sgby);
        } else if (car_type.equals("99")) {    //其他
            iv_type.setImageResource(R.drawable.project_de_img4);
        }

        // Captures the field's text at creation time only; the send code reads the EditText again
        // when share is tapped.
        if (et_describe_share.getText() != null) {
            textMessage = et_describe_share.getText().toString();
        }

        //待回复
        informReplyWork = intent.getStringExtra("informReplyWork");
        informDelMimeIds = intent.getStringExtra("informDelMimeIds");
        // Unchecked cast of the serialized extra. It is null when the extra is absent, which
        // requetSendNotice tolerates through Util.isListNotNull.
        informUpLoadFilePathList = (List<String>) intent.getSerializableExtra("informUpLoadFilePathList");
        informSignPicPath = intent.getStringExtra("informSignPicPath");
        informXiaoxiangSignPicPath = intent.getStringExtra("informXiaoxiangSignPicPath");
    }

    /**
     * 单个点击
     */

    @Override
    public void onClick(View v) {
        // Both back buttons just close this screen, and no message is sent.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_main:
                finish();
                break;
            // The first matching condition wins. For example, car_type "0" with both
            // informReplyWork and informXiaoxiangSignPicPath set takes the reply path, not the
            // fucha path. Type "15" goes to the task-share request even though it also has its own
            // icon.
            case R.id.tv_share:
                if ("105".equals(car_type) || "15".equals(car_type) || "19".equals(car_type)) {
                    requestAddTaskShare();
                } else if ("0".equals(car_type) && !StringUtil.isNullOrEmpty(informReplyWork)) {
                    //待回复
                    requetSendNotice();
                } else if ("0".equals(car_type) && !StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)) {
                    //待回复附查
                    handleInformFucha();
                } else if ("104".equals(car_type) && !StringUtil.isNullOrEmpty(informReplyWork)) {
                    //转抄
                    requestCommonInformZhuanqian();
                } else if ("104".equals(car_type) && !StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)) {
                    //转抄附查
                    handleCommonInformFucha();
                } else {
                    // Default path with no server call. For each id, a non-blank description sends
                    // text first, then the image; otherwise the image goes alone. The same loop
                    // recurs in every success callback below.
                    for (int i = 0; i < list.size(); i++) {
                        conversation = EMClient.getInstance().chatManager()
                                .getConversation("" + String.valueOf(list.get(i)));

                        if (!(et_describe_share.getText().toString().trim().equals(""))) {
                            sendTextMessage("" + String.valueOf(list.get(i)), i);
                        } else {
                            sendShareMessage("" + String.valueOf(list.get(i)), i);
                        }

                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * POSTs a task-share record with the token as Authorization. On errcode 200 it either chains
     * to requestFinishShare or sends the messages directly. On network failure or any other
     * errcode it only shows a toast, and nothing is sent.
     */
    private void requestAddTaskShare() {
        final String token = SpUtils.getInstance(context)
                .get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // All values are strings, so Gson writes user_ids as a quoted string holding whatever
        // JsonUtils produced from list, not as a nested array.
        Map<String, String> hasMap = new HashMap<>();
        hasMap.put("project_task_id", car_id);
        hasMap.put("user_ids", JsonUtils.toJSonStr(list));
        hasMap.put("share_type", "1");
        Gson gson = new Gson();

        // 解决中文乱码问题
        try {
            // If encoding throws, the exception is printed and the request still goes out without
            // a body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        http.send(HttpRequest.HttpMethod.POST,
                ConstantUtils.addTaskShare, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(errcode) == 200) {

                                ToastUtils.shortgmsg(context, "添加任务分享记录成功");
                                // The is_finish_share preference decides whether a second PUT to
                                // finishTaskShare must succeed before any message is sent.
                                boolean isFinishShare = SpUtils.getInstance(context).getBoolean("is_finish_share", false);
                                if (isFinishShare) {
                                    requestFinishShare();
                                } else {
                                    for (int i = 0; i < list.size(); i++) {
                                        conversation = EMClient.getInstance().chatManager()
                                                .getConversation("" + String.valueOf(list.get(i)));

                                        if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                            sendTextMessage("" + String.valueOf(list.get(i)), i);
                                        } else {
                                            sendShareMessage("" + String.valueOf(list.get(i)), i);
                                        }

                                    }
                                }

                            } else {
                                ToastUtils.shortgmsg(context, msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * PUTs only project_task_id to finishTaskShare. Messages are sent only on errcode 200, and
     * otherwise a toast is the only result.
     */
    private void requestFinishShare() {
        final String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, String> hasMap = new HashMap<>();
        hasMap.put("project_task_id", car_id);
        Gson gson = new Gson();

        // 解决中文乱码问题
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        http.send(HttpRequest.HttpMethod.PUT,
                ConstantUtils.finishTaskShare, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(errcode) == 200) {

                                ToastUtils.shortgmsg(context, "完成任务分享成功");
                                for (int i = 0; i < list.size(); i++) {
                                    conversation = EMClient.getInstance().chatManager()
                                            .getConversation("" + String.valueOf(list.get(i)));
                                    if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                        sendTextMessage("" + String.valueOf(list.get(i)), i);
                                    } else {
                                        sendShareMessage("" + String.valueOf(list.get(i)), i);
                                    }
                                }

                            } else {
                                ToastUtils.shortgmsg(context, msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发起一封待回复
     */
    private void requetSendNotice() {

        String token = SpUtils.getInstance(getApplicationContext()).get("token",
                null);
        // 图片
        List<String> fileValueList = new ArrayList<String>();// 文件名称列表
        fileValueList.add("imgs");
        List<List<File>> allFileList = new ArrayList<List<File>>();
        List<File> uploadFileList = new ArrayList<>();
        if (Util.isListNotNull(informUpLoadFilePathList)) {
            for (String filePath : informUpLoadFilePathList) {
                uploadFileList.add(new File(filePath));
            }
        }
        allFileList.add(uploadFileList);
        UtilLog.e("tag", uploadFileList.toString());

        if (!StringUtil.isNullOrEmpty(informSignPicPath)) {// 签名
            fileValueList.add("sign");
            List<File> signFileList = new ArrayList<>();
            signFileList.add(new File(informSignPicPath));
            allFileList.add(signFileList);
        }

        // 上传文件

        Map<String, Object> params = new HashMap<>();
        // The notice id is car_id and the reply text is car_content, the same content shown on
        // screen and shared.
        params.put("notice_id", "" + car_id);
        params.put("reply_content", car_content);
        params.put("reply_work", informReplyWork);

        params.put("reply_finish", "2");// 0:未完成,1:今日完成，2.本周完成3.已完成
        // delMimeIds is sent only when the extra is non-empty, so an absent value leaves the key
        // out entirely.
        if (!StringUtil.isNullOrEmpty(informDelMimeIds)) {
            params.put("delMimeIds", informDelMimeIds);
        }


        // Shown directly with dialog.show(), unlike the Util.showDialog call used by the xUtils
        // requests.
        final Dialog dialog = Util.createProgressDialog(context, "正在回复...");
        dialog.show();
        // A new request queue is created for every call.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.replyNoticeV2,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        UtilLog.e("tag", error.toString());
                        Toast.makeText(context, "请检查网络连接是否异常",
                                Toast.LENGTH_SHORT).show();

                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);

                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string here, while the xUtils callbacks parse it to
                    // an int.
                    if ("200".equals(errcode)) {
                        Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();


                        // Records track type "2" for this notice. Messages are sent right after
                        // addTrack returns, without waiting for its empty callback.
                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                        AddTrackUtils addTrackUtils = AddTrackUtils.INSTANCE;
                        addTrackUtils.addTrack(context,true,project_group_id,"2",car_id, new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean isFinishActivity) {

                            }
                        });
                        for (int i = 0; i < list.size(); i++) {
                            conversation = EMClient.getInstance().chatManager()
                                    .getConversation("" + String.valueOf(list.get(i)));
                            if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                sendTextMessage("" + String.valueOf(list.get(i)), i);
                            } else {
                                sendShareMessage("" + String.valueOf(list.get(i)), i);
                            }
                        }

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, fileValueList, allFileList, params) {

            // Adds the token read at the start of the method as the Authorization header; it is
            // captured by this anonymous subclass.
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
     * 通知转抄
     */
    private void requestCommonInformZhuanqian() {
        // Passes true for the flag where handleCommonInformFucha passes false. Only a success
        // listener is given, so messages go out only from onSuccess and the screen stays open
        // otherwise.
        InformModel.requstSendCommonInform(
                context,
                car_id,
                informUpLoadFilePathList,
                informSignPicPath,
                car_content,
                informReplyWork,
                true,
                informDelMimeIds,
                new OnRequestSuccessListener<String>() {

                    @Override
                    public void onSuccess(String result) {

                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

                        // The two checks are independent ifs, so at most one track is recorded:
                        // code "14" for type 1 and "3" for type 0.
                        if (notice_type == 1) {
                            AddTrackUtils addTrackUtils = AddTrackUtils.INSTANCE;
                            addTrackUtils.addTrack(context,true,project_group_id,"14",car_id, new AddTrackCallBack() {
                                @Override
                                public void finishNow(boolean isFinishActivity) {

                                }
                            });
                        }
                        if (notice_type == 0) {
                            AddTrackUtils addTrackUtils = AddTrackUtils.INSTANCE;
                            addTrackUtils.addTrack(context,true,project_group_id,"3",car_id, new AddTrackCallBack() {
                                @Override
                                public void finishNow(boolean isFinishActivity) {

                                }
                            });
                        }

                        for (int i = 0; i < list.size(); i++) {
                            conversation = EMClient.getInstance().chatManager()
                                    .getConversation("" + String.valueOf(list.get(i)));
                            if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                sendTextMessage("" + String.valueOf(list.get(i)), i);
                            } else {
                                sendShareMessage("" + String.valueOf(list.get(i)), i);
                            }
                        }


                    }
                });
    }

    /**
     * 处理通知附查
     */
    private void handleInformFucha() {
        if (informOutputModel == null) {
            informOutputModel = new InformOutputModel();
        }
        informOutputModel.requestFucha(
                context,
                car_id,
                informUpLoadFilePathList,
                informXiaoxiangSignPicPath,
                car_content,
                informDelMimeIds,
                new OnRequestListener<String>() {

                    @Override
                    public void onTimeOut(String msg) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        for (int i = 0; i < list.size(); i++) {
                            conversation = EMClient.getInstance().chatManager()
                                    .getConversation("" + String.valueOf(list.get(i)));
                            if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                sendTextMessage("" + String.valueOf(list.get(i)), i);
                            } else {
                                sendShareMessage("" + String.valueOf(list.get(i)), i);
                            }
                        }

                    }

                    @Override
                    public void onError(String filedResult) {

                    }
                }
        );
    }

    /**
     * 处理转抄 附查
     */
    private void handleCommonInformFucha() {

        // Same fields as the fucha path, but through the static InformModel call with false as the
        // flag. Messages go out only on success.
        InformModel.requestCommonFucha(
                context,
                car_id,
                informUpLoadFilePathList,
                informXiaoxiangSignPicPath,
                car_content,
                informDelMimeIds,
                false,
                new OnRequestSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {

                        for (int i = 0; i < list.size(); i++) {
                            conversation = EMClient.getInstance().chatManager()
                                    .getConversation("" + String.valueOf(list.get(i)));
                            if (!(et_describe_share.getText().toString().trim().equals(""))) {
                                sendTextMessage("" + String.valueOf(list.get(i)), i);
                            } else {
                                sendShareMessage("" + String.valueOf(list.get(i)), i);
                            }
                        }


                    }
                }
        );
    }

    /**
     * 发送文本消息，有文本时调用，成功后再发送分享消息
     *
     * @param userId
     * @param position
     */
    private void sendTextMessage(final String userId, final int position) {
        //创建一条文本消息，content为消息文字内容，toChatUsername为对方用户或者群聊的id，后文皆是如此
        final EMMessage message = EMMessage.createTxtSendMessage(et_describe_share.getText().toString(), userId);
        // On success the same recipient gets the image message at the same position. On failure no
        // image is sent, and the failure alone completes this recipient's count.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                sendShareMessage(userId, position);
            }

            @Override
            public void onError(final int code, final String message) {
                UtilLog.e("tag", "分享文字失败" + "" + message.toString() + "--" + code);
                messageFiled = messageFiled + 1;
                messageSum = messageSum + 1;
                finishActivity();
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        //调用发送消息的方法
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * 发送分享的消息，终止点，没有文本时直接调用
     */
    private void sendShareMessage(String user_id, final int position) {


        // Snapshots ll_share as currently drawn; the view must already be laid out, since a zero
        // width or height makes Bitmap.createBitmap throw.
        Bitmap bitmap = createBirmap(ll_share);
        // The file name is the current time in milliseconds, and each call writes a new PNG under
        // FILE_PARENT_PATH.
        String imagename = System.currentTimeMillis() + "";
        EMMessage message = EMMessage.createImageSendMessage(savebitmap(imagename, bitmap), true, user_id);

        // car_rtf carries the item fields so the receiving side can open the shared item.
        // Concatenating "" turns a null car_mime into the text "null" instead of dropping the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("car_type", car_type);
            obj.put("car_id", car_id);
            obj.put("car_title", car_title);
            obj.put("car_group_id", car_group_id);
            obj.put("car_content", car_content);
            obj.put("car_navBarTitle", car_navBarTitle);
            obj.put("car_mime", "" + car_mime);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        message.setAttribute("car_rtf", obj);
        // Sender name and avatar travel as message attributes taken from the stored user info.
        message.setAttribute("from_name", from_name);
        message.setAttribute("user_pic", user_pic);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onError(final int code, final String message) {
                // 消息发送失败，打印相关错误日志
                UtilLog.e("tag", "分享失败图片" + "" + message.toString() + "--" + code);
                messageFiled = messageFiled + 1;
                messageSum = messageSum + 1;
                finishActivity();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess() {

                messageSucess = messageSucess + 1;//成功就加一
                messageSum = messageSum + 1;//总数加一
                UtilLog.e("tag", list.size() + "--" + position + "--" + messageSucess + messageFiled + messageSum);
                finishActivity();

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Creates missing parent directories, writes the bitmap as PNG, and returns the path even when
     * writing failed with an IOException. The quality value 100 has no effect on PNG output.
     */
    private String savebitmap(String userName, Bitmap bmp) {
        File f = new File(UtilVar.FILE_PARENT_PATH + "/" + userName + ".png");
        File f_p = new File(f.getParentFile().getAbsolutePath());
        if (!f_p.exists()) {
            f_p.mkdirs();
        }
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getPath();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap at 4 bytes per pixel, so a 1080 x 400 view needs
     * 1,728,000 bytes.
     */
    private Bitmap createBirmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 所有消息都发送结束（成功或失败）后跳转
     */
    private void finishActivity() {
        // Runs on every send callback but proceeds only when messageSum reaches the recipient
        // count. With 3 recipients, the first two callbacks return here and the third continues.
        // An empty or null list never gets past this check.
        if (list == null || list.size() <= 0 || messageSum != list.size()) {
            return;
        }

        // Only when the screen was opened with a non-empty project_task_id.
        if (project_task_id != null && !project_task_id.isEmpty()) {
            SpUtils.getInstance(context).save("show_red_wcbyrw", true);
        }

        // Repeats onClick's "104" conditions: the copy-reply path requests red packet code "9" and
        // the copy-fucha path requests "24". Every other path shows the success count and closes
        // all activities at once, on the UI thread.
        if ("104".equals(car_type) && !StringUtil.isNullOrEmpty(informReplyWork)) {
            //转抄
            showRed("9");
        } else if ("104".equals(car_type) && !StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)) {
            //转抄附查
            showRed("24");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.shortgmsg(getApplicationContext(), "" + messageSucess + "条分享成功");
                    ActivityCollector.finishAll();
                }
            });
        }
    }

    /**
     * Reads project_group_id from preferences and calls isCreateRewordOrder with the given code
     * and car_id on every call, reusing listeners set up on the first call.
     */
    private void showRed(String red_s) {
        final String project_group_id = SpUtils.getInstance(context).get(
                "project_group_id", null);
        // RedPaperUtil and both listeners are created only on the first call and reused
        // afterwards. The activities close only from the data change listener. When back is not 1,
        // no red packet is shown and RedPaperUtil calls that listener at once.
        if (redPaperUtil == null) {
            redPaperUtil = new RedPaperUtil(context);
            redPaperUtil
                    .setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                        @Override
                        public void OnRedPaperDataChange(String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.shortgmsg(getApplicationContext(), "" + messageSucess + "条分享成功");
                                    ActivityCollector.finishAll();
                                }
                            });

                        }

                    });
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                @Override
                public void onIsCreateRewordOrder(String back, String money) {
                    UtilLog.e("tag", "走过创建");
                    // back is parsed as an integer, and only 1 opens the red packet popup anchored
                    // on ll_main.
                    if (1 == Integer.parseInt(back)) {
                        UtilLog.e("tag", "可以创建");
                        redPaperUtil.context = context;
                        redPaperUtil
                                .showRedPaperPW(context,
                                        ll_main);
                    }
                }
            });

        }
        redPaperUtil.isCreateRewordOrder(context, project_group_id, red_s, car_id);
    }

}
