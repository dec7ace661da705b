/*
 * Shows one patrol plan fetched from the server by its id, lets its creator edit the content and
 * photos before the start time, and lets a member close a plan that has not started. onCreate
 * reads the id and the saved login values, starts continuous location updates and issues the GET;
 * the parsed bean drives setData, which fills the views and decides which controls appear. New
 * photos come from the album or the camera through onActivityResult, camera shots being
 * watermarked with the latest located address, and both kinds go into photoPaths and the thumbnail
 * strip. Server images the user removes are collected in deleteImg, and revise() sends the
 * content, that id list and the new files as one multipart request, then reloads on success.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.qhj.PatrolPlanDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the location listener, so each location fix it receives refreshes the address used
 * in photo watermarks.
 */
public class PatrolPlanDetailActivity extends BaseActivity implements AMapLocationListener {
    /**
     * View fields are filled by ButterKnife.bind in onCreate, so none of them may be used before
     * that call.
     */
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_revise)
    TextView tvRevise;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.iv_special)
    ImageView ivSpecial;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @BindView(R.id.edt_title)
    EditText edtTitle;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @BindView(R.id.iv_about_task)
    ImageView ivAboutTask;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.btn_through)
    Button btnThrough;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Plan id from the launching Intent; token and user id are read from saved preferences with
     * null as the default.
     */
    private String patrol_plan_id, token, userId;
    /**
     * Last parsed server response; stays null until the first successful load, so actions that
     * read it depend on getData having succeeded.
     */
    private PatrolPlanDetailBean patrolPlanDetailBean;
    /**
     * Local paths of images added in this session and not yet uploaded; revise() turns them into
     * addFiles.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Built from photoPaths on each submit and cleared after every outcome, so a retry does not
     * send the same file twice.
     */
    private List<File> addFiles = new ArrayList<>();
    /**
     * Ids of server-side images the user removed; sent as deleteFiles and cleared only after a
     * successful update.
     */
    private List<String> deleteImg = new ArrayList<>();
    /**
     * Output file handed to the camera; kept across activity recreation through
     * onSaveInstanceState, because the camera result arrives after the activity may have been
     * rebuilt.
     */
    private File mTmpFile;
    /**
     * Request codes that tell onActivityResult whether an album pick or a camera shot returned.
     */
    private final static int TO_XIANGCE = 0;
    private final static int TO_ZHAOXIANGJI = 1;
    private boolean revise;
    /**
     * Empty until the first successful location fix, so a photo taken before that is watermarked
     * with an empty address.
     */
    private String address = "";
    private PatrolPlanDetailBean.PatrolPlanBean patrolPlanBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path saved before the activity was recreated, so a pending
        // camera result can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        // The layout must be set before binding, and fetchIntent must run before getData because
        // the request URL and the header need the id and token.
        setViewLoad(R.layout.activity_patrol_plan_detail, R.id.rl_top, R.id.ll_content);
        ButterKnife.bind(this);
        fetchIntent();
        setListener();
        initMap();
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written when a camera shot has been started; otherwise no key is stored and
        // onCreate leaves mTmpFile null.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        btnThrough.setOnClickListener(this);
        ivAboutTask.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvRevise.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.iv_take_photo:
                showImagePicker();
                break;

            case R.id.tv_revise:
                revise();
                break;

            case R.id.iv_about_task:
                // Passes the plan's project groups and its id on to the task screen; this reads
                // patrolPlanDetailBean, so it needs a completed load.
                Intent intent = new Intent(this, TaskProjectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("projectGroups", (Serializable) patrolPlanDetailBean.patrolPlan.projectGroups);
                intent.putExtras(bundle);
                intent.putExtra("patrol_plan_id", patrol_plan_id);
                startActivity(intent);
                break;

            case R.id.btn_through:
                showClose();
                break;
        }
    }

    private void showClose() {
        // Asks for confirmation first; only the confirm button sends the close request, and cancel
        // does nothing.
        Util.showDialog(context, "确认关闭?", "确认", "取消", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sends a PUT with the plan id in the body and the token in the Authorization header; on
     * errcode "200" the screen finishes, otherwise the server message is shown after the failure
     * text.
     */
    private void close() {
        String url = ConstantUtils.closePatrolPlan;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("patrol_plan_id", patrol_plan_id);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在关闭");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog is dismissed before parsing, so a malformed reply only
                // prints a stack trace and leaves the screen as it was.
                dialog.dismiss();
                Log.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "关闭成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, "关闭失败" + msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    private void fetchIntent() {
        patrol_plan_id = getIntent().getStringExtra("patrol_plan_id");
        token = SpUtils.getInstance(context).get("token", null);
        userId = SpUtils.getInstance(context).get("user_id", null);
    }

    private void getData() {
        // The plan id is appended as a path segment, e.g. an id of "42" gives getPatrolPlan +
        // "/42".
        String url = ConstantUtils.getPatrolPlan + "/" + patrol_plan_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                UtilLog.e("TAG", "" + s.toString());
                // Switches the page to its failed-load state, from which onReloadClick can retry.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading state ends before the errcode is checked, so a non-200 reply calls
                // loadNonet again to show the failed state.
                loadSuccess();
                Log.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // On success the msg field carries the plan JSON itself, so it is parsed
                        // into the bean rather than shown.
                        patrolPlanDetailBean = JsonUtils.ToGson(msg, PatrolPlanDetailBean.class);
                        setData();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the same GET from the failed-load state.
        getData();
    }

    private void setData() {
        patrolPlanBean = patrolPlanDetailBean.patrolPlan;
        // The close button only appears for a plan member while the status is "0"; otherwise it
        // keeps its layout visibility.
        if ("1".equals(patrolPlanBean.is_member) && "0".equals(patrolPlanBean.status)) {
            btnThrough.setVisibility(View.VISIBLE);
        }

        // Commas become " / " and then each slash is styled, e.g. "A,B" becomes "A / B" with the
        // slash at index 2 colored red and bold over the span 2 to 3.
        patrolPlanBean.project_group_names = patrolPlanBean.project_group_names.replace(",", " / ");
        SpannableStringBuilder projectNames = new SpannableStringBuilder(patrolPlanBean.project_group_names);
        for (int i = 0; i < patrolPlanBean.project_group_names.length(); i++) {
            // The for-loop's i++ moves the search one past the slash just found, so each slash is
            // styled once, and indexOf returning -1 ends the loop.
            i = patrolPlanBean.project_group_names.indexOf("/", i);
            //遍历到"/",设为红色加粗
            if (i < 0) {
                break;
            }
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.bg_red));
            projectNames.setSpan(redSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            projectNames.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(patrolPlanBean.start_time)) {
            // The parsed time is cut to its first eleven characters for display.
            tvStartTime.setText("" + TimeTools.parseTime(patrolPlanBean.start_time).substring(0, 11));
            // The first ten digits of the millisecond clock give seconds while that count has
            // thirteen digits, e.g. 1700000000123 gives 1700000000, so it can be compared with
            // start_time, which is read as a number in the same unit.
            String currentTime = ("" + System.currentTimeMillis()).substring(0, 10);
            //创建用户、未开始状态且当前时间在起始时间之前，才可编辑
            if ("0".equals(patrolPlanBean.status) && userId.equals(patrolPlanBean.create_user) && Long.parseLong(currentTime) < Long.parseLong(patrolPlanBean.start_time)) {
                //能修改内容 添加图片和删除图片
                revise = true;
                edtContent.setFocusable(true);
                edtContent.setEnabled(true);
                ivTakePhoto.setVisibility(View.VISIBLE);
                tvRevise.setVisibility(View.VISIBLE);
            } else {
                // Anyone but the creator, or any plan already started or not in status "0", gets a
                // read-only content field and no add-photo button.
                edtContent.setFocusable(false);
                edtContent.setEnabled(false);
                ivTakePhoto.setVisibility(View.GONE);
            }
        }
        // Type "1" to "4" picks the badge drawable; any other value leaves the badge's background
        // unchanged.
        if ("1".equals(patrolPlanBean.type)) {
            ivSpecial.setBackgroundResource(R.drawable.qh_regular_true);
        } else if ("2".equals(patrolPlanBean.type)) {
            ivSpecial.setBackgroundResource(R.drawable.qh_irregular_true);
        } else if ("3".equals(patrolPlanBean.type)) {
            ivSpecial.setBackgroundResource(R.drawable.qh_special_true);
        } else if ("4".equals(patrolPlanBean.type)) {
            ivSpecial.setBackgroundResource(R.drawable.qh_weekend_true);
        }
        tvProject.setText(projectNames);

        // Same slash styling as the project names above, applied to the group names.
        patrolPlanBean.group_names = patrolPlanBean.group_names.replace(",", " / ");
        SpannableStringBuilder groupNames = new SpannableStringBuilder(patrolPlanBean.group_names);
        for (int i = 0; i < patrolPlanBean.group_names.length(); i++) {
            i = patrolPlanBean.group_names.indexOf("/", i);
            //遍历到"/",设为红色加粗
            if (i < 0) {
                break;
            }
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.bg_red));
            groupNames.setSpan(redSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupNames.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvGroup.setText(groupNames);


        edtTitle.setText(patrolPlanBean.title);
        edtContent.setText(patrolPlanBean.content);
        // The thumbnail strip is cleared and rebuilt only when the plan has server images; each
        // one keeps its server id so a deletion can be reported.
        if (patrolPlanBean.mimes != null && patrolPlanBean.mimes.size() > 0) {
            llPhotoList.removeAllViews();
            for (int i = 0; i < patrolPlanBean.mimes.size(); i++) {
                addUrlPicToList(patrolPlanBean.mimes.get(i).mime, patrolPlanBean.mimes.get(i).patrol_plan_mime_id);
            }
        }
        // The related-task icon is shown only when the plan has project groups, which are what its
        // click hands on.
        if (patrolPlanBean.projectGroups != null && patrolPlanBean.projectGroups.size() > 0) {
            ivAboutTask.setVisibility(View.VISIBLE);
        } else {
            ivAboutTask.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one server image as a 60 by 85 dp thumbnail with a 10 dp right margin; a tap opens the
     * full image and a confirmed long press removes it.
     */
    private void addUrlPicToList(final String mime, final String patrol_plan_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util
                .dip2px(context, 60f), Util.dip2px(context, 85f));
        params.rightMargin = Util.dip2px(context, 10f);
        //加载图片

        Glide.with(this)
                .load(Uri.parse(mime))
                .error(R.drawable.ic_photo_loading)
                .placeholder(R.drawable.ic_photo_loading)
                .into(iv);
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
                //获取路径，删除
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the matching entry from the bean and records its server id once
                        // for each match, so the next submit asks the server to delete it.
                        for (int i = 0; i < patrolPlanBean.mimes.size(); i++) {
                            if (patrolPlanBean.mimes.get(i).mime.equals(mime)) {
                                patrolPlanBean.mimes.remove(i);
                                deleteImg.add(patrol_plan_mime_id);
                            }
                        }
                        // Each child's tag holds its position in the strip, so the tag gives the
                        // index to remove; the loop after it renumbers the rest, e.g. removing
                        // index 1 of three shifts the last child's tag from 2 to 1.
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
        // Tags are renumbered after every add so they always equal the child index that the
        // long-press handler relies on.
        llPhotoList.addView(view, params);
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            llPhotoList.getChildAt(i).setTag(i);
        }


    }

    /**
     * Offers album and camera in a popup that is 80% of the screen wide; the screen is dimmed to
     * 0.7 while it shows and set back to full when it closes.
     */
    protected void showImagePicker() {
        List<String> names = new ArrayList<>();
        names.add("相册");
        names.add("拍照");
        List<View.OnClickListener> listenerList = new ArrayList<>();
        View.OnClickListener xiangce = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        };
        View.OnClickListener paizhao = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes into a file created here, so it needs mounted external
                // storage; without it the camera is never started.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                    return;
                } else {
                    Intent takePhotoIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The new file is kept in the field so the result handler and
                    // onSaveInstanceState can reach it.
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(mTmpFile));
                    startActivityForResult(takePhotoIntent, TO_ZHAOXIANGJI);
                }
            }
        };

        listenerList.add(xiangce);
        listenerList.add(paizhao);
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(llAll);
        Util.setScreenAlpha(PatrolPlanDetailActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(PatrolPlanDetailActivity.this, 1f);
            }
        });

    }


    //选择图片路径接收
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album pick has to return data; a camera shot given an output file may return no
        // Intent, which the else branch covers.
        if (resultCode == RESULT_OK && null != data) {

            switch (requestCode) {
                //相册完成回调
                case TO_XIANGCE:
                    // The picked content is resolved to a file path, and a path that does not
                    // exist on disk is rejected before being kept.
                    String xiangceFilePath = AlbumUtils.getAlbumPath(data, context);
                    File xiangceFile = new File(xiangceFilePath);

                    if (!xiangceFile.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件路径不存在！");
                        return;
                    }
                    photoPaths.add(xiangceFilePath);
                    addPicToList(xiangceFilePath);
                    break;
                //相机完成回调
                case TO_ZHAOXIANGJI:
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                    final Dialog dialog2 = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog2.show();
                    //添加水印
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(String mTmpFile) {
                            dialog2.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoPaths.add(mTmpFile);
                                    //显示到界面
                                    addPicToList(mTmpFile);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);

                    break;
            }
        } else {
            // Handles a successful camera shot that came back without an Intent, in the same way
            // as the camera case above.
            if (requestCode == TO_ZHAOXIANGJI) {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
                    final Dialog dialog2 = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog2.show();
                    //添加水印
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(String mTmpFile) {
                            dialog2.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoPaths.add(mTmpFile);
                                    //显示到界面
                                    addPicToList(mTmpFile);
                                }
                            });
                        }
                    }, mTmpFile.getAbsolutePath(), context, address);
                }
            }
        }
    }

    /**
     * Adds a newly chosen local image to the strip; unlike server images, a confirmed deletion
     * only removes its path from photoPaths, since it was never uploaded.
     */
    private void addPicToList(final String item) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util
                .dip2px(context, 60f), Util.dip2px(context, 85f));
        params.rightMargin = Util.dip2px(context, 10f);
        //自适应
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        //加载图片
        Glide.with(this)
                .load(Uri.parse(item))
                .error(R.drawable.ic_placeholder)
                .placeholder(R.drawable.ic_placeholder)
                .into(iv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", item);
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取路径，删除
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the image by path, so every entry equal to that path is a
                        // candidate for removal from the pending uploads.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(item)) {
                                photoPaths.remove(i);
                            }
                        }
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
        // Local and server thumbnails share one strip and one tag numbering, so each add renumbers
        // every child.
        llPhotoList.addView(view, params);
        for (int i = 0; i < llPhotoList.getChildCount(); i++) {
            llPhotoList.getChildAt(i).setTag(i);
        }

    }

    /**
     * Submits only when the trimmed content is non-empty; the same trimmed text is sent.
     */
    private void revise() {
        if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "内容不能为空！");
        } else {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("patrol_plan_id", patrol_plan_id);
            mParams.put("content", edtContent.getText().toString().trim());
            // The list's toString form is sent, e.g. ids "5" and "9" give "[5, 9]" and an empty
            // list gives "[]".
            mParams.put("deleteFiles", deleteImg.toString());
            // Files are built from photoPaths at submit time, so deletions made before submitting
            // are respected.
            for (int j = 0; j < photoPaths.size(); j++) {
                addFiles.add(new File(photoPaths.get(j)));
            }
            final Dialog dialog = Util.createProgressDialog(context, "正在上传");
            dialog.show();
            RequestQueue mQueue = Volley.newRequestQueue(context);
            // One multipart POST to updatePatrolPlan carries the fields and all new files under
            // the part name "files".
            MultipartRequest request = new MultipartRequest(ConstantUtils.updatePatrolPlan, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    dialog.dismiss();
                    addFiles.clear();
                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    UtilLog.e("tag", "返回的结果" + response);
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // Only on "200" are the pending paths and deletions cleared and the plan
                        // reloaded, which redraws the strip from the server images; on any failure
                        // they stay so the user can submit again.
                        if ("200".equals(str)) {
                            ToastUtils.imgmsg(context, "修改成功", true);
                            photoPaths.clear();
                            deleteImg.clear();
                            addFiles.clear();
                            getData();
                        } else {
                            ToastUtils.imgmsg(context, "修改失败", false);
                            addFiles.clear();
                        }
                    } catch (Exception e) {

                    }
                }
            }, "files", addFiles, mParams) {
                /**
                 * 把登录后的token信息放到header里面
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The token goes in a header here because this request is sent through Volley
                    // rather than the other HTTP client.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
        }
    }

    /**
     * Requests high-accuracy fixes every 2000 ms and keeps them running until onDestroy, so the
     * address stays current for watermarking.
     */
    private void initMap() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with error code 0 updates the address; a failed fix is logged and the
        // previous address stays.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getAccuracy();//获取精度
                address = aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
            } else {
                //定位失败
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering, stopping and destroying the client ends the location updates started in
        // initMap; any exception here is only printed.
        super.onDestroy();
        try {
            if (null != mlocationClient) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options object given to the client in initMap.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created in initMap and released in onDestroy.
     */
    private AMapLocationClient mlocationClient = null;
}
