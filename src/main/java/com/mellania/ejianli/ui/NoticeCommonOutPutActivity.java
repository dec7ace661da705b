/*
 * Shows one notice for review and sign-off, and lets the user attach photos, sign, write an
 * opinion and submit one of several outcomes. onCreate reads the launching Intent, binds the views
 * and listeners, and fills the screen. The shown images come from two sources. Server images in
 * outputMimes are added first, and local picks follow. pictureFilePathList mirrors the image
 * strip, upLoadFilePathList holds the local picks and deleteNetIdList holds the ids of removed
 * server images. Each submit sends these lists with picPath and the opinion text through
 * InformModel. On success, showRed runs the RedPaperUtil flow, which ends by posting a track,
 * returning RESULT_OK with the notice id and finishing.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.InformDetailsResult;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ReplyFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.BaseModel;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.inform.CommonInformReplyZhuanqianListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeCommonOutPutActivity extends BaseActivity {

    private TextView tv_inform_detail_content;
    private EditText edt_detail_content;
    /**
     * Server-side images that were passed in through the Intent. They sit at the front of the
     * image strip, so the index of a server image in this list is also its view index. Removing
     * one on long-press keeps the two aligned.
     */
    private ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> outputMimes;
    private TextView tv_zongjian_xiaoxiang;
    private TextView tv_gongchengsh_pass;

    /**
     * Request codes for startActivityForResult. They must stay distinct from each other and from
     * TO_MARK_PIC (5), because onActivityResult tells results apart only by these values.
     */
    private final static int TO_PICK_PHOTO = 1;// 选择图片
    private final static int TO_SIGN = 6; // 签名

    private String user_id;


    private List<File> signFile = new ArrayList<>();
    /**
     * Holds only the paths picked or marked in this session. Server URLs are never added here, so
     * its indices sit behind pictureFilePathList by outputMimes.size().
     */
    private List<String> upLoadFilePathList = new ArrayList<>();//选择要上传的图片路径集合
    /**
     * Every image currently shown, in view order: server URLs first, then local paths. Each strip
     * view's tag is its index into this list.
     */
    private List<String> pictureFilePathList = new ArrayList<>(); // 图片路径集合

    /**
     * Ids of server images the user deleted. The submit calls send this list as one string in
     * ArrayList.toString form, e.g. "[12, 15]", or "[]" when nothing was removed.
     */
    private List<String> deleteNetIdList = new ArrayList<>();//待删除文件的id，
    private LinearLayout ll_inform_img_list;
    private HorizontalScrollView hsv_img_list;
    /**
     * Used only to defer the strip's scroll-to-end until after a new thumbnail has been added.
     */
    private Handler handler = new Handler();
    private ImageView iv_inform_add_img;
    private String currentUserId;
    private BitmapUtils bitmapUtils;
    private TextView tv_num_ziliao;
    private ImageView iv_sign;
    private TextView tv_reject;
    private TextView tv_unit_name;
    private TextView tv_group_name;
    private TextView tv_management;
    private ImageView iv_sign_icon;
    private LinearLayout ll_main;
    private String car_title;
    private String car_group_id;
    private String unit_name;
    private Dialog selectDialog;
    private String sign_recheck;
    private String output_user;
    private String recheck_user;
    private String recheck_content;
    private String company_name;
    private String ziliao_num;
    private String status;
    private String extra_notice_id;
    private String project_group_name;
    /**
     * Local path of the signature image. It is set by the getSignature callback or by a TO_SIGN
     * result, and isLegal blocks most submits while it is empty.
     */
    private String picPath;
    private String userLevel;
    private RedPaperUtil redPaperUtil;
    private String reply_time;
    private String url;

    /**
     * Selects the track code that showRed posts: 1 posts "14", 0 posts "3", and any other value
     * posts nothing and leaves the screen open. Defaults to 0 when the extra is absent.
     */
    private int notice_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_output_common);
        ActivityCollector.addActivity(this);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    /**
     * Copies the launch extras into fields; any missing string extra stays null. userLevel comes
     * from shared preferences, not from the Intent, and initDatas later parses it as an integer.
     */
    private void fetchIntent() {
        SpUtils.getInstance(context).get("project_name", "");
        Intent intent = getIntent();
        reply_time = intent.getStringExtra("reply_time");
        ziliao_num = intent.getStringExtra("ziliao_num");
        status = intent.getStringExtra("status");
        extra_notice_id = intent.getStringExtra("extra_notice_id");
        company_name = intent.getStringExtra("name");
        project_group_name = intent.getStringExtra("project_group_name");
        user_id = intent.getStringExtra("user_id");
        recheck_content = intent.getStringExtra("recheck_content");
        outputMimes = (ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes>) intent.getSerializableExtra("outputMimes");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        sign_recheck = intent.getStringExtra("sign_recheck");
        recheck_user = intent.getStringExtra("recheck_user");
        output_user = intent.getStringExtra("output_user");

        userLevel = SpUtils.getInstance(context).get("userlevel", "");
        notice_type = intent.getIntExtra("notice_type",0);
    }

    private void bindViews() {
        edt_detail_content = (EditText) findViewById(R.id.edt_detail_content);
        tv_num_ziliao = (TextView) findViewById(R.id.tv_num_ziliao);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);//图片容器
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);//图片列表滚动条
        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
        tv_management = (TextView) findViewById(R.id.tv_management);

        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_gongchengsh_pass = (TextView) findViewById(R.id.tv_gongchengsh_pass);
        tv_zongjian_xiaoxiang = (TextView) findViewById(R.id.tv_zongjian_xiaoxiang);
    }

    /**
     * Wires the signature, add-image and three submit buttons. Each submit passes the same data:
     * the id, all shown image paths, the signature path, the opinion text and the deleted server
     * ids. Only the final boolean and the endpoint differ between them.
     */
    private void bindListeners() {
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignature();
            }
        });
        //图片上传
        iv_inform_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImagePicker();
            }
        });

        //不通过
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject path: the boolean true is passed here, while the pass and director
                // actions pass false. The endpoint depends on which of the two mutually exclusive
                // buttons initDatas made visible. The fucha request is used when the engineer-pass
                // button shows, and the xiaoxiang request otherwise.
                if (isLegal()) {
                    if (tv_gongchengsh_pass.getVisibility() == View.VISIBLE) {
                        InformModel.requestCommonFucha(context, extra_notice_id, pictureFilePathList, picPath,
                                edt_detail_content.getText().toString(), deleteNetIdList.toString(), true, new OnRequestSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        showRed(extra_notice_id, "24");
                                    }
                                });
                    } else {
                        InformModel.requestCommonXiaoxiang(context, extra_notice_id, pictureFilePathList, picPath,
                                edt_detail_content.getText().toString(), deleteNetIdList.toString(), true, new OnRequestSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        showRed(extra_notice_id, "24");
                                    }
                                });
                    }
                }
            }
        });
        //"工程师确认合格"：选择自己销项或由负责人销项
        tv_gongchengsh_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two-option dialog is built on the first click and reused afterward. Its item
                // listener therefore reads the field values current at click time, not at creation
                // time.
                if (selectDialog == null) {
                    List<String> dataList = new ArrayList<>();
                    dataList.add("自己销项");
                    dataList.add("由负责人销项");
                    selectDialog = Util.createSelectDialog(context, "提示", dataList, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDialog.dismiss();
                            // Option 0 submits the xiaoxiang request straight away without running
                            // isLegal. Option 1 validates first, then hands the data to another
                            // screen instead of submitting here.
                            if (position == 0) {
                                InformModel.requestCommonXiaoxiang(context, extra_notice_id, pictureFilePathList, picPath,
                                        edt_detail_content.getText().toString(), deleteNetIdList.toString(), false, new OnRequestSuccessListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                showRed(extra_notice_id, "24");
                                            }
                                        });
                            } else {
                                if (isLegal()) {
                                    Intent intent = new Intent(context, CommonInformReplyZhuanqianListActivity.class);
                                    intent.putExtra("car_title", car_title);
                                    intent.putExtra("car_type", "104");
                                    intent.putExtra("car_id", "" + extra_notice_id);
                                    intent.putExtra("car_group_id", car_group_id);
                                    intent.putExtra("car_content", edt_detail_content.getText().toString().trim());
                                    intent.putExtra("informXiaoxiangSignPicPath", picPath);

                                    // The unit id is read from shared preferences at click time
                                    // and forwarded, so the next screen does not need to look it
                                    // up itself.
                                    String unitId = SpUtils.getInstance(NoticeCommonOutPutActivity.this.context).getString("unit_id", "");
                                    intent.putExtra("unitId", unitId);
                                    // 只传本地新选的图片
                                    List<String> informUpLoadFilePathList = new ArrayList<>();
                                    // Filters out any entry that starts with "http", so only paths
                                    // of local files are handed to the next screen.
                                    for (String filePath : upLoadFilePathList) {
                                        if (!filePath.startsWith("http"))
                                            informUpLoadFilePathList.add(filePath);
                                    }
                                    intent.putExtra("informUpLoadFilePathList", (Serializable) informUpLoadFilePathList);
                                    // The deleted-id extra is added only when deletions exist, so
                                    // with no deletions the key is absent rather than holding
                                    // "[]".
                                    if (Util.isListNotNull(deleteNetIdList)) {
                                        intent.putExtra("informDelMimeIds", deleteNetIdList.toString());
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
                Util.showDialog(selectDialog, context);
            }
        });
        //"总监已销项"销项
        tv_zongjian_xiaoxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Director action: submits with false and no isLegal check. This button is visible
                // whenever the engineer-pass button is hidden.
                InformModel.requestCommonXiaoxiang(context, extra_notice_id, pictureFilePathList, picPath,
                        edt_detail_content.getText().toString(), deleteNetIdList.toString(), false, new OnRequestSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                showRed(extra_notice_id, "24");
                            }
                        });
            }
        });
    }

    /**
     * Asks RedPaperUtil whether the server allows a reward order for this notice, using the given
     * red_type and the stored project_group_id. The util and its two listeners are created on the
     * first call only, and later calls reuse them. A data-change callback posts a track and, once
     * it finishes, returns RESULT_OK with "notice_id" and closes the screen.
     */
    private void showRed(final String extra_notice_id, String red_type) {
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

        if (redPaperUtil == null) {
            redPaperUtil = new RedPaperUtil(context);
            redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                @Override
                public void OnRedPaperDataChange(String flag) {
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    if (notice_type == 1) {
                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "14", extra_notice_id, new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean isFinishActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("notice_id", "" + extra_notice_id);
                                setResult(Activity.RESULT_OK, intent);
                                NoticeCommonOutPutActivity.this.finish();
                            }
                        });

                    } else if (notice_type == 0) {
                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "3", extra_notice_id, new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean isFinishActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("notice_id", "" + extra_notice_id);
                                setResult(Activity.RESULT_OK, intent);
                                NoticeCommonOutPutActivity.this.finish();
                            }
                        });
                    }
                }
            });
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                @Override
                public void onIsCreateRewordOrder(String flag, String message) {
                    UtilLog.e("tag", "走过创建");
                    // flag must be numeric text, since it is parsed as an int. Only 1 shows the
                    // popup, anchored to ll_main; any other number does nothing here.
                    if (1 == Integer.parseInt(flag)) {
                        UtilLog.e("tag", "可以创建");
                        redPaperUtil.context = context;
                        redPaperUtil.showRedPaperPW(context, ll_main);
                    }
                }
            });
        }
        // Runs on every call. It is the step that starts the create-check, which in turn drives
        // both listeners above.
        redPaperUtil.isCreateRewordOrder(context, project_group_id, red_type, extra_notice_id);
    }

    //显示图片选择器
    private void ShowImagePicker() {
        // The result comes back under TO_PICK_PHOTO in the "picker_result" string list. The
        // boolean flags are passed to Util unchanged.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO, true, true);
    }

    private static final int TO_MARK_PIC = 5;

    /**
     * Ignores cancelled results and results without data. A single picked photo prompts "mark
     * it?": "否" adds it as is, while "是" opens BasePicMarkActivity and adds the marked copy later
     * under TO_MARK_PIC. Two or more picked photos are added directly without any prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            upLoadFilePathList.add(path);
                                            addPictureImageView(path);
                                        }
                                    }, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);
                                        }
                                    }
                            );
                        } else {
                            for (String path : selectPicPathList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path);
                            }
                        }
                    }
                    break;
                case TO_MARK_PIC:
                    // The mark screen returns a list, and only its first entry is used; the
                    // original unmarked path is never added to either list.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_SIGN:
                    // Same outcome as the getSignature callback: store the path, then show it in
                    // iv_sign_icon.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                    break;
            }
        }
    }

    /**
     * Must run after fetchIntent and bindViews. bitmapUtils is created before the server images
     * are added, because addPictureImageView uses it for http paths. Server images are added here
     * first, which fixes their front positions in the strip.
     */
    private void initDatas() {
        setBaseTitle("销项通知单");
        currentUserId = SpUtils.getInstance(context).getString("user_id", "");
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        if (Util.isListNotNull(outputMimes)) {
            for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : outputMimes) {
                addPictureImageView(file.mime);
            }
        }
        if (!StringUtil.isNullOrEmpty(recheck_content)) {
            edt_detail_content.setText(recheck_content);
        }
        tv_num_ziliao.setText(ziliao_num);
        unit_name = SpUtils.getInstance(context).get("unit_name", "");
        tv_unit_name.setText(unit_name);
        tv_group_name.setText(project_group_name);
        // userLevel is parsed as an integer. The value 3 selects the engineer signature label, and
        // every other number selects the project-lead label.
        if (Integer.parseInt(userLevel) == 3) {
            tv_management.setText("工程师（签名）:");
        } else {
            tv_management.setText("项目负责人（签名）:");
        }


        //设置总监销项按钮和工程师合格按钮的显示
        if (Util.parseInt(status) == 0 || Util.parseInt(status) == 4 ||
                Util.parseInt(status) == 5 || Util.parseInt(status) == 2) {
            if (currentUserId.equals(user_id) && (!"1".equals(userLevel) && !"2".equals(userLevel))) {
                tv_zongjian_xiaoxiang.setVisibility(View.GONE);
                tv_gongchengsh_pass.setVisibility(View.VISIBLE);//显示工程师合格按钮
            } else {
                tv_zongjian_xiaoxiang.setVisibility(View.VISIBLE);
                tv_gongchengsh_pass.setVisibility(View.GONE);
            }
        } else {
            tv_zongjian_xiaoxiang.setVisibility(View.VISIBLE);
            tv_gongchengsh_pass.setVisibility(View.GONE);
        }

    }

    /**
     * 新加图片到集合
     *
     * @param picPath 图片路径
     */
    private void addPictureImageView(String picPath) {
        // Appends a 60dp square thumbnail with a 10dp right margin to the strip and records the
        // path. The view's tag is the path's index, which the delete handler later uses to find
        // the list entries and the child view. Paths starting with "http" load through
        // bitmapUtils; others load from the local file through ImageLoader.
        pictureFilePathList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));

        params.rightMargin = Util.dip2px(context, 10);
        //从本地读取图片
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        //网络图片从网络读取
        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        ll_inform_img_list.addView(view, params);
        // Posted rather than called directly, so the scroll to the right end runs after addView
        // has returned and the new child can be reached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_img_list.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(pictureFilePathList.size() - 1);
        //长按删除
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Local images can always be deleted. Server images can be deleted only while the
                // add button is visible and only by the user who uploaded them; otherwise the
                // long-press is consumed and nothing happens.
                if (!picPath.startsWith("http")) {
                    new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tag is read when "是" is clicked, not when the long-press began,
                            // so it reflects any renumbering from earlier deletions.
                            int index = (int) view.getTag();
                            String filePath = pictureFilePathList.get(index);
                            //涉及到删除图是否标记过情况
                            File file = new File(filePath);
                            // Files whose name starts with "1_" are matched by name rather than by
                            // index. For "1_abc.jpg", the text before the first dot is split on
                            // "_" to give ["1", "abc"]. Every upload path containing "abc" is then
                            // removed, with i-- keeping the loop from skipping the element that
                            // shifts into place.
                            if (file.getName().startsWith("1_")) {
                                String[] picNameArr = file.getName().split("\\.")[0].split("_");
                                for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                    String name = upLoadFilePathList.get(i);
                                    if (name.contains(picNameArr[1])) {
                                        upLoadFilePathList.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                // Converts a strip index to an upload index by skipping the server
                                // images in front. With 2 server images, the local image at strip
                                // index 3 is upload index 1.
                                if (Util.isListNotNull(outputMimes)) {//服务器图片排在前面，下标需减去其数量
                                    upLoadFilePathList.remove(index - outputMimes.size());
                                } else {
                                    upLoadFilePathList.remove(index);
                                }
                            }
                            // The view and the path are both removed at the same index, so the
                            // strip and pictureFilePathList stay aligned.
                            ll_inform_img_list.removeViewAt(index); // 删除对应序号的view
                            pictureFilePathList.remove(index); // 从图片集合里面删除对应的图片
                            // 刷新view的tag
                            for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                ll_inform_img_list.getChildAt(i).setTag(i);
                            }
                        }
                    }).show();
                } else {
                    if (iv_inform_add_img.getVisibility() != View.VISIBLE) {
                        return true;
                    }
                    // index refers to a server image here, so it indexes outputMimes directly;
                    // final lets the dialog callback capture it.
                    final int index = (int) view.getTag();
                    //是否是自己上传的文件
                    String user_id = outputMimes.get(index).user_id;
                    if (!currentUserId.equals(user_id)) {
                        return true;
                    }

                    new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String s = pictureFilePathList.get(index);
                            NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes currentNetFile = outputMimes.get(index);
                            // The id is recorded before the entry is removed, so the next submit
                            // tells the server which stored image to delete.
                            deleteNetIdList.add(currentNetFile.extra_notice_mime_id + "");

                            outputMimes.remove(index);
                            ll_inform_img_list.removeViewAt(index); // 删除对应序号的view
                            pictureFilePathList.remove(index); // 从图片集合里面删除对应的图片
                            // 刷新view的tag
                            for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                ll_inform_img_list.getChildAt(i).setTag(i);
                            }
                        }
                    }).show();
                }
                return true;
            }
        });
    }

    /**
     * 校验签名和复查意见是否填写
     */
    private boolean isLegal() {
        // The signature is checked before the opinion, so only one toast shows and it names the
        // first missing item. An opinion made of whitespace only counts as empty.
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(picPath)) {
            Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNullOrEmpty("" + edt_detail_content.getText().toString().trim())) {
            Toast.makeText(context, "复查意见不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 签字
     */
    private void getSignature() {
        // The success callback stores the returned path as the signature and displays it from the
        // local file. The returned request handlers are passed to addXUtilThreadList.
        List<HttpHandler> httpHandlerList = BaseModel.getSignature(this, TO_SIGN, new OnRequestSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                picPath = result;
                ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
            }
        });
        addXUtilThreadList(httpHandlerList);
    }

    /**
     * List adapter for reply entries. Each row shows the replier's name and text, plus one link
     * per file category that the reply's attachments contain.
     */
    class MyAdapter extends BaseListAdapter<InformDetailsResult.Reply> {
        public MyAdapter(Context context, List<InformDetailsResult.Reply> list) {
            super(context, list);
        }

        /**
         * Reuses convertView and its ViewHolder when present. The visibility and click listeners
         * are set again on every bind, so a recycled row never keeps the previous reply's files.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_inform_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_rely_tag);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_rely_content);

                viewHolder.tv_img_list = (TextView) convertView.findViewById(R.id.tv_reply_img_list);
                viewHolder.tv_shipin_list = (TextView) convertView.findViewById(R.id.tv_reply_shipin_list);
                viewHolder.tv_yinpin_list = (TextView) convertView.findViewById(R.id.tv_reply_yinpin_list);

                viewHolder.tv_word_list = (TextView) convertView.findViewById(R.id.tv_reply_word_list);
                viewHolder.tv_pdf_list = (TextView) convertView.findViewById(R.id.tv_reply_pdf_list);
                viewHolder.tv_xls_list = (TextView) convertView.findViewById(R.id.tv_reply_xls_list);
                viewHolder.ll_file_list = (LinearLayout) convertView.findViewById(R.id.ll_reply_file_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            InformDetailsResult.Reply reply = list.get(position);
            if (!StringUtil.isNullOrEmpty(reply.name)) {
                viewHolder.tv_tag.setText(reply.name + "回复内容:");
            } else {
                viewHolder.tv_tag.setText("回复内容:");
            }
            viewHolder.tv_content.setText(reply.reply_content);


            final ArrayList<ReplyFile> imgList = new ArrayList<>();
            final List<ReplyFile> shipinList = new ArrayList<>();
            final List<ReplyFile> yinpinList = new ArrayList<>();
            final List<ReplyFile> wordList = new ArrayList<>();
            final List<ReplyFile> pdfList = new ArrayList<>();
            final List<ReplyFile> xlsList = new ArrayList<>();

            // Sorts attachments by type code: 1, 2, 3, 4, 5 and 9 each go to their own list, and
            // any other code is dropped. ll_file_list shows whenever replyMimes is non-empty, even
            // if every code was dropped.
            if (reply.replyMimes != null && reply.replyMimes.size() > 0) {
                for (ReplyFile myFile : reply.replyMimes) {
                    switch (myFile.type) {
                        case 1:
                            imgList.add(myFile);
                            break;
                        case 2:
                            shipinList.add(myFile);
                            break;
                        case 3:
                            yinpinList.add(myFile);
                            break;
                        case 4:
                            wordList.add(myFile);
                            break;
                        case 5:
                            pdfList.add(myFile);
                            break;
                        case 9:
                            xlsList.add(myFile);
                            break;
                    }
                }
                viewHolder.ll_file_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_file_list.setVisibility(View.GONE);
            }


            // Each category link is visible only when its list has at least one file.
            if (imgList.size() > 0) {
                viewHolder.tv_img_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_img_list.setVisibility(View.GONE);
            }

            if (shipinList.size() > 0) {
                viewHolder.tv_shipin_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_shipin_list.setVisibility(View.GONE);
            }
            if (yinpinList.size() > 0) {
                viewHolder.tv_yinpin_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_yinpin_list.setVisibility(View.GONE);
            }

            if (pdfList.size() > 0) {
                viewHolder.tv_pdf_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_pdf_list.setVisibility(View.GONE);
            }

            if (wordList.size() > 0) {
                viewHolder.tv_word_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_word_list.setVisibility(View.GONE);
            }

            if (xlsList.size() > 0) {
                viewHolder.tv_xls_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_xls_list.setVisibility(View.GONE);
            }

            // Builds parallel name and URL lists from this row's files and opens the file list
            // with a category number. The numbers used are img 0, shipin 1, yinpin 2, word 3, pdf
            // 4 and xls 5, which differ from the type codes (word 4, pdf 5, xls 9).
            viewHolder.tv_img_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : imgList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 0, urlList, nameList);
                }
            });

            viewHolder.tv_shipin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : shipinList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 1, urlList, nameList);
                }
            });
            viewHolder.tv_yinpin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : yinpinList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 2, urlList, nameList);
                }
            });
            viewHolder.tv_pdf_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : pdfList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 4, urlList, nameList);
                }
            });
            viewHolder.tv_word_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : wordList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 3, urlList, nameList);
                }
            });
            viewHolder.tv_xls_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlList = new ArrayList<String>();
                    for (ReplyFile file : xlsList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }
                    Util.openFileListActivity(context, 5, urlList, nameList);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_tag;
            TextView tv_content;
            TextView tv_img_list;
            TextView tv_shipin_list;
            TextView tv_yinpin_list;
            TextView tv_word_list;
            TextView tv_pdf_list;
            TextView tv_xls_list;
            LinearLayout ll_file_list;
        }
    }
}
