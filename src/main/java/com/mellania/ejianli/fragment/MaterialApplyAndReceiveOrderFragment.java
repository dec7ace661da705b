/*
 * Shows one paged list of material orders, either apply orders or receive orders, fetched by GET
 * with the status and type from the fragment arguments and the project_group_id stored in
 * preferences. initView reads the arguments, wires the pull-to-refresh list and then requests page
 * 1. The refresh listener, the reload hook and onRefreshFragment all move the shared pageIndex and
 * call getDatas. The response callback then fills list and its adapter, appends later pages, or
 * rolls pageIndex back on failure. Tapping a row opens the editing screen when status is "1" and
 * the detail screen otherwise.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.materialmanage.MaterialApplyDetaisActivity;
import com.mellania.ejianli.ui.materialmanage.MaterialApplyEditingDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

/**
 * @desc 申请单和领用单的分页列表
 */
public class MaterialApplyAndReceiveOrderFragment extends BaseFragment implements OnFragmentRefreshListener {
    private View view;
    private String status;
    private PullToRefreshListView ptr_lv;
    /**
     * One-based page number sent as the pageIndex query parameter. It is raised before a load-more
     * request and lowered again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful response. Once pageIndex reaches it, pulling for more is
     * turned off.
     */
    private int totalPage = 0;
    private BaseListAdapter adapter;
    private String type;
    /**
     * Rows shown by the adapter. Page 1 replaces it, later pages append to it, and item clicks
     * index into it.
     */
    private List<RequstResult.Order> list;
    /**
     * Forwarded only to the detail screen, for orders whose status is not "1".
     */
    private int pageType;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_ptrlistview, 0, R.id.rl_content);
        // fetchIntent must run before getDatas because the query uses status and type. bindViews
        // must run before bindListeners because both listeners are set on ptr_lv.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
        return view;
    }

    /**
     * Expects arguments holding "status", "type" and "pageType". Missing string keys give null and
     * a missing pageType gives 0.
     */
    private void fetchIntent() {
        Bundle bundle = getArguments();
        status = bundle.getString("status");
        type = bundle.getString("type");
        pageType = bundle.getInt("pageType");
    }

    private void bindViews() {
        ptr_lv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
    }

    private void initDatas() {
        // Only pull-up (load more) is enabled; page 1 is loaded directly from initView rather than
        // by a pull-down gesture.
        ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void bindListeners() {
        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                getDatas();
            }
        });
        ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh list reports positions with its header
                // row counted first, so the first order arrives as position 1.
                RequstResult.Order order = list.get(position - 1);
                if ("1".equals(status)) {//1：编辑中，跳转到编辑详情页面
                    Intent intent = new Intent(context, MaterialApplyEditingDetailsActivity.class);
                    intent.putExtra("apply_id", order.apply_id + "");
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, MaterialApplyDetaisActivity.class);
                    intent.putExtra("apply_id", order.apply_id + "");
                    intent.putExtra("pageType", pageType);
                    startActivity(intent);
                }
            }
        });
    }

    private void getDatas() {
        // A first-page load shows the loading state and re-enables pull-up, because an earlier
        // last page may have set the mode to DISABLED.
        if (pageIndex == 1) {
            loadStart();
            ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();

        try {
            // The body is the JSON of an empty map, so it is "{}". The server filters come from
            // the query string parameters added below.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");// 标段id
        String url = ConstantUtils.getMatManApplyList;
        // A cache expiry of zero makes each GET go to the server instead of reusing an xUtils
        // cached response.
        httpUtils.configCurrentHttpCacheExpiry(0l);
        params.addQueryStringParameter("status", status);//1：编辑中
        params.addQueryStringParameter("type", type);//1：申请单 其他：领用单
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A first-page failure replaces the list with the no-network state. A load-more
                // failure undoes the increment so the next pull asks for the same page: for
                // example, pageIndex 3 fails, returns to 2, and the next pull requests 3 again.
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
                    // The envelope has errcode and msg. On success, msg holds the page payload as
                    // a JSON string, which is parsed again into RequstResult.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {

                        RequstResult result = JsonUtils.ToGson(msg, RequstResult.class);
                        totalPage = result.totalPage;

                        // Page 1 builds a new adapter over the fresh list: type "1" uses the apply
                        // row layout and any other type uses the receive row layout.
                        if (pageIndex == 1) {
                            loadSuccess();
                            list = result.applyList;
                            if ("1".equals(type)) {
                                adapter = new ApplyAdapter(context, list);
                            } else {
                                adapter = new ReceiveAdapter(context, list);
                            }

                            ptr_lv.setAdapter(adapter);
                            // An empty or missing first page switches to the no-data state after
                            // the adapter is set.
                            if (!Util.isListNotNull(list)) {
                                loadNoData();
                            }
                        } else {
                            // Appends into the same list object used on page 1, so page 1 must
                            // have loaded first.
                            list.addAll(result.applyList);
                            adapter.notifyDataSetChanged();
                        }
                        ptr_lv.onRefreshComplete();
                        // Example: with totalPage 3, loading page 3 gives 3 >= 3 and pulling
                        // stops. A totalPage of 0 also disables pulling after page 1.
                        if (pageIndex >= totalPage) {
                            ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }

                    } else {

                        // A non-200 errcode shows the server's msg. On later pages it also undoes
                        // the page increment, as in onFailure.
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
        pageIndex = 1;
        getDatas();
    }

    /**
     * Row adapter for apply orders (type "1"), showing applicant, apply date and a fully-received
     * badge.
     */
    public class ApplyAdapter extends BaseListAdapter<RequstResult.Order> {

        public ApplyAdapter(Context context, List<RequstResult.Order> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_apply, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_recieved_state = (TextView) convertView.findViewById(R.id.tv_recieved_state);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RequstResult.Order order = list.get(position);
            viewHolder.tv_name.setText("申请人: " + order.apply_user_name);
            viewHolder.tv_time.setText("申请时间: " + TimeTools.parseTimeYmd(order.apply_time));
            // Status 6 marks an order as fully received. The badge is hidden for every other
            // status, which also resets recycled rows.
            if (order.status == 6) {//已领完
                viewHolder.tv_recieved_state.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_recieved_state.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_recieved_state;
        }
    }

    /**
     * Row adapter for receive orders, which adds an approver block beneath the applicant and apply
     * date.
     */
    public class ReceiveAdapter extends BaseListAdapter<RequstResult.Order> {


        public ReceiveAdapter(Context context, List<RequstResult.Order> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_receive, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_applicant = (TextView) convertView.findViewById(R.id.tv_applicant);
                viewHolder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
                viewHolder.tv_shenpiren = (TextView) convertView.findViewById(R.id.tv_shenpiren);
                viewHolder.tv_pass_time = (TextView) convertView.findViewById(R.id.tv_pass_time);

                viewHolder.ll_shenpiren = (LinearLayout) convertView.findViewById(R.id.ll_shenpiren);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RequstResult.Order order = list.get(position);
            viewHolder.tv_applicant.setText("申请人: " + order.apply_user_name);
            viewHolder.tv_apply_time.setText("申请时间: " + TimeTools.parseTimeYmd(order.apply_time));

            // The approver row is hidden only when both name and time are empty. If just one is
            // empty, that field becomes INVISIBLE, which keeps its space so the other field does
            // not shift.
            if (StringUtil.isNullOrEmpty(order.approve_time) && StringUtil.isNullOrEmpty(order.approve_user_name)) {// 无审批信息

                viewHolder.ll_shenpiren.setVisibility(View.GONE);
            } else {// 需要显示审批人信息

                viewHolder.ll_shenpiren.setVisibility(View.VISIBLE);

                if (StringUtil.isNullOrEmpty(order.approve_user_name)) {// 设置不显示

                    viewHolder.tv_shenpiren.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_shenpiren.setVisibility(View.VISIBLE);
                    viewHolder.tv_shenpiren.setText("审批人: " + order.approve_user_name);
                }
                if (StringUtil.isNullOrEmpty(order.approve_time)) {// 设置不显示

                    viewHolder.tv_pass_time.setVisibility(View.INVISIBLE);
                } else {

                    viewHolder.tv_pass_time.setVisibility(View.VISIBLE);
                    viewHolder.tv_pass_time.setText("审批通过时间: " + TimeTools.parseTimeYmd(order.approve_time));
                }
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_applicant;
            private TextView tv_apply_time;
            private TextView tv_shenpiren;
            private TextView tv_pass_time;

            private LinearLayout ll_shenpiren;
        }
    }


    /**
     * Gson target for the msg payload. Only totalPage and applyList are read here.
     */
    class RequstResult implements Serializable {
        public int totalRecorder;
        public int totalPage;
        public int curPage;

        public List<Order> applyList;

        class Order implements Serializable {
            /**
             * Status drives the list UI: 6 shows the received badge. The status argument "1" (not
             * this field) chooses the editing screen on click.
             */
            public int status;//1：编辑中，6：已领完
            public String apply_id;
            public String charge_time;
            public String receive_time;
            public String apply_time;
            public String apply_user_id;
            public String apply_user_name;
            public String approve_time;
            public String approve_user_name;
        }
    }

    /**
     * The passed objects are ignored; any refresh request simply reloads page 1.
     */
    @Override
    public void onRefreshFragment(List<Object> obj) {
        pageIndex = 1;
        getDatas();
    }
}
