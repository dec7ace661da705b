/*
 * Provides the screen for writing a new announcement or opening an existing one by id to edit,
 * save or delete it. onCreate reads the token and optional id from the intent. In edit mode
 * getData fetches the record over xUtils and setData copies it into the form. Photo picks, unit
 * and project picks and the validity-period popup all write into shared fields: photoPaths,
 * interest_units, interest_pgs, delMimeIds, startTime and endTime. submit reads those fields back
 * into a Volley multipart request, and isPageEmpty reads them to decide whether leaving needs a
 * prompt. Status "1" publishes after full validation; status "0" saves a draft that only needs a
 * title.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.AnnouncementBean;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.ProjectUnitBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are registered with setOnClickListener(this), so the base class serves as the
 * View.OnClickListener and the onClick below receives every click wired in setListener.
 */
public class NewAnnounceActivity extends BaseActivity {

    private LinearLayout ll_all; //全部容器
    private RelativeLayout rl_top;//顶部
    private ImageView iv_back;//返回按钮
    private EditText edit_title;//标题
    private EditText edit_content;//内容
    private TextView tv_photo;//图片
    private LinearLayout ll_photo_list;//存放图片容器
    private ImageView iv_take_photo;//拍照图片
    private TextView tv_all;//全部时间
    private TextView tv_term;//限定日期
    private LinearLayout ll_time;//选择日期
    private LinearLayout ll_unit;//选择单位
    private ImageView iv_icon;//选择单位图标
    private TextView tv_add;//发送
    private TextView tv_start_time;//开始时间
    private TextView tv_end_time;//结束时间
    private TextView tv_delete;//删除
    private TextView tv_reserve;//保存
    private TextView tv_title;//标题

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PICK_PHOTO = 1;//相册返回
    private static final int UNIT_NAME = 2;//选择单位姓名标记

