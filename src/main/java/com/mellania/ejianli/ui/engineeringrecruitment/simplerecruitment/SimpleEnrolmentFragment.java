/*
 * Shows a paged list of sign-up inquiries filtered by the "status" argument, fetched by authorized
 * GET requests and drawn by a RecyclerView adapter. initView reads the arguments, binds views and
 * listeners, sets up the list and then requests page 1, while onResume requests again only while
 * the list is still empty. Pull-to-refresh resets pageIndex to 1, and load-more advances it from
 * the last response's curPage. getData either replaces the list and adapter on page 1 or appends
 * on later pages. Tapping a row opens one of two activities, chosen by that row's status.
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
import com.mellania.ejianli.bean.GetInquirySignUps;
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
 * 报名fragment
 *
 */
public class SimpleEnrolmentFragment extends BaseFragment {

    /**
     * Page requested by getData; 1 means a fresh load that replaces the list, and any higher value
     * appends to it.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page, sent as the pageSize query parameter.
     */
    private int pageSize = 20;
    private SuperRecyclerView srv_tendering;
    /**
     * Last parsed response; its curPage and totalPage decide whether load-more fetches another
     * page.
     */
    private GetInquirySignUps getInquirySignUps;
    /**
     * Rows the adapter draws; replaced by the server's list on page 1 and extended on later pages,
     * and the adapter always reads this field.
     */
    private List<GetInquirySignUps.Tendering> inquirys = new ArrayList<GetInquirySignUps.Tendering>();
    private InformAdapter informAdapter;

