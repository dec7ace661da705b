/*
 * Shows a paged list of distribution records fetched over HTTP, lets the user pick one, and
 * returns the picked record's distribution_id to the caller as an activity result. onCreate wires
 * the list and requests page 1; each pull-up raises pageIndex and calls getDatas, whose callback
 * replaces the list on page 1 and appends to it on later pages. Item taps set selectIndex and the
 * isSelect flag of every item, and the right title button reads selectIndex to finish with
 * RESULT_OK. pageIndex, list, adapter and selectIndex are shared state between these callbacks.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.RadioBox;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialShigongfangStartSalesReturnSelectOderListActivity extends BaseActivity {

    private PullToRefreshListView ptr_lv;
    /**
     * 1-based page sent to the server; getDatas treats 1 as the first load, and failed later loads
     * step it back so the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from each successful response; once pageIndex reaches it, pull-up loading is switched
     * off.
     */
    private int totalPage = 0;
    /**
     * Null until the first successful response; selectIndex indexes into it.
     */
    private List<RequstResult.Wuliao> list;
    private MyAdapter adapter;
    /**
     * -1 means nothing picked; otherwise the row index derived in the item click listener.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before bindListeners and initDatas because both dereference ptr_lv;
        // the first request is started last.
        setViewTitleAndLoad(R.layout.base_ptrlistview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    /**
     * Empty, so nothing is read from the launching intent.
     */
    private void fetchIntent() {
    }

    private void bindViews() {
        ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
    }


    private void initDatas() {
        setBaseTitle("已配送");
        // Only loading from the bottom is enabled, which matches the empty pull-down handler.
        ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置刷新模式底部加载
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // selectIndex stays -1 until a row is tapped, so this branch keeps list.get from running
        // with no choice.
        if (selectIndex < 0) {
            ToastUtils.shortgmsg(context, "当前没有选中任何数据");
        } else {
            RequstResult.Wuliao wuliao = list.get(selectIndex);
            Intent intent = new Intent();
            // The caller gets only the id string; the other fields of the record stay here.
            intent.putExtra("distribution_id", wuliao.distribution_id);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //为view设置事件
    private void bindListeners() {
        //ptr设置刷新监听
        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; both failure paths lower it again.
                pageIndex++;
                getDatas();

            }

        });

        ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The -1 assumes the reported positions are shifted by one row, e.g. tapping the
                // first record gives position 1 and selectIndex 0.
                selectIndex = position - 1;

                // Clearing every other flag keeps at most one row marked, giving single-choice
                // behaviour.
                for (int i = 0; i < list.size(); i++) {
                    RequstResult.Wuliao wuliao2 = list.get(i);
                    if (selectIndex == i) {
                        wuliao2.isSelect = true;
                    } else {
                        wuliao2.isSelect = false;
                    }
                }

                // Redraws the rows so each RadioBox reflects the new flags.
                adapter.notifyDataSetChanged();

            }
        });

    }


    private void getDatas() {

        // Page 1 shows the loading state and restores pull-up mode, which an earlier last-page
        // load may have set to DISABLED.
        if (pageIndex == 1) {
            loadStart();
            ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body is the JSON of an empty map, while the filters travel as query-string
        // parameters.
        Map<String, String> hasMap = new HashMap<String, String>();
        // Null is sent as the header value when no token is stored.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String url = ConstantUtils.getMatManDistributionList;
        // Cache expiry 0 makes every page request go to the network instead of reusing a cached
        // response for the same URL.
        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("status", "3");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A page 1 failure shows the no-network view, whose reload calls getDatas again;
                // later pages only roll back pageIndex and stop the footer spinner.
                if (pageIndex == 1) {
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));

                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    ptr_lv.onRefreshComplete();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    // The response is an envelope of errcode and msg, and msg itself holds the
                    // JSON text of RequstResult, so it is parsed a second time.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        RequstResult result = JsonUtils.ToGson(msg, RequstResult.class);
                        totalPage = result.totalPage;
                        if (pageIndex == 1) {
                            loadSuccess();
                            // Page 1 replaces the list and builds a new adapter instead of reusing
                            // the old one.
                            list = result.distributionList;

                            adapter = new MyAdapter(context, list);
                            ptr_lv.setAdapter(adapter);
                            // The confirm button text is only set when the first page has records;
                            // an empty page shows the no-data view.
                            if (Util.isListNotNull(list)) {
                                setRight1Text("确定");
                            } else {
                                loadNoData();
                            }
                        } else {
                            list.addAll(result.distributionList);

                            adapter.notifyDataSetChanged();
                        }

                        ptr_lv.onRefreshComplete();
                        // With totalPage 3, pull-up is disabled after page 3 arrives; with
                        // totalPage 0, page 1 already disables it.
                        if (pageIndex >= totalPage) {
                            ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // Server-reported errors follow the same split as network failures,
                        // showing msg in a toast.
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);
                        } else {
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

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    private class MyAdapter extends BaseListAdapter<RequstResult.Wuliao> {

        public MyAdapter(Context context, List<RequstResult.Wuliao> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_select_order_list, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.rb = (RadioBox) convertView.findViewById(R.id.rb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequstResult.Wuliao wuliao = list.get(position);



            holder.tv_name.setText(wuliao.project_group_name);
            holder.tv_content.setText("配送人: " + wuliao.insert_user_name);



            // Mirrors the isSelect flag set by the item click listener.
            holder.rb.setStateOn(wuliao.isSelect);

            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_content;

            private RadioBox rb;
        }
    }

    /**
     * Gson target for the msg payload; field names must match the JSON keys, and only
     * distributionList and totalPage are read here.
     */
    private class RequstResult implements Serializable {

        private List<Wuliao> distributionList;
        private int totalPage;
        private int totalRecorder;
        private int curPage;

        private class Wuliao implements Serializable{

            private String distribution_id;
            private String project_group_name;
            private String refuse_time;
            private String received_time;
            private String insert_time;
            private String insert_user_name;
            private String insert_unit_name;


            /**
             * Client-side selection flag, false by default and set only by the item click
             * listener.
             */
            public boolean isSelect = false;

            public String send_time;
            public String return_finish_time;
            public String return_id;
        }
    }
}
