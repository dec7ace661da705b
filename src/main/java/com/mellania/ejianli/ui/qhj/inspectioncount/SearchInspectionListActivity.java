/*
 * Shows a paged list of patrol tasks that match the filters passed in the launching Intent,
 * fetched by GET from a server endpoint with a token read from shared preferences. onCreate reads
 * the extras, wires the back button and the list listeners, then calls getData for the first page.
 * getData increments pageIndex before each request and decrements it on failure, so a retry asks
 * for the same page again. Pull-to-refresh resets paging, and the first page replaces the list and
 * adapter; later pages append to it. patrolList is shared by the network callback, the adapter and
 * the item-click handler, which opens a detail screen for the tapped task.
 */
package com.mellania.ejianli.ui.qhj.inspectioncount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.qhj.PatrolListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.AboutPatrolDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

public class SearchInspectionListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    @BindView(R.id.activity_search_inspection_list)
    LinearLayout activitySearchInspectionList;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.super_recycler_view)
    SuperRecyclerView superRecyclerView;
    private String token;
    /**
     * Number of the last requested page; starts at 0 and getData increments it before sending, so
     * the first request asks for page 1.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Lets only the first getData call show the loading state through loadStart; refreshes and
     * load-more do not show it.
     */
    private boolean isFirst = true;
    private PatrolFragmentAdapter patrolFragmentAdapter;
    private String time_type;
    private String startTime;
    private String endTime;
    private String project_groups;
    private String patrol_kind;
    private String patrol_number;
    private String period;
    /**
     * Last parsed successful response; onMoreAsked compares its totalRecorder with the number of
     * loaded rows.
     */
    private PatrolListBean patrolListBean;
    /**
     * Backing list for the adapter and the click handler; item positions index straight into it.
     */
    private List<PatrolListBean.PatrolBean> patrolList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_search_inspection_list, R.id.rl_top, R.id.super_recycler_view);
        ButterKnife.bind(this);
        // fetchIntent must run before getData, because the query is built from the fields it
        // fills; a missing extra leaves its field null.
        fetchIntent();
        setListener();
        getData();
    }

    private void fetchIntent() {
        time_type = getIntent().getStringExtra("time_type");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        project_groups = getIntent().getStringExtra("project_groups");
        patrol_kind = getIntent().getStringExtra("patrol_kind");
        patrol_number = getIntent().getStringExtra("patrol_number");
        period = getIntent().getStringExtra("period");
    }


    private void setListener() {
        rlBack.setOnClickListener(this);
        // The refresh and more listeners are this activity, so pull-down calls onRefresh and
        // reaching the end calls onMoreAsked.
        superRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        superRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        superRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setOnMoreListener(this);

        superRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {

                // The position comes from the visible list and is used as an index into
                // patrolList, so the list and adapter must stay in step.
                Intent intent = new Intent(context, AboutPatrolDetailActivity.class);
                intent.putExtra("patrol_third_id", patrolList.get(position).patrol_third_id);
                intent.putExtra("status", patrolList.get(position).status);
                startActivity(intent);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //获取数据
    private void getData() {
        // The token is read again on every request, so each page uses the stored value at the time
        // it is sent.
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.findPatrolThirdTasks;
        // Incremented before the request; the failure paths below undo it.
        pageIndex++;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // time_type and patrol_kind are always sent, even when null, while the other filters are
        // added only when non-empty.
        params.addQueryStringParameter("time_type", time_type);

        // A non-empty period takes precedence: start_time and end_time are sent only when period
        // is empty.
        if (!TextUtils.isEmpty(period)) {
            params.addQueryStringParameter("period", period);
        } else {
            if (!TextUtils.isEmpty(startTime)) {
                params.addQueryStringParameter("start_time", startTime);
            }

            if (!TextUtils.isEmpty(endTime)) {
                params.addQueryStringParameter("end_time", endTime);
            }

        }

        if (!TextUtils.isEmpty(project_groups)) {
            params.addQueryStringParameter("project_groups", project_groups);
        }

        if (!TextUtils.isEmpty(patrol_number)) {
            params.addQueryStringParameter("patrol_number", patrol_number);
        }

        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("patrol_kind", patrol_kind);
        HttpUtils httpUtils = new HttpUtils();
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Log.e("getBqqMainTasks", msg);
                // A failed first page switches to the full-screen no-network state; a failed later
                // page only shows a toast and keeps the rows already loaded.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Rolls paging back so the next call asks for the same page. For example, if page
                // 3 fails, pageIndex goes from 3 back to 2, and the next getData asks for page 3
                // again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is an envelope: errcode "200" means success, and msg then holds
                    // the JSON for PatrolListBean; otherwise msg is shown as the error text.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        patrolListBean = JsonUtils.ToGson(msg, PatrolListBean.class);
                        // A total of zero shows the empty-data state instead of the list.
                        if (patrolListBean.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1, from the first load or a refresh, replaces the list and
                            // installs a new adapter, which drops any rows from earlier pages.
                            if (pageIndex == 1) {
                                patrolList.clear();
                                patrolList.addAll(patrolListBean.patrols);
                                patrolFragmentAdapter = new PatrolFragmentAdapter();
                                superRecyclerView.setAdapter(patrolFragmentAdapter);
                                superRecyclerView.setLoadingMore(false);
                            } else {
                                patrolList.addAll(patrolListBean.patrols);
                                patrolFragmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        // A server-side error also rolls the page back, just as a network failure
                        // does.
                        pageIndex--;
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
        patrolList.clear();
        getData();
    }

    @Override
    public void onRefresh() {
        // Set to 0 so that the increment in getData makes the request for page 1, which takes the
        // replace branch in onSuccess.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the more-progress view, then asks for another page only while fewer rows are
        // loaded than the server total. With 45 records and pages of 20, 40 rows trigger a request
        // for page 3, and at 45 rows no more requests are made.
        superRecyclerView.getMoreProgressView().setVisibility(View.GONE);
        if (patrolList.size() < patrolListBean.totalRecorder) {
            getData();
        }
    }


    /**
     * Caches the row's views so each bind skips the findViewById lookups.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_num;
        public TextView tv_status;
        public ImageView iv_delay;
        public TextView tv_person;
        public TextView tv_time;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Binds rows from the outer patrolList, so appending to that list and calling
     * notifyDataSetChanged shows the new rows.
     */
    class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.qhj_item_patrol, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            PatrolListBean.PatrolBean patrolBean = patrolList.get(position);
            holder.tv_num.setText("巡检编号：" + patrolBean.patrol_number);
            holder.tv_person.setText("责任人：" + patrolBean.manager_names);
            // Only tasks with need_replay "1" show a deadline and can show the overdue icon; all
            // others show the no-reply text with the icon hidden.
            if ("1".equals(patrolBean.need_replay)) {
                // Keeps the first 11 characters of the string TimeTools.parseTime returns for the
                // deadline.
                holder.tv_time.setText("整改期限：" + TimeTools.parseTime(patrolBean.deadline).substring(0, 11));
                // The first 10 digits of the current epoch milliseconds give whole seconds while
                // the value has 13 digits, for example 1234567890123 becomes 1234567890. These
                // seconds are compared with deadline as a number.
                String currentTime = (System.currentTimeMillis() + "").substring(0, 10);
                if (!TextUtils.isEmpty(patrolBean.deadline) && Long.parseLong(currentTime) > Long.parseLong(patrolBean.deadline)) {
                    // Shows the delay icon once the current second is past the deadline; an empty
                    // deadline skips the comparison and hides the icon.
                    holder.iv_delay.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_delay.setVisibility(View.GONE);
                }
            } else {
                holder.tv_time.setText("无需回复");
                holder.iv_delay.setVisibility(View.GONE);
            }

            // Status codes "0" to "4" map to fixed labels; any other value, including null, gives
            // a blank label.
            if ("0".equals(patrolBean.status)) {
                holder.tv_status.setText("未处理");
            } else if ("1".equals(patrolBean.status)) {
                holder.tv_status.setText("待整改");
            } else if ("2".equals(patrolBean.status)) {
                holder.tv_status.setText("已回复");
            } else if ("3".equals(patrolBean.status)) {
                holder.tv_status.setText("已驳回");
            } else if ("4".equals(patrolBean.status)) {
                holder.tv_status.setText("已销项");
            } else {
                holder.tv_status.setText("");
            }

        }

        @Override
        public int getItemCount() {
            // The count follows patrolList, so clearing the list empties the view at the next
            // notify or adapter swap.
            return patrolList.size();
        }
    }
}
