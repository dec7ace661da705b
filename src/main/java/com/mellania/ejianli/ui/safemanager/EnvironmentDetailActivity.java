/*
 * Shows the itemised detail of one environmental hazard record whose id arrives in the launching
 * Intent under "hazards_manage_id". onCreate sets up the layout, reads that id, binds views, wires
 * the back button and then sends one GET request with the stored token as the Authorization
 * header. On an errcode of "200" the "msg" value is mapped to EnvironmentDetailBean, and its
 * identify list, held in a field, backs the inner HazardAdapter. That adapter renders one row per
 * entry and opens a full-screen image viewer when a photo is tapped. A failure or an empty list
 * switches the screen to its no-network or no-data state instead.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.EnvironmentDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//环境危险源清单
public class EnvironmentDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private View view_top;
    /**
     * Read once in fetchIntent and sent as the only query parameter of the detail request; it is
     * null when the extra is absent.
     */
    private String hazards_manage_id;
    private ListView list_view;
    private EnvironmentDetailBean environmentDetailBean;
    /**
     * Assigned only after a successful, non-empty response and just before the adapter is created,
     * so HazardAdapter never reads it while it is null.
     */
    private List<EnvironmentDetailBean.HazardDetail.IdentifyBean> identifyBeanList;
    private HazardAdapter hazardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_hazard_detail, R.id.ll_top, R.id.list_view);
        // The status bar is made transparent only on API 21 and up, the same versions on which
        // bindViews shows the view_top spacer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        // Order matters: the id must be read before getData sends it, and views must be bound
        // before the listener and the response callback touch them.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        hazards_manage_id = getIntent().getStringExtra("hazards_manage_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
        view_top = findViewById(R.id.view_top);
        // The spacer appears only on the versions where onCreate made the status bar transparent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * The request is asynchronous and the callback fills the list or sets an error state later, so
     * nothing after this call can rely on the data being present.
     */
    private void getData() {
        loadStart();
        // The token defaults to null when none is stored, and it is still added as the
        // Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getEnhazardsManageDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("hazards_manage_id", hazards_manage_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Any transport failure shows a network toast and the no-network state; nothing
                // here retries the request.
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.i("manager", arg0.result.toString());
                // The loading state is cleared before parsing, so a JSONException below only
                // prints a stack trace and leaves the screen with no adapter set.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // Both keys are required: getString throws JSONException when either is
                    // missing, and that is handled by the catch.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than "200" is shown the same way as a network failure.
                    if (str.equals("200")) {
                        // The msg value is passed to JsonUtils.ToGson to be mapped onto
                        // EnvironmentDetailBean.
                        environmentDetailBean = JsonUtils.ToGson(msg, EnvironmentDetailBean.class);
                        // Each level is null-checked and an empty list counts as no data, so the
                        // adapter never sees a null or empty list.
                        if (environmentDetailBean != null && environmentDetailBean.hazardsDetails != null && environmentDetailBean.hazardsDetails.identifyLists != null && environmentDetailBean.hazardsDetails.identifyLists.size() > 0) {
                            identifyBeanList = environmentDetailBean.hazardsDetails.identifyLists;
                            // A new adapter is built for each successful response, and it reads
                            // identifyBeanList from the activity instead of holding its own copy.
                            hazardAdapter = new HazardAdapter();
                            list_view.setAdapter(hazardAdapter);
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
        });
    }


    /**
     * Renders identifyBeanList rows with the view-holder pattern, reading the activity field on
     * each call and assuming it was set before setAdapter.
     */
    class HazardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return identifyBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return identifyBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are inflated and looked up only for a new row, and recycled rows reuse
            // the holder stored in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_environment_detail, null);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_environment_factor = (TextView) convertView.findViewById(R.id.tv_environment_factor);
                viewHolder.tv_environment_effect = (TextView) convertView.findViewById(R.id.tv_environment_effect);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tv_tense = (TextView) convertView.findViewById(R.id.tv_tense);
                viewHolder.tv_total_score = (TextView) convertView.findViewById(R.id.tv_total_score);
                viewHolder.tv_a = (TextView) convertView.findViewById(R.id.tv_a);
                viewHolder.tv_b = (TextView) convertView.findViewById(R.id.tv_b);
                viewHolder.tv_c = (TextView) convertView.findViewById(R.id.tv_c);
                viewHolder.tv_d = (TextView) convertView.findViewById(R.id.tv_d);
                viewHolder.tv_e = (TextView) convertView.findViewById(R.id.tv_e);
                viewHolder.tv_important = (TextView) convertView.findViewById(R.id.tv_important);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.tv_img_title = (TextView) convertView.findViewById(R.id.tv_img_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Shows a 1-based row number, so position 0 displays "1".
            viewHolder.tv_position.setText(position + 1 + "");
            final EnvironmentDetailBean.HazardDetail.IdentifyBean identifyBean = identifyBeanList.get(position);
            // Each optional text is reset to empty when missing, so a recycled row does not keep
            // the text of the item it showed before.
            if (!TextUtils.isEmpty(identifyBean.parent_hazards_name)) {
                viewHolder.tv_type.setText(identifyBean.parent_hazards_name);
            } else {
                viewHolder.tv_type.setText("");
            }
            // A missing factor name also hides its view, and a present one makes it visible again
            // on a recycled row.
            if (!TextUtils.isEmpty(identifyBean.hazards_name)) {
                viewHolder.tv_environment_factor.setText(identifyBean.hazards_name);
                viewHolder.tv_environment_factor.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_environment_factor.setText("");
                viewHolder.tv_environment_factor.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(identifyBean.influence)) {
                viewHolder.tv_environment_effect.setText(identifyBean.influence);
            } else {
                viewHolder.tv_environment_effect.setText("");
            }
            if (!TextUtils.isEmpty(identifyBean.sum_score)) {
                // The score gets the suffix 分, so "12" is shown as "12分".
                viewHolder.tv_total_score.setText(identifyBean.sum_score + "分");
            } else {
                viewHolder.tv_total_score.setText("");
            }
            // Only grade "1" shows 是; any other value, null included, shows 否, because equals is
            // called on the literal.
            if ("1".equals(identifyBean.grade)) {
                viewHolder.tv_important.setText("是");
            } else {
                viewHolder.tv_important.setText("否");
            }
            // The five component scores are set as they are, with no empty check.
            viewHolder.tv_a.setText(identifyBean.a_score);
            viewHolder.tv_b.setText(identifyBean.b_score);
            viewHolder.tv_c.setText(identifyBean.c_score);
            viewHolder.tv_d.setText(identifyBean.d_score);
            viewHolder.tv_e.setText(identifyBean.e_score);
            // Status codes "1" to "3" map to three fixed labels written into tv_tense, and tense
            // codes map into tv_status below; any other value leaves that view's current text
            // untouched.
            if ("1".equals(identifyBean.status)) {
                viewHolder.tv_tense.setText("正常");
            } else if ("2".equals(identifyBean.status)) {
                viewHolder.tv_tense.setText("异常");
            } else if ("3".equals(identifyBean.status)) {
                viewHolder.tv_tense.setText("紧急");
            }

            if ("1".equals(identifyBean.tense)) {
                viewHolder.tv_status.setText("过去");
            } else if ("2".equals(identifyBean.tense)) {
                viewHolder.tv_status.setText("现在");
            } else if ("3".equals(identifyBean.tense)) {
                viewHolder.tv_status.setText("未来");
            }
            if (!TextUtils.isEmpty(identifyBean.operation)) {
                viewHolder.tv_content.setText(identifyBean.operation);
            } else {
                viewHolder.tv_content.setText("");
            }

            // Only the first attachment is previewed. Glide loads its mime string parsed as a Uri
            // and falls back to ic_photo_loading on error.
            if (identifyBean.mimes != null && identifyBean.mimes.size() > 0) {
                viewHolder.iv_photo.setVisibility(View.VISIBLE);
                viewHolder.tv_img_title.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Uri.parse(identifyBean.mimes.get(0).mime))
                        .error(R.drawable.ic_photo_loading)
                        .into(viewHolder.iv_photo);
            } else {
                viewHolder.tv_img_title.setVisibility(View.GONE);
                viewHolder.iv_photo.setVisibility(View.GONE);
            }
            // The listener is attached on every row, but iv_photo is visible, and so tappable,
            // only when mimes is non-empty, which the get(0) in the handler relies on.
            viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    // The viewer gets a one-item list of image paths and a start index of 0;
                    // ArrayList is Serializable, so the cast holds.
                    List<String> urlList = new ArrayList<>();
                    urlList.add(identifyBean.mimes.get(0).mime);
                    imgBundle.putSerializable("imgPath", (Serializable) urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one inflated row so that getView skips findViewById when the
         * row is reused.
         */
        class ViewHolder {
            TextView tv_position;
            RelativeLayout rl_type;
            TextView tv_type;
            TextView tv_environment_factor;
            TextView tv_environment_effect;
            TextView tv_status;
            TextView tv_tense;
            TextView tv_total_score;
            TextView tv_a;
            TextView tv_b;
            TextView tv_c;
            TextView tv_d;
            TextView tv_e;
            TextView tv_important;
            TextView tv_content;
            ImageView iv_photo;
            TextView tv_img_title;
        }
    }

}
