/*
 * Displays one process record fetched from the server, lists its items with their sg_imgs and
 * jl_imgs photos, and lets the user add, delete and confirm them. onCreate reads the stored user
 * role, token and the Intent ids, binds views, starts AMap location and calls getData. When the
 * GET succeeds, ParseData fills the header panels and action buttons, and setYanshouData rebuilds
 * the ProcessAdapter rows. PAGE_TYPE decides which photo column gets an editable add row and which
 * delete icons show. A picked or captured photo is held in picturePath and previewed in iv_new_piv
 * until a row's save icon uploads it. Each successful upload, delete, notice or confirm calls
 * getData again, so the screen is always redrawn from fresh server data.
 */
package com.mellania.ejianli.ui.gxys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.ProcessDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the activity itself receives location fixes. The four views
 * in bindListener pass this to setOnClickListener, so the overridden onClick below handles them by
 * switching on the view id.
 */
public class ProcessDetailsActivity extends BaseActivity implements AMapLocationListener {
    private ImageView iv_position;
    private RelativeLayout rl_back;
    private TextView tv_build_name;
    private TextView tv_code_name;
    private TextView tv_pass_yanshou;
    private TextView tv_reject_yanshou;
    private LinearLayout ll_opetate_baoyan;
    private LinearLayout ll_opetate_yanshou;
    private TextView tv_process_name;
    private LinearLayout ll_baoyan_info;
    private LinearLayout ll_yanshou_info;
    private TextView tv_baoyanren_name;
    private TextView tv_baoyanren_time;
    private TextView tv_yanshouren_name;
    private TextView tv_yanshouren_time;
    /**
     * Shows one ProcessAdapter row per entry of process.
     */
    private SwipeListView lv_gongxu_baoyan;
    private String user_id;
    private int user_level;
    private int unit_type_id;
    private String user_name;
    private String house_delivery_room_id;
    private String process_id;
    private TextView tv_right1;
    private FrameLayout fl_yanshou;
    private String token;
    /**
     * Chosen in getData on each load, depending on isguiji.
     */
    private String url;
    /**
     * Every file picked from the album or captured by the camera is appended here; savePic uploads
     * picturePath instead.
     */
    private List<File> pictureFileList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera capture.
     */
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;
    /**
     * Replaced by a new instance in ParseData, in each row builder and in onActivityResult, each
     * configured with its own placeholder images, so the field holds whichever instance was made
     * last.
     */
    BitmapUtils bitmapUtils = null;
    ProcessAdapter processAdapter;
    /**
     * Backing list of ProcessAdapter, copied from processDetailInfo.process.items in
     * setYanshouData; getView indexes it by row position.
     */
    private List<ProcessDetailInfo.ProcessBean.ItemsBean> process = new ArrayList<>();
    /**
     * Flat lists of every non-null jl and sg image across all items, appended to by
     * setYanshouData.
     */
    private List<ProcessDetailInfo.ProcessBean.ItemsBean.JlImgsBean> jlprocess = new ArrayList<>();
    private List<ProcessDetailInfo.ProcessBean.ItemsBean.SgImgsBean> sgprocess = new ArrayList<>();
    private ProcessDetailInfo processDetailInfo;
    /**
     * Path of the photo waiting to be uploaded. onActivityResult sets it (the watermarked file for
     * camera shots), savePic refuses to upload while it is null, and a successful upload clears
     * it.
     */
    private String picturePath;
    private TextView tv_xuexiziliao;
    /**
     * Set just before the picker opens, so onActivityResult draws the result into the row that was
     * tapped and iv_save can check that it is saving from that same row.
     */
    private ImageView iv_new_piv;//最新相册或者相机

