/*
 * Builds and sends a new patrol plan from a title, content text, linked projects, recipient
 * groups, a start time, one of four plan types and optional photos. onCreate binds the views,
 * reads the login token and an optional preset project from the intent, wires the click handlers,
 * starts location updates and preselects the first type. Project and group choices come back from
 * child activities through onActivityResult, which stores them in fields and shows their names.
 * Photos from the picker, the gallery or the camera go into photoPaths and the thumbnail strip;
 * camera shots are first watermarked with the address from the latest location fix. submit checks
 * the inputs and posts a multipart request with the Authorization header, and closes the screen
 * when the server reports success.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.qhj.ProjectListBean;
import com.mellania.ejianli.bean.qhj.QhInspectionGroupListBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.TimePickerView;
import com.prironor.photopicker.PhotoPickerActivity;
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the AMap location listener, so each location fix arrives in onLocationChanged on
 * this instance.
 */
public class NewAddPatrolPlanActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_special)
    ImageView ivSpecial;
    @BindView(R.id.iv_regular)
    ImageView ivRegular;
    @BindView(R.id.iv_irregular)
    ImageView ivIrregular;
    @BindView(R.id.iv_weekend)
    ImageView ivWeekend;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @BindView(R.id.tv_about_project)
    TextView tvAboutProject;
    @BindView(R.id.tv_add_group)
    TextView tvAddGroup;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    /**
     * Login token read from SpUtils; it is sent unchanged as the Authorization header and is null
     * when nothing is stored under "token".
     */
    private String token;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the result sources apart by
     * these values.
     */
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;
    private static final int PICK_PHOTO = 4;
    private static final int CHANGE_PROJECT = 2;
    private static final int CHANGE_GROUP = 3;

    /**
     * Local paths of the chosen photos, kept in the same order as the thumbnails in llPhotoList;
     * submit turns each path into a file.
     */
    private List<String> photoPaths = new ArrayList<String>();
    /**
     * Rebuilt from photoPaths on every submit and handed to the multipart request as the "files"
     * part.
     */
    private List<File> addFiles = new ArrayList<File>();
    /**
     * Output file for the camera intent; its path is saved across activity recreation so the shot
     * can still be found on return.
     */
    private File mTmpFile;
    /**
     * Start time as produced by TimeTools.createTime, or a seconds string when the user confirms
     * without changing the picker; submit refuses to send while it is empty.
     */
    private String startTime;
    private String endTime;
    /**
     * Projects returned by the project screen; entries with isCheck set are the linked ones.
     */
    private List<ProjectListBean.ProjectBean> projectList = new ArrayList<ProjectListBean.ProjectBean>();
    private List<QhInspectionGroupListBean.GroupBean> groupList = new ArrayList<QhInspectionGroupListBean.GroupBean>();
    /**
     * Preset project from the intent; when set, it replaces any selection from projectList in
     * submit.
     */
    private String project_group_id;
    private String project_group_name;
    /**
     * Integer ids rebuilt on each submit; their toString form, such as "[3, 8]", is what gets
     * sent.
     */
    private List<Integer> projectIds = new ArrayList<Integer>();
    private List<Integer> groupIds = new ArrayList<Integer>();
    /**
     * Plan type code "1" to "4", chosen by the four type icons; "1" matches the icon selected in
     * onCreate.
     */
    private String type = "1";
    /**
     * Last address from a successful location fix; camera watermarks use it, and it stays empty
     * until the first fix.
     */
    private String address = "";
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * The camera file path is restored before the layout is set, so a camera result that arrives
     * after recreation still has mTmpFile.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        setViewLoad(R.layout.activity_new_inspection_plan, R.id.rl_top, R.id.scroll_view);
        ButterKnife.bind(this);
        // fetchIntent must run before setListener, which reads project_group_name to decide
        // whether the project chooser or a fixed label is shown.
        fetchIntent();
        setListener();
        initMap();
        // Shows the default type "1" as selected so the highlighted icon agrees with the initial
        // value of type.
        setTypeSelect(ivRegular);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target path is saved; photo lists and selections are not put in the
        // bundle.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * 选中巡检计划类型效果
     */
    private void setTypeSelect(ImageView imageView) {
        // Clears all four icons and then selects the given one, so exactly one type icon is
        // highlighted at a time.
        ivSpecial.setSelected(false);
        ivRegular.setSelected(false);
        ivIrregular.setSelected(false);
        ivWeekend.setSelected(false);
        imageView.setSelected(true);
    }

    /**
     * 获取意图的信息
     */
    private void fetchIntent() {
        // Reads the token with a null default; a missing token gives a null Authorization header
        // in submit.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = getIntent().getStringExtra("project_group_id");
        project_group_name = getIntent().getStringExtra("project_group_name");
    }

    /**
     * 设置监听
     */
    private void setListener() {
        rlBack.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvAboutProject.setOnClickListener(this);
        // With no preset project the user must pick projects; with one, the chooser is hidden and
        // the name is shown as fixed text, which also makes tvProject pass the non-empty check in
        // submit.
        if (TextUtils.isEmpty(project_group_name)) {
            tvAboutProject.setVisibility(View.VISIBLE);
        } else {
            tvAboutProject.setVisibility(View.GONE);
            tvProject.setVisibility(View.VISIBLE);
            tvProject.setText("关联项目：" + project_group_name);
        }
        tvAddGroup.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        ivSpecial.setOnClickListener(this);
        ivRegular.setOnClickListener(this);
        ivIrregular.setOnClickListener(this);
        ivWeekend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then deals only with this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_time:
                showTimePicker(1);
                break;
            case R.id.iv_take_photo:
                // Opens the photo picker in select mode 1 with the camera button shown; the limit
                // of 9 applies to each pick, and later picks append to the photos already chosen.
                int selectedMode = 1;
                boolean showCamera = true;// 显示拍照按钮
                int maxNum = 9;// 最大数量
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_send:
                submit();
                break;
            // Each type icon writes its code into type and moves the highlight; type is only read
            // when submit builds the request.
            case R.id.iv_regular:
                type = "1";
                setTypeSelect(ivRegular);
                break;
            case R.id.iv_irregular:
                type = "2";
                setTypeSelect(ivIrregular);
                break;
            case R.id.iv_special:
                type = "3";
                setTypeSelect(ivSpecial);
                break;
            case R.id.iv_weekend:
                type = "4";
                setTypeSelect(ivWeekend);
                break;
            // Sends the current project list to the chooser only when it is non-empty, so a first
            // visit gets no extra.
            case R.id.tv_about_project:
                Intent addProjectIntent = new Intent(this, AddProjectActivity.class);
                if (projectList != null && projectList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectList", (Serializable) projectList);
                    addProjectIntent.putExtras(bundle);
                }
                startActivityForResult(addProjectIntent, CHANGE_PROJECT);
                break;
            // Same pattern for groups: the current list is sent only when it is non-empty, and the
            // result comes back under CHANGE_GROUP.
            case R.id.tv_add_group:
                Intent addGroupIntent = new Intent(this, NewAddGroupActivity.class);
                if (groupList != null && groupList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groupList", (Serializable) groupList);
                    addGroupIntent.putExtras(bundle);
                }
                startActivityForResult(addGroupIntent, CHANGE_GROUP);
                break;
        }
    }

    /**
     * 一些提交的判断和请求
     */
    private void submit() {
        // Checks run in this order and stop at the first empty field, showing one toast; title and
        // content are trimmed, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标题不能为空！");
        } else if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "内容不能为空！");
        } else if (TextUtils.isEmpty(tvProject.getText().toString().trim())) {
            // The project and group checks read the text shown in the views, not the lists, so
            // they pass as soon as a name is shown.
            ToastUtils.shortgmsg(this, "关联项目不能为空！");
        } else if (TextUtils.isEmpty(tvGroup.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "发送小组不能为空！");
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtils.shortgmsg(this, "开始时间不能为空！");
        } else {
            Map<String, String> mParams = new HashMap<String, String>();
            // 重新提交时不重复累加
            projectIds.clear();
            groupIds.clear();
            addFiles.clear();
            // A preset project id wins; otherwise only projects with isCheck set are linked.
            // Integer.parseInt throws NumberFormatException for an id that is not a number, and
            // that exception leaves submit before any request is sent.
            if (TextUtils.isEmpty(project_group_id)) {
                for (int i = 0; i < projectList.size(); i++) {
                    if (projectList.get(i).isCheck) {
                        projectIds.add(Integer.parseInt(projectList.get(i).project_group_id));
                    }
                }
            } else {
                projectIds.add(Integer.parseInt(project_group_id));
            }
            // Every returned group is used, with no isCheck filter, unlike the projects.
            for (int i = 0; i < groupList.size(); i++) {
                groupIds.add(Integer.parseInt(groupList.get(i).patrol_plan_group_id));
            }
            // List.toString gives the bracketed form, so ids 5 and 12 are sent as "[5, 12]".
            mParams.put("project_group_ids", projectIds.toString());
            mParams.put("patrol_plan_group_ids", groupIds.toString());
            mParams.put("title", edtDesc.getText().toString().trim());
            mParams.put("content", edtContent.getText().toString().trim());
            mParams.put("start_time", startTime);
            mParams.put("type", type);
            // Builds one File per stored path; an empty photoPaths sends an empty file list.
            for (int j = 0; j < photoPaths.size(); j++) {
                addFiles.add(new File(photoPaths.get(j)));
            }
            // The progress dialog stays up until either the error listener or the response
            // listener dismisses it.
            final Dialog dialog = Util.createProgressDialog(context, "正在新建");
            dialog.show();
            // A new Volley queue is created for each submit and the request is added to it at the
            // end.
            RequestQueue mQueue = Volley.newRequestQueue(context);
            /** 构造自己改写的网络访问 */
            MultipartRequest request = new MultipartRequest(ConstantUtils.addPatrolPlan,
                    new Response.ErrorListener() {

                        // On a network error the dialog is closed and a toast asks the user to
                        // check the connection; the screen stays open so the form can be sent
                        // again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                            dialog.dismiss();
                        }
                    }, new Response.Listener<Object>() {

                        @Override
                        public void onResponse(Object response) {
                            // The response body is parsed as JSON; only errcode "200" counts as
                            // success, and it closes the screen.
                            UtilLog.e("tag", "返回的结果" + response);
                            dialog.dismiss();
                            // The dialog is already dismissed before parsing, so a body that is
                            // not JSON or lacks errcode or msg is ignored with no toast.
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                String errCode = json.getString("errcode");
                                String msg = json.getString("msg");
                                if ("200".equals(errCode)) {
                                    ToastUtils.imgmsg(context, "新建成功", true);
                                    finish();

                                } else {
                                    ToastUtils.imgmsg(context, "新建失败", false);
                                }
                            } catch (Exception e) {

                            }

                        }
                    }, "files", addFiles, mParams) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The stored token is sent as the whole Authorization header value, with no
                    // prefix added.
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            // Volley runs the request in the background and calls the listeners above on
            // completion.
            mQueue.add(request);
        }

    }

    /**
     * Project and group results are matched on both the request code and a result code of 2, the
     * value of CHANGE_PROJECT. Media results need RESULT_OK, with a separate branch for a camera
     * result that carries no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHANGE_PROJECT && resultCode == CHANGE_PROJECT) {
            // The returned list replaces projectList entirely, and later submits read it.
            projectList = (List<ProjectListBean.ProjectBean>) data
                    .getSerializableExtra("projectList");
            // Joins the names of the checked projects with " / ": checked names A and B give "A /
            // B", and no checked names give an empty string.
            String company = "";
            for (int i = 0; i < projectList.size(); i++) {
                if (projectList.get(i).isCheck) {
                    if (TextUtils.isEmpty(company)) {
                        company = company + projectList.get(i).name;
                    } else {
                        company = company + " / " + projectList.get(i).name;
                    }
                }
            }
            // Colours each slash red and bold. For "A / B", indexOf finds the slash at 2, spans
            // [2, 3) are set, the loop moves bStart to 3, indexOf returns -1 and the loop ends.
            SpannableStringBuilder builderTitle = new SpannableStringBuilder(company);
            for (int bStart = 0; bStart < company.length(); bStart++) {
                bStart = company.indexOf("/", bStart);
                if (bStart < 0) {
                    break;
                }
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.bg_red));
                builderTitle.setSpan(redSpan, bStart, bStart + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderTitle.setSpan(new StyleSpan(Typeface.BOLD), bStart, bStart + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvProject.setText(builderTitle);
            // The label is hidden when no project is checked, and that also makes the project
            // check in submit fail.
            if (TextUtils.isEmpty(tvProject.getText().toString())) {
                tvProject.setVisibility(View.GONE);
            } else {
                tvProject.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == CHANGE_GROUP && resultCode == CHANGE_PROJECT) {
            // The returned group list replaces groupList; every group in it is named and later
            // sent by submit.
            groupList = (List<QhInspectionGroupListBean.GroupBean>) data
                    .getSerializableExtra("groupList");
            // Joins all group names with " / " and highlights the slashes in the same way as the
            // project names.
            String group = "";
            for (int i = 0; i < groupList.size(); i++) {
                if (TextUtils.isEmpty(group)) {
                    group = group + groupList.get(i).group_name;
                } else {
                    group = group + " / " + groupList.get(i).group_name;
                }
            }
            SpannableStringBuilder builderTitle = new SpannableStringBuilder(group);
            for (int bStart = 0; bStart < group.length(); bStart++) {
                bStart = group.indexOf("/", bStart);
                if (bStart < 0) {
                    break;
                }
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.bg_red));
                builderTitle.setSpan(redSpan, bStart, bStart + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderTitle.setSpan(new StyleSpan(Typeface.BOLD), bStart, bStart + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvGroup.setText(builderTitle);
        } else if (resultCode == RESULT_OK && null != data) {
            // This branch needs both RESULT_OK and a non-null data intent.
            switch (requestCode) {
                case TO_XIANGCE:
                    // TO_XIANGCE handles an image picked through ACTION_PICK; the path from
                    // AlbumUtils is added only if the file exists, otherwise a toast is shown and
                    // the method returns.
                    String path = AlbumUtils.getAlbumPath(data, context);
                    File xiangceFile = new File(path);
                    if (!xiangceFile.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件路径不存在！");
                        return;
                    }
                    photoPaths.add(path);
                    addPicToList(path);
                    break;
                // TO_ZHAOXIANGJI handles a camera shot written to mTmpFile; the watermark is drawn
                // with the current address, and its callback returns the path that is stored.
                case TO_ZHAOXIANGJI:
                    // 进行照片加水印操作
                    // 显示Toast提示框
                    Toast.makeText(getApplicationContext(), "拍摄成功",
                            Toast.LENGTH_SHORT).show();
                    final Dialog dialog = Util.createProgressDialog(context,
                            "正在为照片添加水印...");
                    dialog.show();
                    // The success callback dismisses the dialog and then posts the list and
                    // thumbnail changes to the UI thread, so the view update runs there whichever
                    // thread the callback uses.
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {

                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String xiangce = path;
                                    photoPaths.add(xiangce);
                                    addPicToList(xiangce);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
                // Picker results come as a string list under "picker_result"; each path is
                // appended to photoPaths and gets a thumbnail in the same order.
                case PICK_PHOTO:
                    ArrayList<String> mSelectPath = data
                            .getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
            }
        } else if (resultCode == RESULT_OK) {
            // A camera result often returns no data intent, so the shot is handled here with the
            // same watermark flow, reading only mTmpFile.
            switch (requestCode) {
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功",
                            Toast.LENGTH_SHORT).show();
                    final Dialog dialog = Util.createProgressDialog(context,
                            "正在为照片添加水印...");
                    dialog.show();
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {

                        @Override
                        public void success(final String path) {
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String xiangce = path;
                                    photoPaths.add(xiangce);
                                    addPicToList(xiangce);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
            }
        }
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker(final int i) {
        // A bottom popup holding a TimePickerView; i selects the target, 1 for the start time and
        // 2 for the end time.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            /**
             * 获取时间
             */
            @Override
            public void getTime(String time) {
                // startTime or endTime is written on every picker change, before submit or cancel
                // is pressed.
                if (i == 1) {
                    startTime = TimeTools.createTime(time);
                } else if (i == 2) {
                    endTime = TimeTools.createTime(time);
                }
            }
        });
        tv_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the picker was never moved, startTime is still null and the current time is
                // used. The label shows the first 11 characters of the formatted time.
                if (i == 1) {
                    if (startTime != null) {
                        tvStartTime.setText(TimeTools.parseTime(startTime).substring(0, 11));
                    } else {
                        // The first 10 digits of the millisecond clock are the seconds:
                        // 1234567890123 becomes "1234567890". This holds while the clock value has
                        // 13 digits.
                        startTime = (System.currentTimeMillis() + "").substring(0, 10);
                        tvStartTime.setText(TimeTools.getCurTime().substring(0, 11));

                    }
                } else if (i == 2) {

                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // 设置屏幕变暗
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // The popup gets a background and focus, and outside touches are allowed; the dismiss
        // listener below undoes the dimming however the popup closes.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored to the root layout at the bottom, horizontally centred, shifted 20
        // pixels to the left.
        pw_timepicker.showAtLocation(rlAll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewAddPatrolPlanActivity.this, 1f);
            }
        });
    }

    /**
     * 在我的图片中加入图片
     */
    private void addPicToList(final String mime) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ScaleType.FIT_XY);
        // The tag set here is overwritten by the renumbering loop after addView, which leaves
        // every child's tag equal to its index.
        view.setTag(llPhotoList.getChildCount() - 1);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new OnClickListener() {

            // A tap opens ShowBigImage with the raw path as "url".
            @Override
            public void onClick(View v) {
                /** 放大图片 */
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        // A long press asks for confirmation; on yes, photoPaths entries equal to this path are
        // removed, the view is removed at its tag index, and the remaining children are renumbered
        // so their tags again match their positions.
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否",
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (int i = 0; i < photoPaths.size(); i++) {
                                    if (photoPaths.get(i).equals(mime)) {
                                        photoPaths.remove(i);
                                    }
                                }
                                // The tag is read at delete time rather than captured at creation,
                                // because earlier deletions shift the positions.
                                int index = (int) view.getTag();
                                llPhotoList.removeViewAt(index);
                                for (int i = 0; i < llPhotoList.getChildCount(); i++) {
                                    llPhotoList.getChildAt(i).setTag(i);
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
        // Adding the view and then renumbering all children keeps each tag equal to its index in
        // llPhotoList.
        llPhotoList.addView(view, params);
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            llPhotoList.getChildAt(i).setTag(i);
        }
    }

    /**
     * 显示选择图片的popupwindow
     */
    protected void showImagePicker() {
        // Opens a two-entry popup, gallery first and camera second, matched in order with
        // listenerList; the popup is 80% of the screen width.
        List<String> names = new ArrayList<String>();
        names.add("相册");
        names.add("拍照");
        List<OnClickListener> listenerList = new ArrayList<OnClickListener>();
        OnClickListener xiangce = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 相册
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(innerIntent, TO_XIANGCE);
            }
        };
        OnClickListener paizhao = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera is refused when external storage is not mounted, since the shot is
                // written to a file.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                    return;
                }
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // mTmpFile is set before launching the camera so that onActivityResult and
                // onSaveInstanceState can find the shot.
                mTmpFile = OtherUtils.createFile(getApplicationContext());
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(i, TO_ZHAOXIANGJI);

            }
        };
        listenerList.add(xiangce);
        listenerList.add(paizhao);
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, names, null, listenerList,
                2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(rlAll);
        // Dims the window while the popup is open; the dismiss listener restores full alpha.
        Util.setScreenAlpha(this, 0.7f);
        pw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewAddPatrolPlanActivity.this, 1f);
            }
        });
    }

    /**
     * 初始化定位的监听
     */
    private void initMap() {
        // 初始化定位
        mlocationClient = new AMapLocationClient(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * Error code 0 means success, and then address is replaced with the new one. Other codes are
     * logged and address keeps its last value.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();// 获取当前定位结果来源
                aMapLocation.getAccuracy();// 获取精度信息
                address = aMapLocation.getAddress();// 地址
            } else {
                // 定位失败
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The location client is shut down when the activity is destroyed; any exception from the
     * shutdown is caught and printed so destruction can finish.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != mlocationClient) {
                // The listener is unregistered and the client stopped and destroyed; afterwards address no longer changes.
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
