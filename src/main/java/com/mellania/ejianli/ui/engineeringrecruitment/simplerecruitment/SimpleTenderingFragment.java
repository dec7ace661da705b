/*
 * Shows a paged list of tender inquiries and opens the edit or detail screen for a tapped row.
 * Each load is a GET request carrying the stored token plus pageIndex, pageSize and status, and
 * its JSON reply fills inquirys, which InformAdapter renders. Pull-to-refresh sets pageIndex back
 * to 1, and load-more advances it while the last response reports more pages. Both callbacks clear
 * the refresh and load-more indicators, and they step pageIndex back when a later page fails or
 * comes back empty.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquirys;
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
 * 招标 FrameName SimpleTenderingFragment
 */

public class SimpleTenderingFragment extends BaseFragment {
    private SuperRecyclerView srv_tendering;
    /**
     * Read from the fragment arguments and sent as the status query parameter, so each instance of
     * this fragment lists one status group.
     */
    private int status;
    private TextView tv_external_release;
    private InformAdapter informAdapter;
    /**
     * Read from the arguments and only forwarded to the detail screen when a row is tapped.
     */
    private boolean add;
    /**
     * Holds the last parsed page response. Its curPage and totalPage decide in onMoreAsked whether
     * another page is requested.
     */
    private GetInquirys getInquirys;
    private int pageIndex = 1;  // 当前页数，默认1
    private int pageSize = 20;  // 每一页条目数，默认20
    private View view;
    /**
     * Backs both the adapter and the click handler. It is replaced by the response list on page 1
     * and appended to on later pages.
     */
    private List<GetInquirys.Tender> inquirys = new ArrayList<>();

    @Override
    public View initView() {
        // fetchIntent must run before getData because the request reads status. bindViews must run
        // before bindListener and initDatas, which both use srv_tendering.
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
        // Reloads only while nothing is shown, for example after the first request returned no
        // rows or failed. A list that already has rows keeps its loaded pages.
        if (inquirys.size() == 0) {
            getData();
        }
    }

    // 获取页面间传递参数
    private void fetchIntent() {
        status = getArguments().getInt("status");
        add = getArguments().getBoolean("add");
    }

