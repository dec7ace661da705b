/*
 * Reviews one person's education record by attaching photos and submitting a pass or fail status,
 * or shows existing photos read-only. The mode depends on the "three_level_education_id" extra. If
 * it is present, the add-photo button, the bottom status bar and long-press delete are enabled. If
 * it is absent, the "mimes" extra fills a read-only gallery. photoPaths is the shared state: it is
 * filled from the mimes or from picker results, rendered by PhotoAdapter, passed to the
 * full-screen viewer and uploaded by submit. submit posts a multipart request and, when errcode is
 * "200", returns RESULT_OK to the caller and finishes.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.EducationDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyGridView;
import com.prironor.photopicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckBeEducationActivity extends BaseActivity {


    private RelativeLayout rl_top;
    private ImageView iv_back;
    private String three_level_education_receive_user_id, three_level_education_id, project_group_id;
    private ImageView iv_add_video;
    private TextView tv_qualified, tv_unqualified;
    /**
     * 相片显示
     **/
    private static final int PICK_PHOTO = 1;
    private PhotoAdapter photoAdapter;
    /**
     * Holds remote URLs and local file paths together. Whether an entry contains "http" decides
     * both how PhotoAdapter loads it and whether submit uploads it.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ScrollView scroll_view;
    private LinearLayout ll_all;
    private MyGridView grid_view_one;
    private LinearLayout ll_bottom;
    private String token;
    /**
     * Read from the "mimes" extra and used only in read-only mode; it is null if the extra is
     * absent.
     */
    private List<EducationDetailBean.EducationBean.EducationReceiveUserBean.MimeBean> mimeBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_check_be_education, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
    }

    private void initData() {
       // A non-empty education id selects edit mode. The same test gates long-press delete in
       // setListener.
       if (!StringUtil.isNullOrEmpty(three_level_education_id)) {
           iv_add_video.setVisibility(View.VISIBLE);
           ll_bottom.setVisibility(View.VISIBLE);
       } else {
           iv_add_video.setVisibility(View.GONE);
           ll_bottom.setVisibility(View.GONE);
           // If the mime list is null or empty, no adapter is attached and the grid shows nothing.
           if (mimeBeanList != null && mimeBeanList.size() > 0) {
               for (int i = 0; i < mimeBeanList.size(); i++) {
                   photoPaths.add(mimeBeanList.get(i).mime);
               }
               grid_view_one.setVisibility(View.VISIBLE);
               // Assigned to a local variable, so the photoAdapter field is not set here; only
               // onActivityResult assigns the field.
               PhotoAdapter photoAdapter = new PhotoAdapter(context, photoPaths);
               grid_view_one.setAdapter(photoAdapter);
           }
       }
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
        grid_view_one = (MyGridView) findViewById(R.id.grid_view_one);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_unqualified = (TextView) findViewById(R.id.tv_unqualified);
        tv_qualified = (TextView) findViewById(R.id.tv_qualified);
    }

    private void fetchIntent() {
        // The token and project_group_id come from SpUtils with "" as the default, not from the
        // intent.
        token = SpUtils.getInstance(CheckBeEducationActivity.this).get("token", "");
        project_group_id = SpUtils.getInstance(CheckBeEducationActivity.this).get("project_group_id", "");
        three_level_education_receive_user_id = getIntent().getStringExtra("three_level_education_receive_user_id");
        three_level_education_id = getIntent().getStringExtra("three_level_education_id");
        // Unchecked cast of the serialized list; the result is null when the extra is missing.
        mimeBeanList = (List<EducationDetailBean.EducationBean.EducationReceiveUserBean.MimeBean>) getIntent().getSerializableExtra("mimes");
    }

    private void setListener() {
        iv_add_video.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_unqualified.setOnClickListener(this);
        tv_qualified.setOnClickListener(this);



        // The viewer gets the whole photoPaths list and the tapped index, so it can page through
        // every photo starting at the tapped one.
        grid_view_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // 查看大图
                Intent imgintent = new Intent(context,
                        PicFullScreenShowActivity.class);
                Bundle imgBundle = new Bundle();
                imgBundle.putSerializable("imgPath", photoPaths);
                imgBundle.putInt("startIndex", position);
                imgintent.putExtras(imgBundle);
                startActivity(imgintent);

            }
        });

        if (!StringUtil.isNullOrEmpty(three_level_education_id)) {
            grid_view_one.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    Util.showDialog(context, "是否删除?", "是", "否",
                            new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Removes by the long-pressed position, then refreshes through
                                    // the photoAdapter field.
                                    photoPaths.remove(position);
                                    photoAdapter.notifyDataSetChanged();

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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_video:
                // Picker settings: select mode 1, camera button shown, at most 9 images per pick,
                // plus a "water_show" flag. Results are appended, so repeated picks add up past 9.
                int selectedMode = 1;

                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(this,
                        PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);// 是否显示相机按钮
                intent.putExtra("select_mode", selectedMode);// 选择模式，是否多选
                intent.putExtra("max_num", maxNum);// 最大选择图片数
                intent.putExtra("water_show", true);
                startActivityForResult(intent, PICK_PHOTO);

                break;
            case R.id.tv_unqualified:
                // At least one photo is required. This button submits status "3" and the qualified
                // button submits "2".
                if (photoPaths != null && photoPaths.size() > 0) {
                    submit("3");
                } else {
                    ToastUtils.shortgmsg(this, "请选择图片");
                }
                break;
            case R.id.tv_qualified:
                if (photoPaths != null && photoPaths.size() > 0) {
                    submit("2");
                } else {
                    ToastUtils.shortgmsg(this, "请选择图片");
                }
                break;
        }
    }

    private void submit(String status) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("project_group_id", project_group_id);
        mParams.put("status", status);
        mParams.put("three_level_education_id", three_level_education_id);
        mParams.put("three_level_education_receive_user_id", three_level_education_receive_user_id);
        List<File> addFiles = new ArrayList<>();
        // Only entries without "http" become upload files. For example, with one URL and two local
        // paths, addFiles holds two files.
        for (int i = 0; i < photoPaths.size(); i++) {
            if (!photoPaths.get(i).contains("http")) {
                addFiles.add(new File(photoPaths.get(i)));
            }
        }
        // The progress dialog stays up until either listener dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        // Each submit creates its own request queue.
        RequestQueue mQueue = Volley.newRequestQueue(context);

        // The arguments are the URL, the error listener, the success listener, the multipart field
        // name "addFiles", the files and the form parameters.
        MultipartRequest request = new MultipartRequest(ConstantUtils.educationReceiveUserQualified,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        dialog.dismiss();

                    }
                },
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        UtilLog.e("tag", "返回的结果" + response);
                        // The dialog is dismissed before parsing, so it closes whether or not the
                        // reply parses.
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            String str = json.getString("errcode");
                            json.getString("msg");
                            // errcode is compared as the string "200". On success the caller
                            // receives RESULT_OK with this screen's original intent.
                            if ("200".equals(str)) {
                                ToastUtils.imgmsg(context, "审核成功", true);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, "审核失败", false);

                            }
                        } catch (Exception e) {
                        }

                    }

                }, "addFiles", addFiles, mParams) {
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
        // A cancelled or failed pick is ignored and photoPaths is left as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:// 图片
                    // Paths from the "picker_result" extra are appended. A new adapter is then
                    // created and stored in the field, which long-press delete uses.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        photoPaths.add(mSelectPath.get(i));
                    }
                    grid_view_one.setVisibility(View.VISIBLE);
                    photoAdapter = new PhotoAdapter(context, photoPaths);
                    grid_view_one.setAdapter(photoAdapter);
                    break;

            }
        }
    }


    /**
     * Shows each path in photoPaths as one item_education_photo image.
     */
    private class PhotoAdapter extends BaseListAdapter<String> {

        public PhotoAdapter(Context context, List<String> list) {
            super(context, list);

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no view to recycle; the holder is kept in
            // the row's tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_education_photo, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String sign = list.get(position);
            if (sign.contains("http")) {
                Glide.with(context).load(Uri.parse(sign)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(viewHolder.iv_photo);
            } else {
                ImageLoader.getInstance().displayImage("file://" + sign, viewHolder.iv_photo);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_photo;
        }
    }
}
