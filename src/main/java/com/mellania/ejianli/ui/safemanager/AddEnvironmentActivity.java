/*
 * Lets the user build a list of environment-factor records, score each one, optionally attach a
 * photo, and send the whole list in one multipart POST. When the "hazards_type" extra is "2",
 * onCreate first loads the most recent saved records over GET and turns them into editable rows.
 * The shared hazardList is the only model: the adapter draws it in reverse order, and every click,
 * text change and picker result writes back into it by list index. Pickers started from a row
 * store that row's index in currentPostion, and onActivityResult later writes the result to that
 * index. A location client runs for the life of the screen so camera photos can be watermarked
 * with the latest address, and submit validates every row before it builds the request.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mellania.ejianli.bean.EnvironmentDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the location client started in initMap can deliver fixes that
 * keep the address field up to date.
 */
public class AddEnvironmentActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Built once in onCreate. Every change to hazardList is followed by notifyData or setData so
     * the list redraws and its height is measured again.
     */
    private HazardAdapter hazardAdapter;
    /**
     * Request code for choosing a row's activity, product or service type. The result replaces
     * parent_hazards_name and parent_id and clears the chosen factor.
     */
    private static final int TYPE = 1;
    /**
     * Request code for choosing the factor under the already chosen type. The result sets
     * hazards_name, hazards_id and influence.
     */
    private static final int HAZARD_TYPE = 2;
    private static final int RISK_TYPE = 3;
    /**
     * Request code for picking a photo from the gallery. The path is stored directly as the row's
     * file_url.
     */
    private static final int TO_XIANGCE = 4;
    /**
     * Request code for a camera shot written to mTmpFile. The photo is watermarked before its path
     * is stored.
     */
    private static final int TO_ZHAOXIANGJI = 5;
    private TextView tv_submit;
    /**
     * Model for every row. New rows are appended at the end but shown at the top, so list index i
     * is shown as row number i + 1 counted from the bottom.
     */
    private List<HazardManageBean> hazardList = new ArrayList<>();
    private ImageView iv_back;
    /**
     * List index, not display position, of the row whose picker is open. onActivityResult writes
     * the picker's result to this index.
     */
    private int currentPostion;
    /**
     * Copied into every submit as "hazards_type". The value "2" also makes onCreate preload the
     * most recent records.
     */
    private String hazards_type;
    /**
     * Token read in fetchIntent and sent as the Authorization header of the multipart submit.
     */
    private String token;
    private View view_top;
    /**
     * Last response from getData. setData reads its identifyLists to seed hazardList.
     */
    private EnvironmentDetailBean environmentDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes to mTmpFile while this activity may be destroyed. Restoring the path
        // saved in onSaveInstanceState keeps the TO_ZHAOXIANGJI result usable after the activity
        // is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("mTmpFile") != null) {
            mTmpFile = new File(savedInstanceState.getString("mTmpFile"));
        }
        setViewLoad(R.layout.activity_add_environment, R.id.ll_top, R.id.scroll_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(AddEnvironmentActivity.this);
        }
        // fetchIntent must run before getData is chosen below, because it sets hazards_type.
        // bindViews must run before setListener and before the adapter is attached, because they
        // use the bound views.
        fetchIntent();
        bindViews();
        setListener();
        hazardAdapter = new HazardAdapter();
        list_view.setAdapter(hazardAdapter);
        // Sizes the list to its rows so it can sit inside the scroll view.
        ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);
        // Location starts at once, so an address can arrive before the user takes a photo.
        initMap();
        if ("2".equals(hazards_type)) {
            getData();
        }
    }

    /**
     * Most recent geocoded address from onLocationChanged. It stays empty until the first
     * successful fix and is passed to the watermark step for camera photos.
     */
    private String address = "";

    /**
     * Loads the latest saved records with an authorized GET. A network failure shows a toast and
     * the no-network state. A reply without errcode "200", or with no identify entries, just ends
     * loading with an empty list. A body that fails JSON parsing only prints the stack trace.
     */
    private void getData() {
        loadStart();
        // Reads the token again instead of using the field, so this request uses whatever is
        // stored in SpUtils at call time.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getEnhazardsRecently;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("manager", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The "msg" field holds the record as a JSON string, which is mapped to
                        // EnvironmentDetailBean.
                        environmentDetailBean = JsonUtils.ToGson(msg, EnvironmentDetailBean.class);
                        // Every level of the nested bean is null-checked, so a partial record
                        // falls through to loadSuccess instead of throwing.
                        if (environmentDetailBean != null && environmentDetailBean.hazardsDetails != null && environmentDetailBean.hazardsDetails.identifyLists != null && environmentDetailBean.hazardsDetails.identifyLists.size() > 0) {
                            setData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        loadSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts each server identify entry into a row bean and appends it in server order. It then
     * refreshes the list and its height before ending the loading state. Each row keeps its server
     * scores, so getView only fills in defaults for fields the server left out or set to values
     * other than the expected options.
     */
    private void setData() {
        List<EnvironmentDetailBean.HazardDetail.IdentifyBean> identifyLists = environmentDetailBean.hazardsDetails.identifyLists;
        for (int i = 0; i < identifyLists.size(); i++) {
            AddEnvironmentActivity.HazardManageBean hazardManageBean = new AddEnvironmentActivity.HazardManageBean();
            EnvironmentDetailBean.HazardDetail.IdentifyBean identifyBean = identifyLists.get(i);
            hazardManageBean.parent_hazards_name = identifyBean.parent_hazards_name;
            hazardManageBean.parent_id = identifyBean.parent_hazards_id;
            hazardManageBean.hazards_name = identifyBean.hazards_name;
            hazardManageBean.hazards_id = identifyBean.hazards_id;
            hazardManageBean.grade = identifyBean.grade;
            hazardManageBean.status = identifyBean.status;
            hazardManageBean.influence = identifyBean.influence;
            hazardManageBean.sum_score = identifyBean.sum_score;
            hazardManageBean.a_score = identifyBean.a_score;
            hazardManageBean.b_score = identifyBean.b_score;
            hazardManageBean.d_score = identifyBean.d_score;
            hazardManageBean.e_score = identifyBean.e_score;
            hazardManageBean.c_score = identifyBean.c_score;
            hazardManageBean.operation = identifyBean.operation;
            hazardManageBean.tense = identifyBean.tense;
            // Only the first mime becomes the row's photo. hazards_identify_id is copied only when
            // a mime exists, so a row without a photo has no identify id and submit sends it like
            // a new row.
            if (identifyBean.mimes != null && identifyBean.mimes.size() > 0) {
                hazardManageBean.file_url = identifyBean.mimes.get(0).mime;
                hazardManageBean.hazards_identify_id = identifyBean.hazards_identify_id;
            }
            hazardList.add(hazardManageBean);
        }
        hazardAdapter.notifyDataSetChanged();
        ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);
        loadSuccess();
    }

    /**
     * Reads the screen mode from the launching intent and the stored token. Both are needed before
     * onCreate decides whether to preload data.
     */
    private void fetchIntent() {
        hazards_type = getIntent().getStringExtra("hazards_type");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private LinearLayout ll_add_item;
    private ListView list_view;

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_add_item = (LinearLayout) findViewById(R.id.ll_add_item);
        list_view = (ListView) findViewById(R.id.list_view);
        view_top = findViewById(R.id.view_top);
        // The top spacer is shown only on API 21 and above, the same versions for which onCreate
        // makes the status bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_item.setOnClickListener(this);
    }

    /**
     * Handles back, submit and add-row. Per-row controls get their own listeners in
     * HazardAdapter.getView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_add_item:
                // A new row starts with grade "1". Its scores, status and tense stay empty until
                // getView draws it and writes the defaults into the bean.
                AddEnvironmentActivity.HazardManageBean hazardManageBean = new AddEnvironmentActivity.HazardManageBean();
                hazardManageBean.grade = "1";
                // Appended at the end of the list, so the new row appears at the top with the
                // highest row number.
                hazardList.add(hazardManageBean);
                notifyData();
                break;
        }
    }

    /**
     * 校验数据的完整性
     */
    private void submit() {
        // Each map becomes one JSON object in hazards_manage_list. allFiles and fileNames stay
        // parallel: entry k of fileNames names the part made from entry k of allFiles.
        List<Map<String, String>> listQuestion = new ArrayList<>();
        List<List<File>> allFiles = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("hazards_type", hazards_type);
        // An empty list shows the "add at least one" toast and sends nothing.
        if (hazardList != null && hazardList.size() > 0) {
            // Every row is checked before any payload is built, so the request is either complete
            // or not sent. Rows are numbered i + 1, which matches the number shown on the row. For
            // example, with three rows and the second missing operation, the toast names row 2.
            for (int i = 0; i < hazardList.size(); i++) {
                AddEnvironmentActivity.HazardManageBean hazardManageBean = hazardList.get(i);
                Log.e("TAG", "" + hazardManageBean.toString());
                // A row needs a type name, a chosen factor id and non-empty operation text.
                // Scores, status and tense are not checked here because getView fills in their
                // defaults when a row is drawn.
                if (TextUtils.isEmpty(hazardManageBean.parent_hazards_name) || TextUtils.isEmpty(hazardManageBean.hazards_id) || TextUtils.isEmpty(hazardManageBean.operation)) {
                    dataIsNull(i + 1);
                    return;
                }
            }
            for (int i = 0; i < hazardList.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("operation", hazardList.get(i).operation);
                map.put("a_score", hazardList.get(i).a_score);
                map.put("b_score", hazardList.get(i).b_score);
                map.put("d_score", hazardList.get(i).d_score);
                map.put("e_score", hazardList.get(i).e_score);
                map.put("c_score", hazardList.get(i).c_score);
                map.put("sum_score", hazardList.get(i).sum_score);
                map.put("grade", hazardList.get(i).grade);
                map.put("tense", hazardList.get(i).tense);
                map.put("status", hazardList.get(i).status);
                map.put("hazards_id", hazardList.get(i).hazards_id);
                // Rows that keep their existing identify record send its id. In both branches a
                // row with a local file_url gets a part named "files" + (i + 1). Its file_name entry
                // links the part to the row, so the numbers follow list position and can skip rows
                // that have no file.
                if (!TextUtils.isEmpty(hazardList.get(i).hazards_identify_id)) {
                    map.put("hazards_identify_id", hazardList.get(i).hazards_identify_id);
                    // A row that keeps its identify id and still shows a remote "http" image sends
                    // no file, so the server keeps the existing picture. Choosing a new photo
                    // clears the identify id in onActivityResult, which moves the row to the else
                    // branch.
                    if (!TextUtils.isEmpty(hazardList.get(i).file_url) && !hazardList.get(i).file_url.startsWith("http")) {
                        List<File> fileList = new ArrayList<>();
                        fileList.add(new File(hazardList.get(i).file_url));
                        map.put("file_name", "files" + (i + 1));
                        allFiles.add(fileList);
                        fileNames.add("files" + (i + 1));
                    }
                } else {
                    if (!TextUtils.isEmpty(hazardList.get(i).file_url)) {
                        List<File> fileList = new ArrayList<>();
                        fileList.add(new File(hazardList.get(i).file_url));
                        map.put("file_name", "files" + (i + 1));
                        allFiles.add(fileList);
                        fileNames.add("files" + (i + 1));
                    }
                }

                listQuestion.add(map);
            }
            Gson gson = new Gson();
            // The list of maps is serialized to one JSON string and sent as a single form field
            // next to hazards_type.
            String taskId = gson.toJson(listQuestion);
            mParams.put("hazards_manage_list", taskId);
            // The progress dialog is dismissed in both the error and the response listener, so it
            // closes whatever the outcome.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(ConstantUtils.addEnhazards, new
                    Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                            dialog.dismiss();
                            UtilLog.e("TAG", "" + error);
                        }
                    }, new
                    Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            Log.e("tag", "返回的结果" + response);
                            dialog.dismiss();
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                String str = json.getString("errcode");
                                String msg = json.getString("msg");
                                // Only errcode "200" closes the screen with RESULT_OK and the
                                // launching intent. Any other code shows the server's msg and
                                // keeps the rows for editing.
                                if ("200".equals(str)) {
                                    ToastUtils.imgmsg(context, "添加成功", true);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else {
                                    ToastUtils.imgmsg(context, "" + msg, false);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, fileNames, allFiles, mParams) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", AddEnvironmentActivity.this.token);
                    return headers;
                }
            };
            mQueue.add(request);
        } else {
            ToastUtils.shortgmsg(context, "至少添加一个环境因素！");
        }

    }

    /**
     * Receives the 1-based row number, which matches the number the adapter shows on that row.
     */
    private void dataIsNull(int i) {
        ToastUtils.shortgmsg(this, "危险源" + i + "数据不完整");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TYPE && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            // The adapter draws the list reversed, so list index currentPostion is at display
            // position size - currentPostion - 1. For example, with 4 rows and index 1, the child
            // at position 2 is updated. This treats child index as adapter position, which relies
            // on the list being sized to show every row.
            View view = list_view.getChildAt(hazardList.size() - currentPostion - 1);
            TextView textView = (TextView) view.findViewById(R.id.tv_type);
            textView.setText(name);
            TextView tv_environment_factor = (TextView) view.findViewById(R.id.tv_environment_factor);
            TextView tv_environment_effect = (TextView) view.findViewById(R.id.tv_environment_effect);
            // Changing the type makes the old factor invalid, so both its text and its id are
            // cleared. submit will then reject the row until a new factor is chosen.
            tv_environment_factor.setText("");
            tv_environment_effect.setText("");
            hazardList.get(currentPostion).parent_hazards_name = name;
            hazardList.get(currentPostion).parent_id = id;
            hazardList.get(currentPostion).hazards_name = "";
            hazardList.get(currentPostion).hazards_id = "";
        } else if (requestCode == HAZARD_TYPE && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String influence = data.getStringExtra("influence");
            View view = list_view.getChildAt(hazardList.size() - currentPostion - 1);
            TextView tv_environment_factor = (TextView) view.findViewById(R.id.tv_environment_factor);
            TextView tv_environment_effect = (TextView) view.findViewById(R.id.tv_environment_effect);
            tv_environment_factor.setVisibility(View.VISIBLE);
            tv_environment_factor.setText(name);
            tv_environment_effect.setText(influence);
            hazardList.get(currentPostion).hazards_name = name;
            hazardList.get(currentPostion).hazards_id = id;
            hazardList.get(currentPostion).influence = influence;
        } else if (requestCode == TO_XIANGCE && resultCode == RESULT_OK) {
            // The gallery path replaces any earlier photo. Clearing hazards_identify_id makes
            // submit send this row's file as a new upload.
            String path = AlbumUtils.getAlbumPath(data, context);
            ImageView iv_photo = (ImageView) list_view.getChildAt
                    (hazardList.size() - currentPostion - 1).findViewById(R.id.iv_photo);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_jpg);
            bitmapUtils.display(iv_photo, path);
            iv_photo.setVisibility(View.VISIBLE);
            hazardList.get(currentPostion).file_url = path;
            hazardList.get(currentPostion).hazards_identify_id = "";
        } else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
            final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
            dialog.show();
            // The watermark step reports the new path through a callback. The UI work is posted
            // with runOnUiThread, and the row at currentPostion gets the watermarked file, not the
            // raw one in mTmpFile.
            WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
                @Override
                public void success(final String path) {
                    dialog.dismiss();
                    AddEnvironmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String xiangce = path;
                            ImageView iv_photo = (ImageView) list_view.getChildAt
                                    (hazardList.size() - currentPostion - 1).findViewById(R.id.iv_photo);
                            BitmapUtils bitmapUtils = new BitmapUtils(context);
                            bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
                            bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_jpg);
                            bitmapUtils.display(iv_photo, xiangce);
                            iv_photo.setVisibility(View.VISIBLE);
                            hazardList.get(currentPostion).file_url = xiangce;
                            hazardList.get(currentPostion).hazards_identify_id = "";
                        }
                    });
                }
            }, mTmpFile.getAbsolutePath(), context, address);
        }
    }


    /**
     * 刷新数据
     */
    private void notifyData() {
        hazardAdapter.notifyDataSetChanged();
        ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);
    }

    /**
     * Draws hazardList newest first and binds every control of a row back to its bean. Beans hold
     * all state, so reused row views are fully reset from the bean on each getView call.
     */
    class HazardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hazardList.size();
        }

        @Override
        public Object getItem(int i) {
            return hazardList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns 0 for every row.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_new_environment, null);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.ll_environment_factor = (LinearLayout) convertView.findViewById(R.id.ll_environment_factor);
                viewHolder.tv_environment_factor = (TextView) convertView.findViewById(R.id.tv_environment_factor);
                viewHolder.tv_environment_effect = (TextView) convertView.findViewById(R.id.tv_environment_effect);
                viewHolder.tv_total_score = (TextView) convertView.findViewById(R.id.tv_total_score);
                viewHolder.tv_last = (TextView) convertView.findViewById(R.id.tv_last);
                viewHolder.tv_now = (TextView) convertView.findViewById(R.id.tv_now);
                viewHolder.tv_future = (TextView) convertView.findViewById(R.id.tv_future);
                viewHolder.tv_normal = (TextView) convertView.findViewById(R.id.tv_normal);
                viewHolder.tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
                viewHolder.tv_critical = (TextView) convertView.findViewById(R.id.tv_critical);
                viewHolder.tv_a_one = (TextView) convertView.findViewById(R.id.tv_a_one);
                viewHolder.tv_a_three = (TextView) convertView.findViewById(R.id.tv_a_three);
                viewHolder.tv_a_five = (TextView) convertView.findViewById(R.id.tv_a_five);
                viewHolder.tv_b_one = (TextView) convertView.findViewById(R.id.tv_b_one);
                viewHolder.tv_b_three = (TextView) convertView.findViewById(R.id.tv_b_three);
                viewHolder.tv_b_five = (TextView) convertView.findViewById(R.id.tv_b_five);
                viewHolder.tv_c_one = (TextView) convertView.findViewById(R.id.tv_c_one);
                viewHolder.tv_c_three = (TextView) convertView.findViewById(R.id.tv_c_three);
                viewHolder.tv_c_five = (TextView) convertView.findViewById(R.id.tv_c_five);
                viewHolder.tv_d_one = (TextView) convertView.findViewById(R.id.tv_d_one);
                viewHolder.tv_d_three = (TextView) convertView.findViewById(R.id.tv_d_three);
                viewHolder.tv_d_five = (TextView) convertView.findViewById(R.id.tv_d_five);
                viewHolder.tv_e_one = (TextView) convertView.findViewById(R.id.tv_e_one);
                viewHolder.tv_e_three = (TextView) convertView.findViewById(R.id.tv_e_three);
                viewHolder.tv_e_five = (TextView) convertView.findViewById(R.id.tv_e_five);
                viewHolder.tv_yes = (TextView) convertView.findViewById(R.id.tv_yes);
                viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                viewHolder.rl_grade_type = (LinearLayout) convertView.findViewById(R.id.rl_grade_type);
                viewHolder.edit_content = (EditText) convertView.findViewById(R.id.edit_content);
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.iv_take_photo = (ImageView) convertView.findViewById(R.id.iv_take_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Display position p shows bean index size - p - 1 and the label size - p. For
            // example, with 3 rows, position 0 shows "3" for index 2, so the label is always the
            // bean index plus one.
            viewHolder.tv_position.setText(hazardList.size() - position + "");
            final HazardManageBean hazardManageBean = hazardList.get(hazardList.size() - position - 1);
            if (!TextUtils.isEmpty(hazardManageBean.parent_hazards_name)) {
                viewHolder.tv_type.setText(hazardManageBean.parent_hazards_name);
            } else {
                viewHolder.tv_type.setText("");
            }
            if (!TextUtils.isEmpty(hazardManageBean.hazards_name)) {
                viewHolder.tv_environment_factor.setText(hazardManageBean.hazards_name);
                viewHolder.tv_environment_factor.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_environment_factor.setText("");
            }
            if (!TextUtils.isEmpty(hazardManageBean.influence)) {
                viewHolder.tv_environment_effect.setText(hazardManageBean.influence);
            } else {
                viewHolder.tv_environment_effect.setText("");
            }
            // A row without a total gets "5", the sum of five scores that default to "1" below.
            // setGrade then marks it "否" and sets grade "2".
            if (!TextUtils.isEmpty(hazardManageBean.sum_score)) {
                viewHolder.tv_total_score.setText(hazardManageBean.sum_score + "分");
                setGrade(viewHolder, hazardList.size() - position - 1);
            } else {
                hazardList.get(hazardList.size() - position - 1).sum_score = "5";
                viewHolder.tv_total_score.setText("5分");
                setGrade(viewHolder, hazardList.size() - position - 1);
            }
            // Each score accepts only "1", "3" or "5". Any other value, including null, is
            // replaced with "1" in the bean and shown as the first option, so after drawing every
            // score field holds a valid integer for setSumData.
            if ("1".equals(hazardManageBean.a_score)) {
                setAType(viewHolder, viewHolder.tv_a_one);
            } else if ("3".equals(hazardManageBean.a_score)) {
                setAType(viewHolder, viewHolder.tv_a_three);
            } else if ("5".equals(hazardManageBean.a_score)) {
                setAType(viewHolder, viewHolder.tv_a_five);
            } else {
                hazardList.get(hazardList.size() - position - 1).a_score = "1";
                setAType(viewHolder, viewHolder.tv_a_one);
            }

            if ("1".equals(hazardManageBean.b_score)) {
                setBType(viewHolder, viewHolder.tv_b_one);
            } else if ("3".equals(hazardManageBean.b_score)) {
                setBType(viewHolder, viewHolder.tv_b_three);
            } else if ("5".equals(hazardManageBean.b_score)) {
                setBType(viewHolder, viewHolder.tv_b_five);
            } else {
                hazardList.get(hazardList.size() - position - 1).b_score = "1";
                setBType(viewHolder, viewHolder.tv_b_one);
            }

            if ("1".equals(hazardManageBean.c_score)) {
                setCType(viewHolder, viewHolder.tv_c_one);
            } else if ("3".equals(hazardManageBean.c_score)) {
                setCType(viewHolder, viewHolder.tv_c_three);
            } else if ("5".equals(hazardManageBean.c_score)) {
                setCType(viewHolder, viewHolder.tv_c_five);
            } else {
                hazardList.get(hazardList.size() - position - 1).c_score = "1";
                setCType(viewHolder, viewHolder.tv_c_one);
            }

            if ("1".equals(hazardManageBean.d_score)) {
                setDType(viewHolder, viewHolder.tv_d_one);
            } else if ("3".equals(hazardManageBean.d_score)) {
                setDType(viewHolder, viewHolder.tv_d_three);
            } else if ("5".equals(hazardManageBean.d_score)) {
                setDType(viewHolder, viewHolder.tv_d_five);
            } else {
                hazardList.get(hazardList.size() - position - 1).d_score = "1";
                setDType(viewHolder, viewHolder.tv_d_one);
            }

            if ("1".equals(hazardManageBean.e_score)) {
                setEType(viewHolder, viewHolder.tv_e_one);
            } else if ("3".equals(hazardManageBean.e_score)) {
                setEType(viewHolder, viewHolder.tv_e_three);
            } else if ("5".equals(hazardManageBean.e_score)) {
                setEType(viewHolder, viewHolder.tv_e_five);
            } else {
                hazardList.get(hazardList.size() - position - 1).e_score = "1";
                setEType(viewHolder, viewHolder.tv_e_one);
            }

            // Status "1", "2" or "3" picks normal, exception or critical. Anything else becomes
            // "1".
            if ("1".equals(hazardManageBean.status)) {
                setStatus(viewHolder, viewHolder.tv_normal);
            } else if ("2".equals(hazardManageBean.status)) {
                setStatus(viewHolder, viewHolder.tv_exception);
            } else if ("3".equals(hazardManageBean.status)) {
                setStatus(viewHolder, viewHolder.tv_critical);
            } else {
                hazardList.get(hazardList.size() - position - 1).status = "1";
                setStatus(viewHolder, viewHolder.tv_normal);
            }

            // Tense "1", "2" or "3" picks last, now or future. Anything else becomes "1".
            if ("1".equals(hazardManageBean.tense)) {
                setTimeStatus(viewHolder, viewHolder.tv_last);
            } else if ("2".equals(hazardManageBean.tense)) {
                setTimeStatus(viewHolder, viewHolder.tv_now);
            } else if ("3".equals(hazardManageBean.tense)) {
                setTimeStatus(viewHolder, viewHolder.tv_future);
            } else {
                hazardList.get(hazardList.size() - position - 1).tense = "1";
                setTimeStatus(viewHolder, viewHolder.tv_last);
            }

            // The old watcher must be detached before setText. Otherwise, on a reused view, the
            // watcher bound to the previous position would copy this row's text into that other
            // row's operation.
            if (viewHolder.watcher != null) {
                viewHolder.edit_content.removeTextChangedListener(viewHolder.watcher);
            }
            if (!TextUtils.isEmpty(hazardManageBean.operation)) {
                viewHolder.edit_content.setText(hazardManageBean.operation);
            } else {
                viewHolder.edit_content.setText("");
            }

            if (!(TextUtils.isEmpty(hazardManageBean.file_url))) {
                viewHolder.iv_photo.setVisibility(View.VISIBLE);
                if (hazardManageBean.file_url.startsWith("http")) {
                    Glide.with(context).load(Uri.parse(hazardManageBean.file_url)).error(R.drawable.ic_photo_loading).into(viewHolder.iv_photo);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + hazardManageBean.file_url, viewHolder.iv_photo);
                }
            } else {
                viewHolder.iv_photo.setVisibility(View.GONE);
            }
            // Removes by list index. After notifyData every remaining row is drawn again, so
            // positions captured by older listeners are replaced.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.remove(hazardList.size() - position - 1);
                    notifyData();
                }
            });
            viewHolder.rl_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the list index so the TYPE result is written to this row.
                    currentPostion = hazardList.size() - position - 1;
                    Intent intent = new Intent(context, EnvironmentTypeActivity.class);
                    startActivityForResult(intent, TYPE);
                }
            });
            viewHolder.ll_environment_factor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A factor can only be chosen under a type, so the type's parent_id is passed
                    // to the picker and an empty type only shows a prompt.
                    if (!TextUtils.isEmpty(hazardManageBean.parent_hazards_name)) {
                        currentPostion = hazardList.size() - position - 1;
                        Intent intent = new Intent(context, EnvironmentTypeActivity.class);
                        intent.putExtra("parent_id", hazardManageBean.parent_id);
                        startActivityForResult(intent, HAZARD_TYPE);
                    } else {
                        ToastUtils.shortgmsg(context, "请选择活动、产品或服务类型！");
                    }

                }
            });
            // A final copy of the holder that the click listeners below capture.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.tv_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tense or status click writes its code to the bean and moves the
                    // highlight. The three options act as one single-choice group.
                    hazardList.get(hazardList.size() - position - 1).tense = "1";
                    setTimeStatus(finalViewHolder, finalViewHolder.tv_last);
                }
            });
            viewHolder.tv_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).tense = "2";
                    setTimeStatus(finalViewHolder, finalViewHolder.tv_now);
                }
            });
            viewHolder.tv_future.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).tense = "3";
                    setTimeStatus(finalViewHolder, finalViewHolder.tv_future);
                }
            });
            viewHolder.tv_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).status = "1";
                    setStatus(finalViewHolder, finalViewHolder.tv_normal);
                }
            });
            viewHolder.tv_exception.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).status = "2";
                    setStatus(finalViewHolder, finalViewHolder.tv_exception);
                }
            });
            viewHolder.tv_critical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).status = "3";
                    setStatus(finalViewHolder, finalViewHolder.tv_critical);
                }
            });

            viewHolder.tv_a_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The score is taken from the option's label text, so these labels must read
                    // "1", "3" and "5". Any other text would not match the checks in getView and
                    // would make Integer.parseInt in setSumData throw. After each score change the
                    // total and the grade are recomputed from the bean.
                    hazardList.get(hazardList.size() - position - 1).a_score = finalViewHolder.tv_a_one.getText().toString().trim();
                    setAType(finalViewHolder, finalViewHolder.tv_a_one);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_a_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).a_score = finalViewHolder.tv_a_three.getText().toString().trim();
                    setAType(finalViewHolder, finalViewHolder.tv_a_three);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_a_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).a_score = finalViewHolder.tv_a_five.getText().toString().trim();
                    setAType(finalViewHolder, finalViewHolder.tv_a_five);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });

            viewHolder.tv_b_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).b_score = finalViewHolder.tv_b_one.getText().toString().trim();
                    setBType(finalViewHolder, finalViewHolder.tv_b_one);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_b_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).b_score = finalViewHolder.tv_b_three.getText().toString().trim();
                    setBType(finalViewHolder, finalViewHolder.tv_b_three);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_b_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).b_score = finalViewHolder.tv_b_five.getText().toString().trim();
                    setBType(finalViewHolder, finalViewHolder.tv_b_five);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });

            viewHolder.tv_c_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).c_score = finalViewHolder.tv_c_one.getText().toString().trim();
                    setCType(finalViewHolder, finalViewHolder.tv_c_one);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_c_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).c_score = finalViewHolder.tv_c_three.getText().toString().trim();
                    setCType(finalViewHolder, finalViewHolder.tv_c_three);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_c_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).c_score = finalViewHolder.tv_c_five.getText().toString().trim();
                    setCType(finalViewHolder, finalViewHolder.tv_c_five);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });

            viewHolder.tv_d_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).d_score = finalViewHolder.tv_d_one.getText().toString().trim();
                    setDType(finalViewHolder, finalViewHolder.tv_d_one);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_d_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).d_score = finalViewHolder.tv_d_three.getText().toString().trim();
                    setDType(finalViewHolder, finalViewHolder.tv_d_three);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_d_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).d_score = finalViewHolder.tv_d_five.getText().toString().trim();
                    setDType(finalViewHolder, finalViewHolder.tv_d_five);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });


            viewHolder.tv_e_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).e_score = finalViewHolder.tv_e_one.getText().toString().trim();
                    setEType(finalViewHolder, finalViewHolder.tv_e_one);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_e_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).e_score = finalViewHolder.tv_e_three.getText().toString().trim();
                    setEType(finalViewHolder, finalViewHolder.tv_e_three);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            viewHolder.tv_e_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hazardList.get(hazardList.size() - position - 1).e_score = finalViewHolder.tv_e_five.getText().toString().trim();
                    setEType(finalViewHolder, finalViewHolder.tv_e_five);
                    setSumData(finalViewHolder.tv_total_score, hazardList.size() - position - 1);
                    setGrade(finalViewHolder, hazardList.size() - position - 1);
                }
            });
            // A new watcher is made on every getView so it captures the current position. Storing
            // it in the holder lets the next bind of this view remove it.
            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit goes straight to the bean, which is where submit reads operation.
                    hazardList.get(hazardList.size() - position - 1).operation = editable.toString();
                }
            };
            viewHolder.edit_content.addTextChangedListener(viewHolder.watcher);
            viewHolder.iv_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the list index so the gallery or camera result goes to this row.
                    currentPostion = hazardList.size() - position - 1;
                    showImageViewPicker();
                }
            });
            viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the row's single image full screen. The path list holds only file_url,
                    // starting at index 0.
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    List<String> urlList = new ArrayList<String>();
                    urlList.add(hazardManageBean.file_url);
                    imgBundle.putSerializable("imgPath", (Serializable) urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                }
            });
            return convertView;
        }

        /**
         * 设置状态
         *
         * @param viewHolder
         */
        private void setStatus(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_normal.setBackground(null);
            viewHolder.tv_exception.setBackground(null);
            viewHolder.tv_critical.setBackground(null);

            viewHolder.tv_normal.setTextColor(Color.BLACK);
            viewHolder.tv_exception.setTextColor(Color.BLACK);
            viewHolder.tv_critical.setTextColor(Color.BLACK);

            tv_selected.setTextColor(Color.parseColor("#c00c0d"));
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * 设置时态
         *
         * @param viewHolder
         */
        private void setTimeStatus(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_last.setBackground(null);
            viewHolder.tv_now.setBackground(null);
            viewHolder.tv_future.setBackground(null);

            viewHolder.tv_last.setTextColor(Color.BLACK);
            viewHolder.tv_now.setTextColor(Color.BLACK);
            viewHolder.tv_future.setTextColor(Color.BLACK);

            tv_selected.setTextColor(Color.parseColor("#c00c0d"));
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * 是否为风险源
         *
         * @param finalViewHolder
         */
        private void setGrade(ViewHolder finalViewHolder, int position) {
            if (!TextUtils.isEmpty(hazardList.get(position).sum_score)) {
                if (Double.parseDouble(hazardList.get(position).sum_score) >= 0 && Double.parseDouble(hazardList.get(position).sum_score) <= 15) {
                    // Both outcomes write their label into tv_no and leave tv_yes unchanged.
                    finalViewHolder.tv_no.setText("否");
                    finalViewHolder.tv_no.setBackgroundResource(R.drawable.bg_red_border);
                    finalViewHolder.tv_no.setTextColor(Color.parseColor("#c00c0d"));
                    hazardList.get(position).grade = "2";
                } else if (Double.parseDouble(hazardList.get(position).sum_score) > 15 && Double.parseDouble(hazardList.get(position).sum_score) < 70) {
                    finalViewHolder.tv_no.setBackgroundResource(R.drawable.bg_red_border);
                    finalViewHolder.tv_no.setTextColor(Color.parseColor("#c00c0d"));
                    finalViewHolder.tv_no.setText("是");
                    hazardList.get(position).grade = "1";
                }
            }
        }

        /**
         * 影像选择
         */
        private void showImageViewPicker() {
            Util.showDialog(context, "选择图片方式", "相册", "拍照", new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType
                            (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, TO_XIANGCE);
                }
            }, new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera path needs mounted external storage for its output file. Without
                    // it only a toast is shown.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        ToastUtils.shortgmsg(context, "SD卡不可用！");
                        return;
                    }
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is kept in mTmpFile so the TO_ZHAOXIANGJI handler can find the
                    // full-size photo the camera wrote there.
                    mTmpFile = OtherUtils.createFile(getApplicationContext());
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(camera, TO_ZHAOXIANGJI);
                }
            });
        }


        /**
         * A的分数选择
         *
         * @param viewHolder
         */
        private void setAType(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_a_one.setBackgroundResource(0);
            viewHolder.tv_a_three.setBackgroundResource(0);
            viewHolder.tv_a_five.setBackgroundResource(0);
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * B的分数选择
         *
         * @param viewHolder
         */
        private void setBType(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_b_one.setBackgroundResource(0);
            viewHolder.tv_b_three.setBackgroundResource(0);
            viewHolder.tv_b_five.setBackgroundResource(0);
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * C的分数选择
         *
         * @param viewHolder
         */
        private void setCType(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_c_one.setBackgroundResource(0);
            viewHolder.tv_c_three.setBackgroundResource(0);
            viewHolder.tv_c_five.setBackgroundResource(0);
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * D的分数选择
         *
         * @param viewHolder
         */
        private void setDType(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_d_one.setBackgroundResource(0);
            viewHolder.tv_d_three.setBackgroundResource(0);
            viewHolder.tv_d_five.setBackgroundResource(0);
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * E的分数选择
         *
         * @param viewHolder
         */
        private void setEType(ViewHolder viewHolder, TextView tv_selected) {
            viewHolder.tv_e_one.setBackgroundResource(0);
            viewHolder.tv_e_three.setBackgroundResource(0);
            viewHolder.tv_e_five.setBackgroundResource(0);
            tv_selected.setBackgroundResource(R.drawable.bg_red_border);
        }

        /**
         * 计算总和
         *
         * @param tv_total_score
         */
        private void setSumData(TextView tv_total_score, int position) {
            int sum = 0;
            if (!TextUtils.isEmpty(hazardList.get(position).a_score)) {
                UtilLog.e("TAG", "aaa" + Integer.parseInt(hazardList.get(position).a_score));
                sum += Integer.parseInt(hazardList.get(position).a_score);
            }
            if (!TextUtils.isEmpty(hazardList.get(position).b_score)) {
                UtilLog.e("TAG", "ccc" + Integer.parseInt(hazardList.get(position).b_score));
                sum += Integer.parseInt(hazardList.get(position).b_score);
            }

            if (!TextUtils.isEmpty(hazardList.get(position).c_score)) {
                UtilLog.e("TAG", "bbb" + Integer.parseInt(hazardList.get(position).c_score));
                sum += Integer.parseInt(hazardList.get(position).c_score);
            }

            if (!TextUtils.isEmpty(hazardList.get(position).d_score)) {
                UtilLog.e("TAG", "bbb" + Integer.parseInt(hazardList.get(position).d_score));
                sum += Integer.parseInt(hazardList.get(position).d_score);
            }

            if (!TextUtils.isEmpty(hazardList.get(position).e_score)) {
                UtilLog.e("TAG", "bbb" + Integer.parseInt(hazardList.get(position).e_score));
                sum += Integer.parseInt(hazardList.get(position).e_score);
            }
            String sumStr = sum + "";
            hazardList.get(position).sum_score = sumStr;
            tv_total_score.setText(sumStr + "分");
        }

        /**
         * Caches one row's views so reused rows skip the lookups. watcher holds the current
         * operation listener so it can be detached on rebind.
         */
        class ViewHolder {
            TextView tv_position;
            ImageView iv_delete;
            RelativeLayout rl_type;
            TextView tv_type;
            LinearLayout ll_environment_factor;
            TextView tv_environment_factor;
            TextView tv_environment_effect;
            TextView tv_total_score;
            TextView tv_last;
            TextView tv_now;
            TextView tv_future;
            TextView tv_normal;
            TextView tv_exception;
            TextView tv_critical;
            TextView tv_a_one;
            TextView tv_a_three;
            TextView tv_a_five;
            TextView tv_b_one;
            TextView tv_b_three;
            TextView tv_b_five;
            TextView tv_c_one;
            TextView tv_c_three;
            TextView tv_c_five;
            TextView tv_d_one;
            TextView tv_d_three;
            TextView tv_d_five;
            TextView tv_e_one;
            TextView tv_e_three;
            TextView tv_e_five;
            TextView tv_yes, tv_no;
            LinearLayout rl_grade_type;
            EditText edit_content;
            TextWatcher watcher;
            ImageView iv_photo;
            ImageView iv_take_photo;
        }
    }

    /**
     * One editable row. Every field is a string because it is copied straight from server JSON and
     * sent back in the submit maps.
     */
    class HazardManageBean implements Serializable {
        /**
         * Set only for rows loaded with a photo and cleared when a new photo is chosen. Its
         * presence decides which branch of submit handles the row's file.
         */
        String hazards_identify_id; //危险源识别id
        String operation;
        String a_score, b_score, c_score, d_score, e_score; // 分数
        String sum_score; // 总分
        String grade; // 是否为风险 2 否 1 是
        String status; // 状态
        String tense; // 时态
        String influence; // 影响
        String file_name; //文件名称
        /**
         * Either a remote "http" URL from the server or a local path from the gallery or camera.
         * getView and submit both decide how to treat it by the "http" prefix.
         */
        String file_url; // 图片地址
        String hazards_id; // 危险因素id
        String hazards_name; //危险因素名称
        String parent_id; // 活动、服务、产品类型id
        String parent_hazards_name; // 活动、服务、产品类型名称

        @Override
        public String toString() {
            return "HazardManageBean{" +
                    "hazards_identify_id='" + hazards_identify_id + '\'' +
                    ", operation='" + operation + '\'' +
                    ", sum_score='" + sum_score + '\'' +
                    ", grade='" + grade + '\'' +
                    ", influence='" + influence + '\'' +
                    ", file_name='" + file_name + '\'' +
                    ", file_url='" + file_url + '\'' +
                    ", hazards_id='" + hazards_id + '\'' +
                    ", hazards_name='" + hazards_name + '\'' +
                    ", parent_id='" + parent_id + '\'' +
                    ", parent_hazards_name='" + parent_hazards_name + '\'' +
                    '}';
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取定位类型
                aMapLocation.getAccuracy();//获取精度信息
                address = aMapLocation.getAddress();//地址
            } else {
                // 定位失败
                UtilLog.e("tag", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The options used by initMap: high-accuracy mode with a 2000 ms interval.
     */
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * Starts high-accuracy location every 2000 ms while this screen is created, so an address is
     * ready for photo watermarks. The client is stopped and destroyed in onDestroy.
     */
    private void initMap() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Output file of the current camera shot. It is created in showImageViewPicker, read when
     * TO_ZHAOXIANGJI returns, and saved or restored across recreation.
     */
    private File mTmpFile;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
        }
    }
}