    private View view;
    private TextView tv_external_release;
    /**
     * Filter sent as the status query parameter, read from the fragment arguments.
     */
    private int status;
    /**
     * Read from the arguments and only passed on to the detail activity when a row is tapped.
     */
    private boolean add;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_simple_tendering, 0, R.id.ll_content);
        // Arguments must be read before getData runs, since the request sends status.
        fetchIntent();
        // Views are bound first because the listener and layout setup both use srv_tendering.
        bindViews();
        bindListener();
        initDatas();
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing has been shown yet, so returning to a filled list keeps its
        // rows and page.
        if (inquirys.size() == 0) {
            getData();
        }
    }

    private void fetchIntent() {
        // Needs non-null arguments; a missing key gives 0 for status and false for add.
        status = getArguments().getInt("status");
        add = getArguments().getBoolean("add");
    }

    /**
     * Builds a GET with the stored token in the Authorization header and pageIndex, pageSize and
     * status as query parameters, then handles the reply in the callbacks below.
     */
    private void getData() {
        String url = ConstantUtils.getInquirySignUps;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", status + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Spinners are stopped before parsing, so they clear on every success path,
                // including a non-200 code or a JSON exception.
                loadSuccess();
                srv_tendering.setRefreshing(false);
                srv_tendering.setLoadingMore(false);
                srv_tendering.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success, and any other code shows the
                    // no-network view; msg holds the JSON that is parsed into GetInquirySignUps.
                    if ("200".equals(errcode)) {
                        getInquirySignUps = JsonUtils.ToGson(msg, GetInquirySignUps.class);
                        if (getInquirySignUps != null && getInquirySignUps.inquirys.size() > 0) {
                            // Page 1 swaps in the new list and a new adapter, so a refresh drops
                            // the old rows; with pageSize 20, a full page 2 grows the list from 20
                            // to 40 rows.
                            if (pageIndex == 1) {
                                inquirys = getInquirySignUps.inquirys;
                                informAdapter = new InformAdapter();
                                srv_tendering.setAdapter(informAdapter);
                            } else {
                                inquirys.addAll(getInquirySignUps.inquirys);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page shows the no-data view, while an empty later
                            // page keeps the rows and only shows a toast.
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
                // A failed first page replaces the content with the no-network view; a failed
                // later page keeps the rows shown and only shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initDatas() {
        srv_tendering.setLayoutManager(new LinearLayoutManager(context));
        srv_tendering.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue,
                R.color.bg_blue, R.color.bg_blue);
        srv_tendering.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void bindListener() {
        srv_tendering.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Rows with status "1" open SimpleAddBiddingActivity, and every other
                        // status opens SimpleRelationDetailActivity with pagefrom 1 and the add
                        // flag; both receive the row's tendering_inquiry_id.
                        if ("1".equals(inquirys.get(position).status)) {
                            Intent intent = new Intent(context, SimpleAddBiddingActivity.class);
                            intent.putExtra("tendering_inquiry_id", inquirys.get(position).tendering_inquiry_id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
                            intent.putExtra("tendering_inquiry_id", inquirys.get(position).tendering_inquiry_id);
                            intent.putExtra("pagefrom", 1);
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
                // Resetting to 1 makes getData replace the list instead of appending to it.
                pageIndex = 1;
                getData();
            }
        });
        srv_tendering.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The next page comes from the server's curPage, not from pageIndex: curPage 2 of
                // totalPage 3 requests page 3, while curPage 3 of 3 only hides the spinner.
                if (getInquirySignUps.curPage < getInquirySignUps.totalPage) {
                    pageIndex = getInquirySignUps.curPage + 1;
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

    /**
     * Holds one row's time, name and type text views plus its content layout, looked up once per
     * inflated row.
     */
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

    /**
     * Binds inquirys rows to item_bidding_fragment views, using the LocalViewHolder declared in
     * SimpleTenderingFragment.
     */
    class InformAdapter extends RecyclerView.Adapter<SimpleTenderingFragment.LocalViewHolder> {

        @Override
        public SimpleTenderingFragment.LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent, false);
            SimpleTenderingFragment.LocalViewHolder viewHolder = new SimpleTenderingFragment.LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final SimpleTenderingFragment.LocalViewHolder holder, final int position) {
            // The time label depends on status: "1" shows insert_time as creation time, "4", "5"
            // or "7" show open_time, "6" shows auditor_time, and any other status shows zgtj_time;
            // a null, empty or "0" time leaves only the label.
            if ("1".equals(inquirys.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(inquirys.get(position).insert_time) && !"0".equals(inquirys.get(position).insert_time)) {
                    holder.tv_bidding_time.setText("创建时间:" + TimeTools.parseTime(inquirys.get(position).insert_time, TimeTools.BAR_YMD_HMS));
                } else {
                    holder.tv_bidding_time.setText("创建时间:");
                }
            } else if ("4".equals(inquirys.get(position).status) || "5".equals(inquirys.get(position).status) || "7".equals(inquirys.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(inquirys.get(position).open_time) && !"0".equals(inquirys.get(position).open_time)) {
                    holder.tv_bidding_time.setText("开标时间:" + TimeTools.parseTime(inquirys.get(position).open_time, TimeTools.BAR_YMD_HMS));
                } else {
                    holder.tv_bidding_time.setText("开标时间:");
                }
            } else if ("6".equals(inquirys.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(inquirys.get(position).auditor_time) && !"0".equals(inquirys.get(position).auditor_time)) {
                    holder.tv_bidding_time.setText("驳回时间:" + TimeTools.parseTime(inquirys.get(position).auditor_time, TimeTools.BAR_YMD_HMS));
                } else {
                    holder.tv_bidding_time.setText("驳回时间:");
                }
            } else {
                if (!StringUtil.isNullOrEmpty(inquirys.get(position).zgtj_time) && !"0".equals(inquirys.get(position).zgtj_time)) {
                    holder.tv_bidding_time.setText("报名截止时间:" + TimeTools.parseTime(inquirys.get(position).zgtj_time, TimeTools.BAR_YMD_HMS));
                } else {
                    holder.tv_bidding_time.setText("报名截止时间:");
                }
            }
            holder.tv_bidding_name.setText(inquirys.get(position).title);
            // A type of "1" shows the 资格预审 tag, and any other type hides it without freeing its
            // space.
            if ("1".equals(inquirys.get(position).type)) {
                holder.tv_bidding_type.setText("资格预审");
                holder.tv_bidding_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bidding_type.setVisibility(View.INVISIBLE);
            }
            // This check runs after the type check, so it sets the final text and visibility of
            // tv_bidding_type: any is_release_1688 value other than "0", null included, shows
            // "1688", and "0" hides the tag.
            if (!"0".equals(inquirys.get(position).is_release_1688)) {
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