    /**
     * Mixes server images, whose strings contain "http", with local file paths from the picker.
     * submit uploads only the entries without "http".
     */
    private ArrayList<String> photoPaths = new ArrayList<>();//图片数组
    /**
     * Sent unchanged as valid_period_type. Only "2" makes the publish checks and submit use
     * startTime and endTime.
     */
    private String valid_period_type = "1";//1表示全部，2表示期限
    /**
     * Unit ids of the chosen companies. Rebuilt from the server record or from the picker result.
     */
    private List<String> interest_units = new ArrayList<>();//公司数组
    /**
     * One entry per chosen unit inside a project, built as "projectGroupId-unitId"; group 12 with
     * unit 7 gives "12-7".
     */
    private List<String> interest_pgs = new ArrayList<>();//项目数组
    /**
     * Null or empty for a new announcement. Any other value switches the screen, the back handling
     * and submit into edit mode.
     */
    private String jt_announcement_id;//公告id
    private String token;
    private AnnouncementBean.AnnounceBean announceBean;
    /**
     * Ids of server images removed by long-press. submit sends them only in edit mode, as
     * delMimeIds.
     */
    private List<String> delMimeIds = new ArrayList<>();//删除图片的关联数组
    /**
     * Timestamp strings from TimeTools.date2TimeStamp, or from the server record. An empty or null
     * value means no date has been chosen yet.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and loading-state setup comes first, so the views exist before bindView looks
        // them up.
        setViewLoad(R.layout.activity_new_announce, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        // bindView must run before setListener and initData, which use the bound views. getData
        // runs last so its setData can override initData's defaults.
        bindView();
        setListener();
        initData();
        // A non-empty id means edit mode: save and delete are shown and the record is loaded.
        if (!StringUtil.isNullOrEmpty(jt_announcement_id)) {
            tv_reserve.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            tv_title.setText("公告详情");
            getData();
        }
    }

    private void initData() {
        // Matches the default valid_period_type of "1", so the date range stays hidden until
        // "限定日期" is picked.
        tv_all.setSelected(true);
        tv_term.setSelected(false);
        ll_time.setVisibility(View.GONE);
    }

    private void fetchIntent() {
        // Falls back to an empty string. Every request below sends this value as the Authorization
        // header.
        token = SpUtils.getInstance(this).get("token", "");
        jt_announcement_id = getIntent().getStringExtra("jt_announcement_id");
    }


    /**
     * @des 绑定控件
     */
    private void bindView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_term = (TextView) findViewById(R.id.tv_term);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_title = (TextView) findViewById(R.id.tv_title);

    }

    /**
     * @des 所有事件设置属性
     */
    private void setListener() {
        // ll_unit gets no listener; units are chosen only through iv_icon.
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_term.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
    }


    /**
     * @des 点击事件处理
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_icon:
                // The chosen units and projects come back in onActivityResult under UNIT_NAME.
                Intent intent = new Intent(this, KinTaiUnitActivity.class);
                startActivityForResult(intent, UNIT_NAME);
                break;
            case R.id.iv_back:
                // onBackPressed also finishes at once in edit mode. The unsaved-content prompt can
                // only appear for a new announcement.
                if (!StringUtil.isNullOrEmpty(jt_announcement_id)) {
                    finish();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_start_time:
                // 1 makes the picker write startTime; any other value writes endTime.
                showMonthTimePicker(1);
                break;
            case R.id.tv_end_time:
                showMonthTimePicker(2);
                break;
            // Checks run in this order: title, content, then both dates and their order when the
            // period is "2", then at least one target. The first failure shows its toast and
            // stops.
            case R.id.tv_add:
                if(TextUtils.isEmpty(edit_title.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入标题！");
                }else if(TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入内容！");
                }else if("2".equals(valid_period_type)&&TextUtils.isEmpty(startTime)){
                    ToastUtils.shortgmsg(context, "请选择开始时间！");
                }else if("2".equals(valid_period_type)&&TextUtils.isEmpty(endTime)){
                    ToastUtils.shortgmsg(context,"请选择结束时间！");
                }else if("2".equals(valid_period_type)
                        &&Long.parseLong(endTime)<Long.parseLong(startTime)){
                    ToastUtils.shortgmsg(context,"结束时间必须大于开始时间！");
                }else if(interest_units!=null&&interest_units.size()>0
                        ||interest_pgs!=null&&interest_pgs.size()>0) {
                    submit("1");
                }else{
                    ToastUtils.shortgmsg(context,"请选择发送公司或项目！");
                }

                break;
            case R.id.iv_take_photo:
                // The nine-photo limit applies to one pick only. onActivityResult appends to
                // photoPaths, so repeated picks add up.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent1 = new Intent(this, PhotoPickerActivity.class);
                intent1.putExtra("is_show_camera", showCamera);
                intent1.putExtra("select_mode", selectedMode);
                intent1.putExtra("project_name_show", false);
                intent1.putExtra("max_num", maxNum);
                startActivityForResult(intent1, PICK_PHOTO);
                break;
            case R.id.tv_reserve:
                // A draft needs only a title. Content, dates and targets may be missing.
                if(TextUtils.isEmpty(edit_title.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入标题！");
                }else{
                    submit("0");
                }
                break;
            case R.id.tv_all:
                // startTime and endTime are kept, but submit sends them only while the type is
                // "2".
                valid_period_type = "1";
                tv_all.setSelected(true);
                tv_term.setSelected(false);
                ll_time.setVisibility(View.GONE);
                break;
            case R.id.tv_delete:
                // The first listener, for "取消", does nothing. Only "删除" runs delete.
                Util.showDialog(context, "删除后不可恢复，是否继续？", "取消", "删除", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewAnnounceActivity.this.delete();
                            }
                        });
                break;
            case R.id.tv_term:
                valid_period_type = "2";
                tv_all.setSelected(false);
                tv_term.setSelected(true);
                ll_time.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getData() {
        loadStart();
        // The id is appended as a path segment to the fetch endpoint.
        String url = ConstantUtils.getAnnouncement + "/" + jt_announcement_id;
        HttpUtils utlis = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        utlis.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String result) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On code 200 the msg field holds the announcement itself as JSON. It is
                    // parsed into AnnouncementBean and applied by setData. Any other code shows
                    // the no-network state.
                    if (errcode.equals("200")) {
                        AnnouncementBean bean = JsonUtils.ToGson(msg, AnnouncementBean.class);
                        announceBean = bean.announcement;
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置数据
     */
    private void setData() {
        edit_title.setText(announceBean.title);
        edit_content.setText(announceBean.content);

        // Any value other than "1" is shown as a limited period.
        valid_period_type = announceBean.valid_period_type;

        if ("1".equals(valid_period_type)) {
            tv_all.setSelected(true);
            tv_term.setSelected(false);
            ll_time.setVisibility(View.GONE);
        } else {
            tv_all.setSelected(false);
            tv_term.setSelected(true);
            ll_time.setVisibility(View.VISIBLE);
            // The server strings are kept as they are, so a later submit sends back the same
            // values unless the picker changes them.
            if (!StringUtil.isNullOrEmpty(announceBean.valid_period_start)) {
                startTime = announceBean.valid_period_start;
                tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
            }
            if (!StringUtil.isNullOrEmpty(announceBean.valid_period_end)) {
                endTime = announceBean.valid_period_end;
                tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
            }
        }


        // Only mimes with type "1" are treated as images. Each is added to photoPaths and shown
        // with its mime id, so a long-press delete can record that id.
        if (announceBean.mimes != null && announceBean.mimes.size() > 0) {
            ll_photo_list.removeAllViews();
            //添加图片
            for (int i = 0; i < announceBean.mimes.size(); i++) {
                if ("1".equals(announceBean.mimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo_list.setVisibility(View.VISIBLE);
                    photoPaths.add(announceBean.mimes.get(i).mime);
                    addPicToList(announceBean.mimes.get(i).mime, announceBean.mimes.get(i).jt_announcement_mime_id);
                }
            }

        }

        // Cleared even when the record has no targets, so the list never shows stale rows.
        ll_unit.removeAllViews();

        //添加单位名称
        if (announceBean.units != null && announceBean.units.size() > 0) {
            ll_unit.setVisibility(View.VISIBLE);
            interest_units.clear();
            for (int i = 0; i < announceBean.units.size(); i++) {
                View view = View.inflate(context, R.layout.item_new_unit, null);
                TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                tv_unit_name.setText("[公司]" + announceBean.units.get(i).name);
                ll_unit.addView(view);
                interest_units.add(announceBean.units.get(i).unit_id);
            }
        }

        //添加项目名称
        if (announceBean.pgs != null && announceBean.pgs.size() > 0) {
            ll_unit.setVisibility(View.VISIBLE);
            interest_pgs.clear();
            for (int i = 0; i < announceBean.pgs.size(); i++) {
                if (announceBean.pgs.get(i).units != null && announceBean.pgs.get(i).units.size() > 0) {
                    View viewProject = View.inflate(context, R.layout.item_new_unit, null);
                    TextView tv_project_name = (TextView) viewProject.findViewById(R.id.tv_unit_name);
                    tv_project_name.setText("[项目]" + announceBean.pgs.get(i).pg_name);
                    ll_unit.addView(viewProject);
                    for (int j = 0; j < announceBean.pgs.get(i).units.size(); j++) {
                        View view = View.inflate(context, R.layout.item_new_unit, null);
                        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                        tv_unit_name.setText("         " + announceBean.pgs.get(i).units.get(j).unit_name);
                        ll_unit.addView(view);
                        interest_pgs.add(announceBean.pgs.get(i).project_group_id + "-" + announceBean.pgs.get(i).units.get(j).unit_id);
                    }
                }
            }
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Edit mode and an empty page both finish without asking. Otherwise a dialog offers to
        // leave ("返回") or to save a draft ("保存").
        if (!StringUtil.isNullOrEmpty(jt_announcement_id)) {
            finish();
        } else if (isPageEmpty()) {
            finish();
        } else {
            Util.showDialog(context, "有内容未保存，是否继续？", "返回", "保存", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewAnnounceActivity.this.finish();
                        }
                    },
                    new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The save button checks the title the same way as tv_reserve, so the
                            // dialog stays dismissed and the page stays open when the title is
                            // blank.
                            if(TextUtils.isEmpty(edit_title.getText().toString().trim())) {
                                ToastUtils.shortgmsg(context, "请输入标题！");
                            }else{
                                submit("0");
                            }
                        }
                    });
        }
    }


    /**
     * @des 所有内容是否有输入
     */
    private boolean isPageEmpty() {
        // True only when title and content are blank and the photo, company and project lists are
        // all empty. The period choice and dates do not count as input.
        return TextUtils.isEmpty(edit_title.getText().toString().trim()) && TextUtils.isEmpty(edit_content.getText().toString().trim())
                && (photoPaths == null || photoPaths.size() <= 0) && (interest_units == null || interest_units.size() <= 0) && (interest_pgs == null || interest_pgs.size() <= 0);
    }


    /**
     * 删除
     */
    private void delete() {

        // Deletion uses the add endpoint with the id appended as a path segment, sent with the
        // DELETE method below.
        String url = ConstantUtils.addAnnouncement + "/" + jt_announcement_id;
        HttpUtils utlis = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // The progress dialog is dismissed in both callbacks, so it never outlives the request.
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();

        HttpHandler<String> handler = utlis.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String result) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("msg");
                    // On 200 the activity finishes without calling setResult, so the caller
                    // receives the default RESULT_CANCELED.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(getApplicationContext(), "删除成功！");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(getApplicationContext(), "删除失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Registers the xUtils handler with the base class, as submit does for its Volley request.
        addXUtilThread(handler);
    }

    /**
     * 添加 type  1 添加接口   0是保存
     */
    private void submit(final String type) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("valid_period_type", valid_period_type);

        // type "1" publishes and "0" saves a draft; the server receives it as status.
        mParams.put("status", type);
        // Blank title or content is left out of the form rather than sent as an empty value. For a
        // publish both are present, since onClick checked them.
        if (!TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            mParams.put("title", edit_title.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            mParams.put("content", edit_content.getText().toString().trim());
        }
        // When the type is "2" both keys are put even if a draft has no dates, in which case the
        // map holds an empty or null value.
        if ("2".equals(valid_period_type)) {
            mParams.put("valid_period_start", startTime);
            mParams.put("valid_period_end", endTime);
        }
        UtilLog.e("tag", interest_units.size() + "---" + interest_pgs.size());
        // Lists are sent as List.toString text: unit ids "5" and "9" become "[5, 9]", and project
        // pairs become "[12-7, 12-8]".
        if (interest_units != null && interest_units.size() > 0) {
            mParams.put("interest_units", interest_units.toString());
        }
        if (interest_pgs != null && interest_pgs.size() > 0) {
            mParams.put("interest_pgs", interest_pgs.toString());
        }
        List<File> allFiles = new ArrayList<>();
        // Only local paths become upload files. Server images that remain are left untouched, and
        // removed ones reach the server through delMimeIds.
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                if (!photoPaths.get(i).contains("http")) {
                    allFiles.add(new File(photoPaths.get(i)));
                }
            }
        }
        UtilLog.e("tag", allFiles.size() + "");
        String url = "";
        // Edit mode adds the id and any removed image ids, and posts to the update endpoint. A new
        // announcement posts to the add endpoint.
        if (!StringUtil.isNullOrEmpty(jt_announcement_id)) {
            mParams.put("jt_announcement_id", jt_announcement_id);
            if (delMimeIds != null && delMimeIds.size() > 0) {
                mParams.put("delMimeIds", delMimeIds.toString());
            }
            url = ConstantUtils.updateAnnouncement;
        } else {
            url = ConstantUtils.addAnnouncement;
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        // A fresh Volley queue is created on every submit.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        // The multipart request carries the files under the "files" part name and mParams as text
        // fields. getHeaders is overridden below to add the token.
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", arg0 + "");

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On 200 the toast reflects publish versus save, and RESULT_OK is returned
                    // with the starting intent before finishing. Any other code shows the server's
                    // msg and keeps the page open.
                    if ("200".equals(errcode)) {
                        if ("1".equals(type)) {
                            ToastUtils.imgmsg(context, "添加成功！", true);
                        } else {
                            ToastUtils.imgmsg(context, "保存成功！", true);
                        }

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
        mQueue.add(multipartRequest);
        // 将该请求添加到线程管理器中统一进行处理
        addVolleyThread(multipartRequest);
    }


    /**
     * @des 返回数据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing; both cases assume data is present on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // The picker returns local paths. They are appended, and each thumbnail gets
                    // an empty mime id because it has no server record yet.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i), "");
                    }
                    break;
                case UNIT_NAME:
                    // The Serializable extras are cast without checks, so the picker must send
                    // these exact list types.
                    List<GetUnitsByType.Unit> units = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                    List<ProjectUnitBean.ProjectBean> projectBeanList = (List<ProjectUnitBean.ProjectBean>) data.getSerializableExtra("projectBeanList");
                    // All rows are removed up front. Each id list is rebuilt only when its extra
                    // is non-null.
                    ll_unit.removeAllViews();
                    if (units != null) {
                        // Iterates backwards so removing an unselected unit does not shift the
                        // indices still to be visited.
                        for (int i = units.size() - 1; i >= 0; i--) {
                            if (!units.get(i).isSelected) {
                                units.remove(i);
                            }
                        }

                        ll_unit.setVisibility(View.VISIBLE);
                        interest_units.clear();
                        for (int i = 0; i < units.size(); i++) {
                            View view = View.inflate(context, R.layout.item_new_unit, null);
                            TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                            tv_unit_name.setText("[公司]" + units.get(i).name);
                            ll_unit.addView(view);
                            interest_units.add(units.get(i).unit_id);
                        }
                    }

                    if (projectBeanList != null) {
                        ll_unit.setVisibility(View.VISIBLE);
                        interest_pgs.clear();
                        // A project needs a non-empty unit list to count. Its header appears only
                        // if the project itself is selected, but each selected unit adds its row
                        // and "groupId-unitId" even without the header.
                        for (int i = 0; i < projectBeanList.size(); i++) {
                            if (projectBeanList.get(i).units != null && projectBeanList.get(i).units.size() > 0) {
                                if (projectBeanList.get(i).isSelect) {
                                    View viewProject = View.inflate(context, R.layout.item_new_unit, null);
                                    TextView tv_project_name = (TextView) viewProject.findViewById(R.id.tv_unit_name);
                                    tv_project_name.setText("[项目]" + projectBeanList.get(i).name);
                                    ll_unit.addView(viewProject);
                                }

                                for (int j = 0; j < projectBeanList.get(i).units.size(); j++) {
                                    if (projectBeanList.get(i).units.get(j).isSelect) {
                                        View view = View.inflate(context, R.layout.item_new_unit, null);
                                        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                                        tv_unit_name.setText("         " + projectBeanList.get(i).units.get(j).name);
                                        ll_unit.addView(view);
                                        interest_pgs.add(projectBeanList.get(i).project_group_id + "-" + projectBeanList.get(i).units.get(j).unit_id);
                                    }
                                }
                            }
                        }
                    }

                    break;
            }
        }
    }

    /**
     * @des 日期选择器对话框
     */
    private void showMonthTimePicker(final int type) {
        // Date popup: the picker reports each change through getTime, confirm writes the text
        // field, and cancel only closes.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(3);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Runs while the wheel moves, so the stored stamp changes before confirm and is
                // not restored by cancel. The first 11 characters are exactly the "yyyy年MM月dd日"
                // date part: 4+1+2+1+2+1.
                if (type == 1) {
                    startTime = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                } else {
                    endTime = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                }

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // When the wheel was never moved and no value is stored, confirm falls back to
                    // today's date for both the stored stamp and the text.
                    if (!TextUtils.isEmpty(startTime)) {
                        tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
                    } else {
                        startTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else {
                    if (!TextUtils.isEmpty(endTime)) {
                        tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
                    } else {
                        endTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                }

                pw_timepicker.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });


        // The screen is dimmed to 0.7 while the popup shows; the dismiss listener restores it to 1
        // for both confirm and cancel.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true); //添加后，实体键点不动了
        pw_timepicker.setOutsideTouchable(true);//添加此项后，点其他地方可以自动消失，否则点其他地方不消失
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to the bottom of the root layout, spanning the full width set above.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewAnnounceActivity.this, 1f);
            }
        });
    }

    //动态添加图片控件
    private void addPicToList(final String mime, final String jt_announcement_mime_id) {
        // Builds one 50dp square thumbnail with a 10dp right margin. mime is a server value or a
        // local path, and the mime id is empty for local files.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // Placeholder only. The loop after addView renumbers every child so each tag equals its
        // index in ll_photo_list.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.contains("http")) {
            Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                // The viewer gets the same string, whether it is a server value or a local path.
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // "是" deletes and "否" does nothing.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                // Only server images record their mime id for delMimeIds. A local
                                // photo is simply dropped from the upload list.
                                if (mime.contains("http")) {
                                    delMimeIds.add(jt_announcement_mime_id);
                                }
                                photoPaths.remove(i);
                            }
                        }
                        // The tag gives the view's current index. Tags are renumbered after
                        // removal so later long-presses remove the right child.
                        int index = (Integer) view.getTag();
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
                // Returning true consumes the long-press, so the click that opens the viewer does
                // not also fire.
                return true;
            }
        });
        ll_photo_list.addView(view, params);
        // Renumbering after each add keeps tags equal to child indices, which the long-press
        // removal depends on.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }


    }
}