    /**
     * 分页获取招标列表
     */
    private void getData() {
        // Requests page pageIndex, which callers set first (1 on refresh, one more on load-more).
        // When a later page brings nothing, the callbacks step pageIndex back by one so the next
        // load-more asks for the same page again.
        String url = ConstantUtils.getInquirys;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", "" + status);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The indicators are cleared before parsing, so they stop whatever the response
                // holds.
                loadSuccess();
                srv_tendering.setRefreshing(false);
                srv_tendering.setLoadingMore(false);
                srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success. msg carries the page payload as a JSON
                    // string, which is parsed again into GetInquirys.
                    if ("200".equals(errcode)) {
                        getInquirys = JsonUtils.ToGson(msg, GetInquirys.class);
                        if (getInquirys != null && getInquirys.inquirys.size() > 0) {
                            // Page 1 replaces the list and builds a new adapter, which is how a
                            // refresh drops earlier pages. Later pages append, so pages 1 and 2 of
                            // 20 rows each give 40 rows.
                            if (pageIndex == 1) {
                                inquirys = getInquirys.inquirys;
                                informAdapter = new InformAdapter();
                                srv_tendering.setAdapter(informAdapter);

                            } else {
                                inquirys.addAll(getInquirys.inquirys);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page shows the no-data state. An empty later page
                            // means the end has been reached, so pageIndex is restored and a toast
                            // is shown.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                pageIndex -= 1;
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        // On a non-200 errcode a later page is rolled back, but the no-network
                        // state is shown whatever the page.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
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
                // On network failure page 1 shows the no-network state. A later page keeps the
                // rows already shown, restores pageIndex and shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex -= 1;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initDatas() {
        srv_tendering.setLayoutManager(new LinearLayoutManager(context));
        srv_tendering.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
        srv_tendering.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void bindListener() {
        srv_tendering.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows with status "1" open the edit screen. Any other status opens the detail
                // screen, which also receives the add flag; both get the row's
                // tendering_inquiry_id.
                if ("1".equals(inquirys.get(position).status)) {
                    // 跳转到编辑页面
                    Intent intent = new Intent(context, SimpleAddBiddingActivity.class);
                    intent.putExtra("tendering_inquiry_id", inquirys.get(position).tendering_inquiry_id);
                    startActivity(intent);
                } else {
                    // 查看详情
                    Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
                    intent.putExtra("tendering_inquiry_id", inquirys.get(position).tendering_inquiry_id);
                    intent.putExtra("add", add);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        srv_tendering.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success callback replace the list rather than
                // append to it.
                pageIndex = 1;
                getData();
            }
        });
        srv_tendering.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // For example, curPage 2 of totalPage 3 requests page 3. At curPage 3 only the
                // more-progress view is hidden and no request is sent.
                if (getInquirys.curPage < getInquirys.totalPage) {
                    pageIndex += 1;
                    getData();
                } else {
                    srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        srv_tendering = (SuperRecyclerView) view.findViewById(R.id.srv_tendering);
        tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bidding_time;
        public TextView tv_bidding_name;
        public TextView tv_bidding_type;
        public LinearLayout ll_content;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_bidding_time = (TextView) itemView.findViewById(R.id.tv_bidding_time);
            tv_bidding_name = (TextView) itemView.findViewById(R.id.tv_bidding_name);
            tv_bidding_type = (TextView) itemView.findViewById(R.id.tv_bidding_type);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder>{

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            // The time label depends on status. "1" shows creation time; "4", "5" or "7" show
            // opening time; "6" shows rejection time; any other status shows the registration
            // deadline. An empty or "0" timestamp shows the label without a value.
            if ("1".equals(inquirys.get(position).status)) {
                if (StringUtil.isNullOrEmpty(inquirys.get(position).insert_time) || "0".equals(inquirys.get(position).insert_time)) {// 创建时间
                    holder.tv_bidding_time.setText("创建时间:");
                } else {
                    holder.tv_bidding_time.setText("创建时间:" + TimeTools.parseTime(inquirys.get(position).insert_time, TimeTools.BAR_YMD_HMS));
                }
            } else if ("4".equals(inquirys.get(position).status) || "5".equals(inquirys.get(position).status) || "7".equals(inquirys.get(position).status)) {
                if (StringUtil.isNullOrEmpty(inquirys.get(position).open_time) || "0".equals(inquirys.get(position).open_time)) {// 开标时间
                    holder.tv_bidding_time.setText("开标时间:");
                } else {
                    holder.tv_bidding_time.setText("开标时间:" + TimeTools.parseTime(inquirys.get(position).open_time, TimeTools.BAR_YMD_HMS));
                }
            } else if ("6".equals(inquirys.get(position).status)) {
                if (StringUtil.isNullOrEmpty(inquirys.get(position).auditor_time) || "0".equals(inquirys.get(position).auditor_time)) {// 驳回时间
                    holder.tv_bidding_time.setText("驳回时间:");
                } else {
                    holder.tv_bidding_time.setText("驳回时间:" + TimeTools.parseTime(inquirys.get(position).auditor_time, TimeTools.BAR_YMD_HMS));
                }
            } else {
                if (StringUtil.isNullOrEmpty(inquirys.get(position).bmjz_time) || "0".equals(inquirys.get(position).bmjz_time)) { // 报名截止时间
                    holder.tv_bidding_time.setText("报名截止时间:");
                } else {
                    holder.tv_bidding_time.setText("报名截止时间:" + TimeTools.parseTime(inquirys.get(position).bmjz_time, TimeTools.BAR_YMD_HMS));
                }
            }
            holder.tv_bidding_name.setText(inquirys.get(position).title);  // 标题
            // The type check and the 1688 check below both set the same label. The 1688 check runs
            // second, so its result sets the label's final text and visibility.
            if ("1".equals(inquirys.get(position).type)) {  // 类型
                holder.tv_bidding_type.setText("资格预审");
                holder.tv_bidding_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bidding_type.setVisibility(View.INVISIBLE);
            }
            if (!"0".equals(inquirys.get(position).is_release_1688)) { // 是否发布1688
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
}
