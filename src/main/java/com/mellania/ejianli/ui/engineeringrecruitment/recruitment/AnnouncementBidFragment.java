/*
 * Fragment that shows a paged, pull-to-refresh list of bid announcements for one status, fetched
 * over HTTP, and opens an item's link in an outside app when it is tapped. initView reads the
 * status, wires the list, then calls getData for the first page. pageIndex is shared state:
 * getData raises it before each request and lowers it again on failure, so it always names the
 * last page loaded. Refresh and reload reset it to zero. Load-more asks for the next page while
 * fewer items are held than the server's total. Page one replaces the list; later pages are
 * appended to it.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnouncementBidBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * Lint is silenced because of the constructor that takes an argument; that constructor also puts
 * status into the arguments so the value is not lost.
 */
@SuppressLint("ValidFragment")
public class AnnouncementBidFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private String status;

    public AnnouncementBidFragment() {
    }

    /**
     * Status goes into the arguments bundle as well as the field, because initView reads it from
     * the bundle. A fragment rebuilt through the empty constructor still gets its status that way.
     */
    public AnnouncementBidFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    private View view;
    private SuperRecyclerView super_recycler_view;
    private String token;
    /**
     * Number of the last page requested, counted from 1; zero means no page has been loaded yet.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Last parsed response. Its totalRecorder decides whether load-more fetches another page.
     */
    private AnnouncementBidBean announcementBidBean;

    /**
     * Backing list for the adapter and the click listener; adapter positions index straight into
     * it.
     */
    private List<AnnouncementBidBean.BidBean> bidBeanList = new ArrayList<>();
    private BidAdapter bidAdapter;

    @Override
    public View initView() {
        status = getArguments().getString("status");
        // bindViews must run before bindListener and initDatas, because both use
        // super_recycler_view.
        view = createViewLoad(R.layout.fragment_qh_inspection_children, 0, R.id.super_recycler_view);
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
        // Zero here so the increment in getData requests page 1.
        pageIndex = 0;
        getData();
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getTenderingPublicitys;
        // Raised before sending. After a refresh it goes 0 to 1 and page 1 is asked for; a failure
        // lowers it back to 0.
        pageIndex++;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        HttpUtils httpUtils = new HttpUtils();
        // The loading state appears only for the very first request; later requests rely on the
        // list's own progress views.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("getQHPatrolThirdLists", arg1);
                // A failed first page shows the full no-network state. A failed later page only
                // shows a toast and keeps the items already shown.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Rolled back so the next attempt asks for the same page again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The response carries errcode and msg. When errcode is "200", msg holds the
                    // JSON that is parsed into AnnouncementBidBean.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        announcementBidBean = JsonUtils.ToGson(msg, AnnouncementBidBean.class);
                        if (announcementBidBean.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1 replaces all items and installs a new adapter;
                            // setLoadingMore(false) lets load-more fire again.
                            if (pageIndex == 1) {
                                bidBeanList.clear();
                                bidBeanList.addAll(announcementBidBean.publicitys);
                                bidAdapter = new BidAdapter();
                                super_recycler_view.setAdapter(bidAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                bidBeanList.addAll(announcementBidBean.publicitys);
                                bidAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 code is handled the same way as a network failure, including
                        // the page rollback.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindListener() {
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The item's mime field holds the address handed to the VIEW intent.
                Uri content_url = Uri.parse(bidBeanList.get(position).mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onRefresh() {
        // Restarts at page 1; the old items are replaced only when that page arrives.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the list's load-more spinner straight away.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // 加载更多数据
        if (bidBeanList.size() < announcementBidBean.totalRecorder) {
            // Example: total 45 with page size 20. After pages 1 and 2 the list holds 40, and 40 <
            // 45, so page 3 is fetched. Once all 45 are held, no further request is made.
            getData();
        }
    }

    /**
     * Caches the three text views of one item_bid row so binding does not look them up again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_unit_name;
        public TextView tv_time;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_unit_name = (TextView) itemView.findViewById(R.id.tv_unit_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class BidAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_bid, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {

            // The unit name is shown after the label meaning bidding unit. The start time is
            // formatted with TimeTools using ZI_YMD.
            AnnouncementBidBean.BidBean bidBean = bidBeanList.get(position);

            holder.tv_unit_name.setText("招标单位：" + bidBean.name);
            holder.tv_title.setText(bidBean.title);

            if (!TextUtils.isEmpty(bidBean.start_time)) {
                holder.tv_time.setText("" + TimeTools.parseTime(bidBean.start_time, TimeTools.ZI_YMD));
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's date.
                holder.tv_time.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return bidBeanList.size();
        }
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Empties the list before starting again from page 1.
        bidBeanList.clear();
        pageIndex = 0;
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the visibility hint to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }

}
