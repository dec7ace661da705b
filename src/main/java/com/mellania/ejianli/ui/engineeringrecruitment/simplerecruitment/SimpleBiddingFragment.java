/*
 * Shows one status page of the inquiries this unit has bid on, as a paged RecyclerView with
 * pull-to-refresh whose rows open SimpleRelationDetailActivity. The "status" argument filters the
 * GET request, and "add" is only forwarded to the detail page. getData sends the current
 * pageIndex. On success, page 1 replaces the list with a new adapter and later pages append to it.
 * The refresh listener resets to page 1, and the more-listener moves to the next page only while
 * the last response reports curPage below totalPage.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiryBids;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标 fragment: 本单位投过标的询价, 一页一个状态 (参数 "status" 3 已发布 .. 7 已定标, "add").
 * 点一条打开询价详情 SimpleRelationDetailActivity.
 */
public class SimpleBiddingFragment extends BaseFragment {

    private View view;
    private SuperRecyclerView srv_tendering;
    private TextView tv_external_release;
    private int status;
    private boolean add;
    /**
     * The page number starts at 1 and is shared by the refresh, load-more and response handlers. A
     * load-more request raises it first, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The last successfully parsed response; load-more compares its curPage and totalPage. It is
     * null before the first success, and that blocks load-more.
     */
    private GetInquiryBids getInquiryBids;
    private List<GetInquiryBids.Bidding> inquirys = new ArrayList<GetInquiryBids.Bidding>();
    private InformAdapter informAdapter;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_simple_tendering, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that becomes visible again is re-requested only while its list is empty; a filled
        // list is kept.
        if (inquirys.size() == 0) {
            getData();
        }
    }

    private void fetchIntent() {
        // Both values come from the arguments set by the page that creates this fragment; a
        // missing key gives 0 or false.
        status = getArguments().getInt("status");
        add = getArguments().getBoolean("add");
    }

    private void bindViews() {
        srv_tendering = (SuperRecyclerView) view.findViewById(R.id.srv_tendering);
        tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
        // The shared layout's external-release view is hidden on this bidding page.
        tv_external_release.setVisibility(View.GONE);
    }

    private void initDatas() {
        srv_tendering.setLayoutManager(new LinearLayoutManager(context));
        srv_tendering.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue,
                R.color.bg_blue, R.color.bg_blue);
        srv_tendering.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    }

    private void bindListener() {
        srv_tendering.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
                        // The position indexes inquirys, the same list the adapter draws, so the
                        // id belongs to the tapped row.
                        intent.putExtra("tendering_inquiry_id", inquirys.get(position).tendering_inquiry_id);
                        intent.putExtra("add", add);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
        srv_tendering.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so the response replaces the list instead of
                // being appended to it.
                pageIndex = 1;
                getData();
            }
        });
        srv_tendering.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Example: after a response with curPage 2 and totalPage 3, page 3 is requested.
                // With curPage 3, only the spinner is hidden and nothing is sent.
                if (getInquiryBids != null && getInquiryBids.curPage < getInquiryBids.totalPage) {
                    pageIndex += 1;
                    getData();
                } else {
                    srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 投标列表 (分页, 按状态)
     */
    private void getData() {
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", status + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getInquiryBids, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                loadSuccess();
                // All three loading indicators are cleared before parsing, so they stop even if
                // parsing fails or the page is empty.
                srv_tendering.setRefreshing(false);
                srv_tendering.setLoadingMore(false);
                srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        getInquiryBids = JsonUtils.ToGson(msg, GetInquiryBids.class);
                        if (getInquiryBids != null && getInquiryBids.inquirys != null && getInquiryBids.inquirys.size() > 0) {
                            // Page 1 adopts the response's list object and builds a new adapter.
                            // Later pages append to that list, and notifyDataSetChanged redraws
                            // the existing adapter.
                            if (pageIndex == 1) {
                                inquirys = getInquiryBids.inquirys;
                                informAdapter = new InformAdapter();
                                srv_tendering.setAdapter(informAdapter);
                            } else {
                                inquirys.addAll(getInquiryBids.inquirys);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page shows the no-data state; an empty later page
                            // only shows a toast and keeps the current rows.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                srv_tendering.setRefreshing(false);
                srv_tendering.setLoadingMore(false);
                srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    // A failed later page rolls pageIndex back, so the next load-more asks for the
                    // same page again. A failed first page shows the no-network state instead.
                    pageIndex -= 1;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    /**
     * 行布局同 SimpleEnrolmentFragment (item_bidding_fragment / SimpleTenderingFragment.LocalViewHolder)
     */
    class InformAdapter extends RecyclerView.Adapter<SimpleTenderingFragment.LocalViewHolder> {

        @Override
        public SimpleTenderingFragment.LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent, false);
            return new SimpleTenderingFragment.LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SimpleTenderingFragment.LocalViewHolder holder, int position) {
            GetInquiryBids.Bidding item = inquirys.get(position);
            // The label follows the row's status string: 4, 5 and 7 show the opening time, 6 shows
            // the reject time, and any other status shows the registration deadline.
            if ("4".equals(item.status) || "5".equals(item.status) || "7".equals(item.status)) {
                holder.tv_bidding_time.setText("开标时间:" + time(item.open_time));
            } else if ("6".equals(item.status)) {
                holder.tv_bidding_time.setText("驳回时间:" + time(item.auditor_time));
            } else {
                holder.tv_bidding_time.setText("报名截止时间:" + time(item.zgtj_time));
            }
            holder.tv_bidding_name.setText(item.title);
            // The tag shows only when the release flag is non-empty and not "0". INVISIBLE rather
            // than GONE keeps the row layout the same either way.
            if (!StringUtil.isNullOrEmpty(item.is_release_1688) && !"0".equals(item.is_release_1688)) {
                holder.tv_bidding_type.setText("1688");
                holder.tv_bidding_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bidding_type.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return inquirys.size();
        }
    }

    /**
     * Treats null, empty and "0" as no time and returns an empty string, so an unset value shows
     * only its label. Any other value is formatted by TimeTools with the date-time pattern.
     */
    private static String time(String seconds) {
        if (StringUtil.isNullOrEmpty(seconds) || "0".equals(seconds)) {
            return "";
        }
        return TimeTools.parseTime(seconds, TimeTools.BAR_YMD_HMS);
    }
}