    /**
     * Set in fetchIntent from the stored unit_type: 2 or 3 give 1, 4 gives 2, and any other value
     * leaves 0, which skips every role branch in ParseData and ProcessAdapter.
     */
    private int PAGE_TYPE = 0;// 0:默认 1：报验人  2：验收人
    /**
     * When true, getData loads the record by task_id instead of by room id and process id.
     */
    private boolean isguiji = false;
    private String task_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was recreated while the camera app was open, the path saved in
        // onSaveInstanceState is restored here. Without it mTmpFile would be null when the capture
        // result arrives.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        // Order matters: the layout must be set before bindViews, fetchIntent must fill token, ids
        // and isguiji before getData builds its request, and views must be bound before ParseData
        // writes to them. Location starts early so that address may already be filled when a photo
        // is watermarked.
        setViewLoad(R.layout.activity_process_details, R.id.ll_top, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initMap();//初始化地图
        getData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across process death or recreation. The restore step in
        // onCreate reads it back under the same "mTmpFile" key.
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * Needs processDetailInfo.process to be loaded, so it is only called from getData after a 200
     * response. It first sets the header and the sg/jl info panels, then shows or hides the action
     * buttons according to PAGE_TYPE and status.
     */
    private void ParseData() {
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.process_detail_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.process_detail_default);
        // The image is only requested when page1_img is non-empty; otherwise iv_position keeps
        // whatever the layout shows.
        if (!StringUtil.isNullOrEmpty(processDetailInfo.process.page1_img)) {
            bitmapUtils.display(iv_position, processDetailInfo.process.page1_img);
        }
        // For example, project_name "P", floor_name "F2" and room_code "201" display as "P > F2 >
        // 201".
        tv_build_name.setText(processDetailInfo.process.project_name + " > " + processDetailInfo.process.floor_name + " > " + processDetailInfo.process.room_code);
        // Appending "" hands setText a String; a null p4_name is shown as the text "null".
        tv_process_name.setText(processDetailInfo.process.p4_name + "");
        // This first pass hides the jl panel only when both jl_user and jl_time are empty.
        // Otherwise it shows jl_name and the first 11 characters of the TimeTools.parseTime result
        // for jl_time.
        if (StringUtil.isNullOrEmpty(processDetailInfo.process.jl_user) && StringUtil.isNullOrEmpty(processDetailInfo.process.jl_time)) {
            ll_yanshou_info.setVisibility(View.GONE);
            fl_yanshou.setVisibility(View.VISIBLE);
        } else {
            ll_yanshou_info.setVisibility(View.VISIBLE);
            tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
            tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));
        }

        // For PAGE_TYPE 1 the sg panel is always shown. If no sg_user is recorded yet, it shows
        // the logged-in user_name and leaves the time text unchanged.
        if (PAGE_TYPE == 1) {
            ll_baoyan_info.setVisibility(View.VISIBLE);
            if (StringUtil.isNullOrEmpty(processDetailInfo.process.sg_user)) {
                tv_baoyanren_name.setText(user_name);
            } else {
                tv_baoyanren_name.setText(processDetailInfo.process.sg_name + "");
                tv_baoyanren_time.setText(TimeTools.parseTime(processDetailInfo.process.sg_time).substring(0, 11));
            }
            // Re-checks the jl side by jl_user alone, overriding the first pass. A record with
            // jl_time but no jl_user ends up hidden here.
            if (!StringUtil.isNullOrEmpty(processDetailInfo.process.jl_user)) {
                tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
                tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));
            } else {
                ll_yanshou_info.setVisibility(View.GONE);
                fl_yanshou.setVisibility(View.VISIBLE);
            }


        } else if (PAGE_TYPE == 2) {
            // Mirror of the PAGE_TYPE 1 branch: the jl panel is always shown, filled with
            // user_name when jl_user is empty, and the sg panel is hidden when no sg_user exists.
            ll_yanshou_info.setVisibility(View.VISIBLE);
            if (StringUtil.isNullOrEmpty(processDetailInfo.process.jl_user)) {
                tv_yanshouren_name.setText(user_name);
            } else {
                tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
                tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));
            }
            if (!StringUtil.isNullOrEmpty(processDetailInfo.process.sg_user)) {// 如果没有施工人隐藏
                tv_baoyanren_name.setText(processDetailInfo.process.sg_name + "");
                tv_baoyanren_time.setText(TimeTools.parseTime(processDetailInfo.process.sg_time).substring(0, 11));
            } else {
                ll_baoyan_info.setVisibility(View.GONE);
                fl_yanshou.setVisibility(View.VISIBLE);
            }

        }
        // For example, p1_name "A", p2_name "B" and p3_name "C" display as "A > B > C".
        tv_code_name.setText(processDetailInfo.process.p1_name + " > " + processDetailInfo.process.p2_name + " > " + processDetailInfo.process.p3_name);

        // PAGE_TYPE 1 shows ll_opetate_baoyan for status 0 or 2 and hides it for 1 or 3, and
        // always hides the pass/reject row. PAGE_TYPE 0 matches neither branch, so both rows keep
        // the visibility set in the layout.
        if (PAGE_TYPE == 1) {
            if (processDetailInfo.process.status == 0 || processDetailInfo.process.status == 2) {// 显示报验按钮
                ll_opetate_baoyan.setVisibility(View.VISIBLE);
            } else {
                ll_opetate_baoyan.setVisibility(View.GONE);
            }
            ll_opetate_yanshou.setVisibility(View.GONE);
        } else if (PAGE_TYPE == 2) {// 显示验收按钮
            // PAGE_TYPE 2 shows the pass/reject row for status 0 or 1. For example, status 2 or 3
            // hides it, and the ll_opetate_baoyan row is always hidden for this role.
            if (processDetailInfo.process.status == 0 || processDetailInfo.process.status == 1) {
                ll_opetate_yanshou.setVisibility(View.VISIBLE);
            } else {
                ll_opetate_yanshou.setVisibility(View.GONE);
            }

            ll_opetate_baoyan.setVisibility(View.GONE);
        }

    }

    private void bindListener() {
        // 返回
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProcessLookActivity.class);
                // A tap before the first successful load does nothing, because the room id comes
                // from the loaded record.
                if (processDetailInfo != null) {
                    intent.putExtra("room_id", processDetailInfo.process.house_delivery_room_id + "");
                    startActivity(intent);
                }
            }
        });
        // These views share the activity's onClick, which sends confirmProcess with "0" or "1" or
        // opens XueXiZiLiaoActivity.
        tv_pass_yanshou.setOnClickListener(this);
        tv_reject_yanshou.setOnClickListener(this);
        ll_opetate_baoyan.setOnClickListener(this);
        tv_xuexiziliao.setOnClickListener(this);

    }

    private void bindViews() {
        // Must run after setViewLoad has inflated activity_process_details, or these lookups find
        // nothing.
        tv_right1 = (TextView) findViewById(R.id.tv_right1);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_position = (ImageView) findViewById(R.id.iv_position);
        ll_opetate_baoyan = (LinearLayout) findViewById(R.id.ll_opetate_baoyan);
        ll_opetate_yanshou = (LinearLayout) findViewById(R.id.ll_opetate_yanshou);
        tv_reject_yanshou = (TextView) findViewById(R.id.tv_reject_yanshou);
        tv_pass_yanshou = (TextView) findViewById(R.id.tv_pass_yanshou);
        tv_build_name = (TextView) findViewById(R.id.tv_build_name);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_process_name = (TextView) findViewById(R.id.tv_process_name);
        ll_baoyan_info = (LinearLayout) findViewById(R.id.ll_baoyan_info);
        ll_yanshou_info = (LinearLayout) findViewById(R.id.ll_yanshou_info);
        fl_yanshou = (FrameLayout) findViewById(R.id.fl_yanshou);
        tv_baoyanren_name = (TextView) findViewById(R.id.tv_baoyanren_name);
        tv_baoyanren_time = (TextView) findViewById(R.id.tv_baoyanren_time);
        tv_yanshouren_name = (TextView) findViewById(R.id.tv_yanshouren_name);
        tv_yanshouren_time = (TextView) findViewById(R.id.tv_yanshouren_time);
        lv_gongxu_baoyan = (SwipeListView) findViewById(R.id.lv_gongxu_baoyan);
        tv_xuexiziliao = (TextView) findViewById(R.id.tv_xuexiziliao);


    }

    /**
     * Builds a read-only row for the jl_imgs entry at position: the comment is shown in a disabled
     * EditText and the image is loaded from its mime URL. The delete icon is hidden for PAGE_TYPE
     * 1 or when status is 3. The save and notice icons are always hidden.
     */
    private View setbaoyanListView(final List<ProcessDetailInfo.ProcessBean.ItemsBean.JlImgsBean> jlprocess, int position) {
        View view = View.inflate(context, R.layout.item_check, null);
        final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        final EditText edt_des = (EditText) view.findViewById(R.id.edt_des);
        ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save);
        ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);
        edt_des.setText(jlprocess.get(position).comment);
        edt_des.setEnabled(false);
        // Uses the isloading placeholder for both loading and failure, and replaces the shared
        // bitmapUtils field.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv_add_pic, jlprocess.get(position).mime);

        // 报验人进来不显示删除
        if (PAGE_TYPE == 1) {
            iv_delete.setVisibility(View.GONE);
        } else if (processDetailInfo.process.status == 3) {// 验收通过不显示 删除照片操作
            iv_delete.setVisibility(View.GONE);
        }

        iv_save.setVisibility(View.GONE);// 保存按钮隐藏
        iv_send_notice.setVisibility(View.GONE);// 通知报验人隐藏

        Log.e("tag", "url" + jlprocess.get(position).mime);
        /**
         * 长按现实大图图片
         */
        iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens ShowBigImage with this entry's mime URL.
                Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
                intent.putExtra("url", jlprocess.get(position).mime);
                startActivity(intent);
                return false;
            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.showDialog takes a title, two button labels and a listener for each label
                // in the same order. Only the first button ("是") sends deleteImg with this entry's
                // process_room_img_id; the second does nothing.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(jlprocess.get(position).process_room_img_id);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 什么也不做
                    }
                });


            }
        });

        return view;
    }

    /**
     * Builds a read-only row for the sg_imgs entry at position, in the same way as
     * setbaoyanListView. The delete icon is hidden when PAGE_TYPE is 2 or status is 1 or 3. For
     * example, PAGE_TYPE 1 with status 2 keeps delete visible, while status 1 hides it.
     */
    private View setshigongListView(final List<ProcessDetailInfo.ProcessBean.ItemsBean.SgImgsBean> sgprocess, int position) {
        View view = View.inflate(context, R.layout.item_check, null);
        final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save);
        ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);

        final EditText edt_des = (EditText) view.findViewById(R.id.edt_des);
        edt_des.setText(sgprocess.get(position).comment);
        edt_des.setEnabled(false);


        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);

        bitmapUtils.display(iv_add_pic, sgprocess.get(position).mime);
        Log.e("tag", "url" + sgprocess.get(position).mime);

        // 监理人进来不显示删除
        if (PAGE_TYPE == 2 || processDetailInfo.process.status == 3 || processDetailInfo.process.status == 1) {// 验收人进来不显示删除  验收通过进来不显示删除 报验上一步不显示删除
            iv_delete.setVisibility(View.GONE);
        }
        iv_save.setVisibility(View.GONE);// 保存按钮隐藏
        iv_send_notice.setVisibility(View.GONE);// 通知报验人隐藏

        /**
         * 长按现实大图图片
         */
        iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
                intent.putExtra("url", sgprocess.get(position).mime);
                startActivity(intent);
                return false;
            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirmed delete removes the image on the server, and deleteImg then
                        // reloads the whole record to redraw the rows.
                        deleteImg(sgprocess.get(position).process_room_img_id);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 什么也不做
                    }
                });


            }
        });


        return view;
    }

    /**
     * 没有数据时显示页面
     *
     * @return
     */
    private View setNoDataView() {
        // Inflates item_no_info as a placeholder. ProcessAdapter adds it to the column the current
        // role can only view when that column has no photos.
        View view = View.inflate(context, R.layout.item_no_info, null);
        TextView view1 = (TextView) findViewById(R.id.tv_no_data);
        return view;
    }

    /**
     * Builds the editable add row for the item at position. Delete is always hidden, the notice
     * icon appears only for PAGE_TYPE 2, and tv_need is shown when the item's need_img is non-zero
     * (for example, 1 shows it and 0 hides it).
     */
    private View setAddView(final int position) {
        View view = View.inflate(context, R.layout.item_check, null);
        final TextView tv_need = (TextView) view.findViewById(R.id.tv_need);
        final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        final ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save);
        final ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);
        final EditText edt_des = (EditText) view.findViewById(R.id.edt_des);
        iv_delete.setVisibility(View.GONE);
        // 验收人显示通知报验
        if (PAGE_TYPE == 2) {
            iv_send_notice.setVisibility(View.VISIBLE);
        } else {
            iv_send_notice.setVisibility(View.GONE);
        }
        if (process.get(position).need_img != 0) {// 每一步是否必须拍照操作
            tv_need.setVisibility(View.VISIBLE);
        } else {
            tv_need.setVisibility(View.GONE);
        }
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row's ImageView before opening the picker, so onActivityResult
                // previews the chosen photo here and iv_save can match it.
                iv_new_piv = iv_add_pic;
                ShowImagePicker();
            }
        });


        iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
                // Shows picturePath, the single pending photo shared by every add row, not a
                // per-row image.
                intent.putExtra("url", picturePath);
                startActivity(intent);
                return false;
            }
        });


        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to save from a row other than the one whose picker was opened last. For
                // example, picking in row 2 and tapping save in row 1 only shows the toast.
                if (iv_new_piv != iv_add_pic) {
                    ToastUtils.shortgmsg(context, "请选择图片");
                    return;
                }
                // Checks the record-level process_room_id, but uploads under the process_room_id
                // of the item at the same position. The index matches process because process is
                // copied from items.
                if (!StringUtil.isNullOrEmpty(processDetailInfo.process.process_room_id)) {
                    savePic(edt_des.getText().toString().trim(), processDetailInfo.process.items.get(position).process_room_id);

                }

            }
        });


        iv_send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                通知报验
                if (!StringUtil.isNullOrEmpty(processDetailInfo.process.process_room_id)) {
                    // Posts sendNotice for this item's process_room_id; on success the record is
                    // reloaded.
                    sendNotice(processDetailInfo.process.items.get(position).process_room_id);
                }


            }
        });

        return view;

    }

    /**
     * 保存
     */
    private void savePic(final String comment, String process_room_id) {
        // Reads the token again at call time and sends it as the Authorization header through the
        // getHeaders override. The multipart upload carries picturePath plus process_room_id and
        // comment fields.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        // The part names and file lists are passed side by side: one name, "file", paired with one
        // list that holds the single picked file.
        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("file");

        List<List<File>> allFileList = new ArrayList<List<File>>();
        List<File> imgList = new ArrayList<File>();
        // With no picked or captured photo, no request is built and only the toast is shown.
        if (picturePath != null) {
            imgList.add(new File(picturePath));
            allFileList.add(imgList);

            Map<String, Object> params = new HashMap<>();
            params.put("process_room_id", process_room_id);
            params.put("comment", comment);

            // A new Volley queue is created for each upload.
            RequestQueue mQueue = Volley.newRequestQueue(context);

            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            MultipartRequest request = new MultipartRequest(ConstantUtils.uploadProcessRoomImg,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            UtilLog.e("tag", error.toString());
                            Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();

                        }
                    }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    dialog.dismiss();
                    UtilLog.e("tag", "返回的结果" + response);
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // errcode is compared as the string "200". On success picturePath is
                        // cleared, so the next save needs a new pick, and getData rebuilds the
                        // rows, which drops the local preview.
                        if ("200".equals(str)) {
                            Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                            picturePath = null;
                            getData();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, fileValueList, allFileList, params) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
        } else {
            ToastUtils.shortgmsg(context, "请选择图片");
        }

    }

    /**
     * 删除图片
     *
     * @param process_room_img_id
     */

    private void deleteImg(String process_room_img_id) {
        // Sends a DELETE with the Authorization header. For an image id "15", the URL is
        // deleteProcessRoomImg followed by "/15". A response with errcode "200" triggers getData;
        // any other code shows its msg.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        String token = SpUtils.getInstance(context).get("token", null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteProcessRoomImg + "/" + process_room_img_id, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        UtilLog.e("tag", msg.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "删除成功");
                                getData();
                            } else {
                                ToastUtils.shortgmsg(context, msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    /**
     * 通知报验
     */
    private void sendNotice(String process_room_id) {
        // Sends a POST with process_room_id as a body parameter and the token in the Authorization
        // header. It follows the same errcode "200" check and reload as deleteImg.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        String token = SpUtils.getInstance(context).get("token", null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("process_room_id", process_room_id);
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.sendProcessNotice, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        UtilLog.e("tag", msg.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "发送成功");
                                getData();
                            } else {
                                ToastUtils.shortgmsg(context, msg);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Output file for the current camera capture. A new one is created on each camera launch, and
     * it is kept across recreation through onSaveInstanceState.
     */
    private File mTmpFile;

    //拍照选择  相机相册
    private void ShowImagePicker() {
        // The first button starts an album pick with request code TO_XIANGCE, and the second
        // starts the camera with TO_ZHAOXIANGJI. Both results arrive in onActivityResult.
        Util.showDialog(context, "选择图片方式", "相册", "拍照", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is only launched when external storage is mounted; otherwise the user
                // just sees the toast.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有sd卡
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                } else {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is created before the launch so its Uri can be passed as
                    // EXTRA_OUTPUT and its path can later be watermarked.
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(camera, TO_ZHAOXIANGJI);

                }

            }
        });
    }

    /**
     * 提交报验或验收的确认结果
     */
    private void confirmProcess(final String confirm_type) {


        // Sends a PUT whose body is JSON built with Gson. For example, room id "7" with
        // confirm_type "1" gives {"process_room_id":"7","confirm":"1"} (HashMap key order may
        // vary).
        final Dialog dialog = Util.createProgressDialog(context, "请求中...");
        dialog.show();

        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, String> map = new HashMap<>();
        // Copied into a final local so the success callback can pass it to addTrack after the
        // request returns.
        final String process_room_id = processDetailInfo.process.process_room_id;
        map.put("process_room_id", processDetailInfo.process.process_room_id);
        map.put("confirm", confirm_type);// 1 通过
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e1) {
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmProcess, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // Here errcode is parsed as an int. On 200 it records a track through
                    // AddTrackUtils with the stored project_group_id, the fixed "20" and this room
                    // id, then reloads. The empty finishNow callback keeps the screen open.
                    if (Integer.parseInt(str) == 200) {// 成功
                        ToastUtils.shortgmsg(context, "确认成功");
                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "20", process_room_id, new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean isFinishActivity) {

                            }
                        });
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results are accepted only with RESULT_OK and a non-null Intent. A
        // camera result without data is handled by the else-if below.
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_XIANGCE:
                    // AlbumUtils turns the returned content Intent into a file path. That path
                    // becomes picturePath and is previewed in the row recorded in iv_new_piv.
                    picturePath = AlbumUtils.getAlbumPath(data, context);
                    File file = new File(picturePath);
                    bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.display(iv_new_piv, picturePath);
                    pictureFileList.add(file);
                    UtilLog.e("tag", "相册调用是否成功" + picturePath);

                    break;
                case TO_ZHAOXIANGJI:

                    // Camera result that came back with an Intent: the photo is read from
                    // mTmpFile, not from data.
                    ToastUtils.shortgmsg(context, "拍摄成功");
                    final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
                    dialog.show();
                    // WaterStainUtills is given the callback, the raw capture path, the context
                    // and the latest located address. The path passed to success replaces
                    // picturePath, so the upload sends the watermarked file.
                    WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                        @Override
                        public void success(final String path) {

                            dialog.dismiss();
                            // Field and view updates are posted to the main thread, whatever
                            // thread calls success.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    picturePath = path;
                                    File zhaoxiangfile = new File(picturePath);
                                    bitmapUtils = new BitmapUtils(context);
                                    bitmapUtils.display(iv_new_piv, picturePath);
                                    pictureFileList.add(zhaoxiangfile);

                                }
                            });


                        }


                    }, mTmpFile.getAbsolutePath(), context, address);
                    break;
            }
        } else if (requestCode == TO_ZHAOXIANGJI && resultCode == -1) {
            Toast.makeText(getApplicationContext(), "拍摄成功", Toast.LENGTH_SHORT).show();
            final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            dialog.show();
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                @Override
                public void success(final String path) {

                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            picturePath = path;
                            File zhaoxiangfile = new File(picturePath);
                            bitmapUtils = new BitmapUtils(context);
                            bitmapUtils.display(iv_new_piv, picturePath);
                            pictureFileList.add(zhaoxiangfile);

                        }
                    });


                }
            }, mTmpFile.getAbsolutePath(), context, address);

        }

    }

    private void fetchIntent() {
        // Loads the stored user fields and token and the Intent extras. unit_type is parsed to an
        // int and mapped to PAGE_TYPE: for example, "3" gives 1, "4" gives 2 and "" leaves 0.
        user_id = SpUtils.getInstance(getApplicationContext()).get("user_id", "");
        user_name = SpUtils.getInstance(getApplicationContext()).get("user_name", "");
        unit_type_id = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
        user_level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        Intent intent = getIntent();
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        process_id = intent.getStringExtra("process_id");
        if (unit_type_id == 2 || unit_type_id == 3) {
            PAGE_TYPE = 1;
        } else if (unit_type_id == 4) {
            PAGE_TYPE = 2;

        }
        isguiji = getIntent().getBooleanExtra("isguiji", false);
        task_id = getIntent().getStringExtra("task_id");
        // Kept in a field for getData; the other requests read the token from SpUtils again when
        // they are sent.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);

    }

    private void getData() {
        // Wraps the request between loadStart and either loadSuccess or loadNonet. A 200 reply
        // parses msg into processDetailInfo, then runs ParseData and setYanshouData in that order.
        loadStart();

        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry is set to 1 ms, so a reload right after an upload or confirm fetches fresh
        // data instead of a cached GET.
        httpUtils.configCurrentHttpCacheExpiry(1);
        httpUtils.configDefaultHttpCacheExpiry(1);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // With isguiji, task_id is appended directly to getProcessRoomById with no separator.
        // Otherwise the ids go in the query string, where a null id is sent as the text "null".
        if (isguiji) {
            url = ConstantUtils.getProcessRoomById + task_id;
        } else {
            url = ConstantUtils.getProcessRoom;
            params.addQueryStringParameter("house_delivery_room_id", house_delivery_room_id + "");
            params.addQueryStringParameter("process_id", process_id + "");
        }
        Log.e("tag", params.getQueryStringParams() + "parm");
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        Log.e("tag", msg.toString());
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("tag", arg0.result.toString());
                        // loadSuccess runs before the errcode check, so a non-200 reply switches
                        // the screen to loadNonet right after.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            // msg carries the record as JSON text, not a message, and
                            // JsonUtils.ToGson maps it to ProcessDetailInfo.
                            if (str.equals("200")) {
                                processDetailInfo = JsonUtils.ToGson(msg, ProcessDetailInfo.class);
                                ParseData();
                                setYanshouData();

                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xuexiziliao:

                Intent intent = new Intent(context, XueXiZiLiaoActivity.class);
                // Opens XueXiZiLiaoActivity with the record-level process_id, and only after a
                // record has loaded.
                if (processDetailInfo != null && processDetailInfo.process != null) {
                    intent.putExtra("process_id", processDetailInfo.process.process_id);
                    startActivity(intent);
                }


                break;
            case R.id.tv_reject_yanshou://拒绝
                // Reject sends "0" and pass sends "1". The ll_opetate_baoyan row sends the same
                // "1" through the same PUT.
                confirmProcess("0");
                break;
            case R.id.tv_pass_yanshou://通过验收
                confirmProcess("1");
                break;
            case R.id.ll_opetate_baoyan://报验
                confirmProcess("1");

                break;
            default:
                break;

        }
    }

    /**
     * 添加施工方 报验的 数据
     */
    private void setYanshouData() {

        // process is replaced only when items is non-empty. A new adapter is then set, so every
        // row is rebuilt from process.
        if (processDetailInfo.process.items != null && processDetailInfo.process.items.size() > 0) {
            process.clear();
            process.addAll(processDetailInfo.process.items);
        }

        processAdapter = new ProcessAdapter();
        lv_gongxu_baoyan.setAdapter(processAdapter);

        // 解析监理 报验的图片
        for (int i = 0; processDetailInfo.process.items != null && i < processDetailInfo.process.items.size(); i++) {
            // Sizes come from process.get(i) and entries from items.get(i); these are the same
            // objects after the copy above. Null entries are skipped.
            for (int j = 0; j < process.get(i).jl_imgs.size(); j++) {
                if (processDetailInfo.process.items.get(i).jl_imgs.get(j) != null) {

                    jlprocess.add(processDetailInfo.process.items.get(i).jl_imgs.get(j));
                }
            }

        }
        // 解析施工 报验的图片
        for (int i = 0; processDetailInfo.process.items != null && i < processDetailInfo.process.items.size(); i++) {
            // Same flattening for sg_imgs into sgprocess.
            for (int j = 0; j < process.get(i).sg_imgs.size(); j++) {
                if (processDetailInfo.process.items.get(i).sg_imgs.get(j) != null) {
                    sgprocess.add(processDetailInfo.process.items.get(i).sg_imgs.get(j));

                }
            }
        }


    }

    //声明定位所需的对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created and started in initMap, and stopped and destroyed in onDestroy.
     */
    private AMapLocationClient mlocationClient = null;
    /**
     * Stays "" until the first successful fix and is then replaced on every successful fix. Its
     * current value is passed to the watermark step when a camera photo is processed.
     */
    private String address = "";

    /**
     * 初始化地图
     */
    private void initMap() {
        // Requests high-accuracy fixes every 2000 ms until onDestroy stops the client; each result
        // is delivered to onLocationChanged.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a result with error code 0 updates address. The location type and accuracy values
        // are read but not stored, and failures are only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getAccuracy();//获取精度信息
                address = aMapLocation.getAddress();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Gives one row per process entry. Each getView empties and refills both photo columns, so a
     * recycled row never keeps another item's views.
     */
    class ProcessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return process.size();
        }

        @Override
        public Object getItem(int position) {
            return process.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the views cached in ViewHolder instead of looking them up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_yanshou, null);
                holder.ll_yanshou_list = (LinearLayout) convertView.findViewById(R.id.ll_yanshou_list);
                holder.ll_baoyan_list = (LinearLayout) convertView.findViewById(R.id.ll_baoyan_list);
                holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_ziliao = (ImageView) convertView.findViewById(R.id.iv_ziliao);
                holder.tv_xuexi = (TextView) convertView.findViewById(R.id.tv_xuexi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Numbers rows from 1. For example, position 0 with name "X" shows "1 、X".
            holder.tv_title.setText((position + 1) + " 、" + process.get(position).name);

            holder.ll_baoyan_list.removeAllViews();
            // 添加施工报验图片
            for (int j = 0; j < process.get(position).sg_imgs.size(); j++) {//添加 施工报验显示的图片

                if (process.get(position).sg_imgs.size() > 0) {
                    holder.ll_baoyan_list.addView(setshigongListView(process.get(position).sg_imgs, j));
                }
            }
            // PAGE_TYPE 1 gets an add row under the sg images when status is 0 or 2. PAGE_TYPE 2
            // instead gets the no-data placeholder when the item has no sg images.
            if (PAGE_TYPE == 1) {// 施工进来，显示添加view
                if (processDetailInfo.process.status == 0 || processDetailInfo.process.status == 2) {
                    holder.ll_baoyan_list.addView(setAddView(position));
                }
            } else if (PAGE_TYPE == 2) {
                if (process.get(position).sg_imgs.size() == 0) {// 没有数据显示图片
                    holder.ll_baoyan_list.addView(setNoDataView());
                }
            }


            holder.ll_yanshou_list.removeAllViews();
            // 添加监理验收图片
            for (int j = 0; j < process.get(position).jl_imgs.size(); j++) {
                if (process.get(position).jl_imgs.get(j) != null) {
                    // Null jl entries are skipped, and the others are built as read-only rows.
                    holder.ll_yanshou_list.addView(setbaoyanListView(process.get(position).jl_imgs, j));//添加监理验收的View
                }
            }

            // 验收人进来，显示添加的view
            if (PAGE_TYPE == 2) {
                // PAGE_TYPE 2 gets an add row under the jl images unless status is 3. PAGE_TYPE 1
                // gets the placeholder when jl_imgs is empty. For example, a PAGE_TYPE 2 user with
                // status 1 sees an add row in both columns only if PAGE_TYPE 1 rules applied, so
                // here only the jl column has one.
                if (processDetailInfo.process.status != 3) {
                    holder.ll_yanshou_list.addView(setAddView(position));
                }
            } else if (PAGE_TYPE == 1) {
                if (process.get(position).jl_imgs.size() == 0) {// 没有数据显示图片
                    holder.ll_yanshou_list.addView(setNoDataView());
                }
            }


            holder.tv_xuexi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, XueXiZiLiaoActivity.class);
                    // Uses the process_id of this row's item, whereas tv_xuexiziliao in onClick
                    // uses the record-level process_id.
                    intent.putExtra("process_id", process.get(position).process_id);
                    startActivity(intent);

                }
            });

            return convertView;
        }


    }

    /**
     * Caches row views between getView calls. Only ll_baoyan_list, ll_yanshou_list, rl_title,
     * tv_title, iv_ziliao and tv_xuexi are assigned there.
     */
    static class ViewHolder {
        public LinearLayout ll_baoyan_list;
        private LinearLayout ll_yanshou_list;
        private RelativeLayout rl_title;
        public TextView tv_title;
        public TextView tv_xuexi;
        public EditText edt_des;
        public ImageView iv_ziliao;
        public ImageView iv_save;
        public ImageView iv_delete;
        public ImageView iv_add_pic;
        public ImageView iv_send_notice;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before stopping and destroying the client. Any exception is
        // printed, so teardown of the activity continues.
        try {
            if (mlocationClient != null) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
