/*
 * Searches the materials in the user's warehouse one page at a time and opens the details screen
 * for a tapped row. Pressing the search button resets the page to 1; pulling up at the end of the
 * list loads the next page. Both routes go through getDatas, which sends an authorized GET
 * request. A first page replaces the list and adapter, and later pages are appended to it.
 * pageIndex and totalPage are shared between the listeners and the network callbacks. A failed
 * later page moves pageIndex back so that the next pull retries that same page, and pulling is
 * disabled once pageIndex reaches totalPage.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料我的仓库搜索页面。
 */
public class MyMaterialSearchActivity extends BaseActivity {
    private EditText et;
    private Button bt;
    private PullToRefreshListView ptr_lv;
    private ProgressBar pb;
    private TextView tv_no_data;
    private LinearLayout ll_err;
    private Button bt_restart;
    private List<RequstResult.Material> list;
    private MyAdapter adapter;

    /**
     * One-based page counter. It is changed by the button, by the pull-up listener and by the
     * failure branches, and it decides in every callback whether the result replaces the list or
     * is appended to it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Updated from each successful response and compared with pageIndex to decide whether more
     * pages exist.
     */
    private int totalPage = 0;
    /**
     * Read from the "type" extra and sent unchanged as the "type" query parameter.
     */
    public String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_material_kucun_material_search);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        type = getIntent().getStringExtra("type");
    }

    private void bindViews() {
        et = (EditText) findViewById(R.id.et);
        bt = (Button) findViewById(R.id.bt);
        ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_err = (LinearLayout) findViewById(R.id.ll_err);
        bt_restart = (Button) findViewById(R.id.bt_restart);
    }

    private void initDatas() {
        setBaseTitle("搜索");

        // Only pull-from-end is enabled, since pull-down is ignored. No request is sent until the
        // search button is pressed.
        ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pb.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        ll_err.setVisibility(View.GONE);
    }

    private void bindListeners() {
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getDatas();
            }
        });

        bt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex is not reset here, because the error panel is only shown after a
                // page-1 failure, where pageIndex is still 1.
                getDatas();
            }
        });

        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，不做处理。
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request; both failure branches decrement it
                // again so that the counter is not left past the last loaded page.
                pageIndex++;
                getDatas();
            }
        });

        ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in position, so the first data
                // row arrives as position 1 and maps to list index 0.
                RequstResult.Material material = list.get(position - 1);
                Intent intent = new Intent(context, MyMaterialDetailsActivity.class);
                intent.putExtra("myhouse_material_id", material.myhouse_material_id + "");
                startActivity(intent);
            }
        });
    }

    private void getDatas() {
        // A new search shows the spinner, hides the empty and error views, and re-enables pull-up,
        // which an earlier search may have disabled at its last page.
        if (pageIndex == 1) {//代表刷新,初次进入加载
            pb.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            ll_err.setVisibility(View.GONE);

            ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header, and the project group is added as
        // a query parameter.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        String url = ConstantUtils.getMatManMyhouseList;
        // A cache expiry of 0 makes repeated identical GETs go to the server instead of returning
        // an earlier cached response.
        utils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("key", et.getText().toString().trim());
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a first-page failure the error panel offers bt_restart. On a later page the
                // increment is undone and the pull spinner is stopped.
                if (pageIndex == 1) {//代表刷新,初次进入加载
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    pb.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.GONE);
                    ll_err.setVisibility(View.VISIBLE);
                } else {//代表加载,页面加1，请求数据。
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    ptr_lv.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                UtilLog.e("tag", info.result.toString());
                try {
                    // The body must be JSON with errcode and msg. With errcode "200", msg holds
                    // the JSON of RequstResult; otherwise msg is shown as the error text.
                    JSONObject jb = new JSONObject(info.result);
                    String errcode = jb.getString("errcode");
                    String msg = jb.getString("msg");
                    if (errcode.equals("200")) {
                        RequstResult materialResult = JsonUtils.ToGson(msg, RequstResult.class);
                        totalPage = materialResult.totalPage;

                        if (pageIndex == 1) {//代表刷新,初次进入加载
                            pb.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.GONE);
                            ll_err.setVisibility(View.GONE);
                            // Page 1 swaps in the new list and a new adapter. If that list is
                            // empty or missing, the "no data" view is shown instead.
                            list = materialResult.myhouseList;
                            adapter = new MyAdapter(context, list);
                            ptr_lv.setAdapter(adapter);
                            if (!Util.isListNotNull(list)) {
                                pb.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                ll_err.setVisibility(View.GONE);
                            }
                        } else {//代表加载,页面加1，请求数据。
                            // Later pages are appended to the same list the adapter holds, so
                            // notifyDataSetChanged is enough to show them.
                            list.addAll(materialResult.myhouseList);
                            adapter.notifyDataSetChanged();
                        }
                        ptr_lv.onRefreshComplete();

                        // Example: with totalPage 3, loading page 3 gives 3 >= 3, so pulling is
                        // disabled. A totalPage of 0 disables pulling right after page 1.
                        if (pageIndex >= totalPage) {
                            ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if (pageIndex == 1) {//代表刷新,初次进入加载
                            pb.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.GONE);
                            ll_err.setVisibility(View.VISIBLE);
                            ToastUtils.shortgmsg(context, msg);
                        } else {//代表加载,页面加1，请求数据。
                            // The server rejected a later page, so the page is stepped back as in
                            // onFailure, letting the next pull request it again.
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                        }
                        ptr_lv.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Renders each row as "name(model)" with the remaining count, using a ViewHolder stored in the
     * view's tag so that recycled rows skip the findViewById calls.
     */
    private class MyAdapter extends BaseListAdapter<RequstResult.Material> {

        public MyAdapter(Context context, List<RequstResult.Material> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row view is inflated only when there is nothing to recycle. Otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_kucun_material_search, null);
                vh = new ViewHolder();
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            RequstResult.Material material = list.get(position);

            vh.tv_name.setText(material.material_name + "(" + material.material_model + ")");
            // residue_count is a String, so it is passed to setText as text and is not treated as
            // a resource id.
            vh.tv_number.setText(material.residue_count);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_number;
        }
    }

    /**
     * Gson target for the msg JSON. Of its paging fields, only totalPage and myhouseList are read
     * in this class.
     */
    static class RequstResult implements Serializable {

        public int totalRecorder;
        public int totalPage;
        public int curPage;
        public List<Material> myhouseList;

        /**
         * One warehouse row. Its myhouse_material_id is forwarded to the details screen, and its
         * name, model and residue_count fill the list item.
         */
        static class Material implements Serializable {
            public String myhouse_material_id;
            public String myhouse_id;
            public String material_id;
            public String material_type;
            public String material_name;
            public String material_model;
            public String measuring;
            public String residue_count;
            public String total_count;
            public int type;
        }

    }
}
