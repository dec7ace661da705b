/*
 * Lets the user pick one hazard entry from a server-supplied list and hands the choice back to the
 * caller as an activity result. If the launching intent carries "parent_id", the request is
 * filtered by it and the title reads "环境因素"; otherwise the unfiltered list is titled "活动、产品或服务".
 * getData sets the base activity's loading, no-network or no-data state and fills hazardsLists for
 * SafeHazardAdapter. Tapping a row returns its id, name and influence with RESULT_OK; the back
 * icon closes with no result.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HazardTypeListBean;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentTypeActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView list_view;
    private View view_top;
    private HazardTypeListBean hazardTypeListBean;
    private SafeHazardAdapter safeHazardAdapter;
    /**
     * Starts empty and is replaced wholesale by the response list, never merged.
     */
    private List<HazardTypeListBean.HazardBean> hazardsLists = new ArrayList<>();
    /**
     * Read from the launching intent and used both as a request filter and to choose the title.
     */
    private String parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_hazard_type, R.id.ll_top, R.id.list_view);
        // Makes the status bar transparent only on API 21 and above; bindViews shows view_top
        // under the same condition.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setImgTransparent(this);
        }
        // fetchIntent must run before getData, which reads parent_id. bindViews must run before
        // setListener and the title update, which use the bound views.
        fetchIntent();
        bindViews();
        setListener();
        getData();

        if (!TextUtils.isEmpty(parent_id)) {
            tv_title.setText("环境因素");
        } else {
            tv_title.setText("活动、产品或服务");
        }
    }

    private void fetchIntent() {
        parent_id = getIntent().getStringExtra("parent_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        list_view = (ListView) findViewById(R.id.list_view);
        view_top = findViewById(R.id.view_top);
        if (Build.VERSION.SDK_INT >= 21) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);

        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes into the launching intent itself, so the result keeps the caller's
                // original extras, such as parent_id, along with id, name and influence.
                Intent intent = getIntent();
                intent.putExtra("id", hazardsLists.get(i).hazards_id);
                intent.putExtra("name", hazardsLists.get(i).name);
                intent.putExtra("influence", hazardsLists.get(i).influence);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishing without setResult gives the caller RESULT_CANCELED, so no selection is
                // returned.
                finish();
                break;

            default:
                break;
        }

    }

    private void getData() {
        loadStart();

        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getEnhazardsLists;
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // An empty or missing parent_id sends no filter, so the request asks for the top-level
        // list.
        if (!TextUtils.isEmpty(parent_id)) {
            params.addQueryStringParameter("parent_id", parent_id);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络链接！");
                UtilLog.e("tag", "" + arg1.toString());
                // Any transport failure switches to the no-network state; onReloadClick can retry
                // from there.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("manager", arg0.result.toString());
                // The content state is set before parsing, so a body that fails to parse still
                // leaves the list view showing.
                loadSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Unlike the fragment's numeric check, errcode is compared as the exact string
                    // "200".
                    if (str.equals("200")) {
                        hazardTypeListBean = JsonUtils.ToGson(msg, HazardTypeListBean.class);

                        if (hazardTypeListBean.hazardsLists != null && hazardTypeListBean.hazardsLists.size() > 0) {
                            hazardsLists = hazardTypeListBean.hazardsLists;
                            safeHazardAdapter = new SafeHazardAdapter();
                            list_view.setAdapter(safeHazardAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 errcode shows the no-data state rather than the no-network
                        // state.
                        loadNoData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        getData();
    }

    class SafeHazardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hazardsLists.size();
        }

        @Override
        public Object getItem(int i) {
            return hazardsLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled with a ViewHolder stored in the tag; each row shows only the
            // entry's name.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_safe_hazard_type, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(hazardsLists.get(position).name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;

        }
    }
}
