/*
 * Lists process-check tasks for the project group saved in shared preferences and opens the detail
 * screen for a tapped task. getDatas raises pageIndex before each request. Resume, reload and
 * pull-to-refresh therefore set pageIndex to 0 to get page 1, while load-more calls getDatas
 * directly to fetch the next page. A failed or rejected request lowers pageIndex again so the same
 * page can be retried. Page 1 clears the shared patrolBeanList and installs a new adapter, and
 * later pages append to it. The row click listener, the adapter and onMoreAsked all read that list
 * and the last parsed commissionGCJCBean.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CommissionGCJCBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.processcheck.ProcessDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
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
 * 过程检查fragment
 *
 */
@SuppressLint("ValidFragment")
public class CommissionProcessCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private SuperRecyclerView super_recycler_view;
    private PatrolFragmentAdapter patrolFragmentAdapter;
    private View view;
    private String project_name;
    private String model;
    private CommissionGCJCBean commissionGCJCBean;
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Shared by the adapter, the row click listener and the load-more check. It is cleared on
     * reload and whenever page 1 arrives.
     */
    private List<CommissionGCJCBean.PatrolBean> patrolBeanList = new ArrayList<>();
    private String user_id;


    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        return view;
    }


    private void initDatas() {
        project_name = SpUtils.getInstance(context).getString("proname", "");
        //设置ReCycleview的布局管理器
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        //添加SwipeRefresh
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(
                R.color.bg_red, R.color.bg_red, R.color.bg_red,
                R.color.bg_red);
        //添加底部线
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));

        //添加下拉刷新
        super_recycler_view.setRefreshListener(this);
        //添加滑到最底部监听
        super_recycler_view.setOnMoreListener(this);
    }


    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void bindListener() {

        // The touch listener maps a tapped position straight into patrolBeanList, so positions
        // must match the adapter's order.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ProcessDetailActivity.class);
                intent.putExtra("patrol_third_id", patrolBeanList.get(position).patrol_third_id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 0 because getDatas increments first, so this loads page 1.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 0;
        // The rows are dropped before refetching, so nothing stale stays while the request is in
        // flight.
        patrolBeanList.clear();
        getDatas();
    }

    private void getDatas() {
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // Unlike the project group id, the token falls back to null when it is not stored.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        // The increment happens before the parameters are built. For example, 0 becomes 1 after a
        // refresh, and 2 becomes 3 on load-more.
        pageIndex++;
        String url = ConstantUtils.getBLPatrolThirdTaskList;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // The loading state is shown only for the first request, as long as isFirst is still set;
        // later requests rely on the list's own spinners.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("getBLPatrolThird", arg1);
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoes the increment in getDatas. A failed page 3 leaves pageIndex at 2 so the
                // next load-more asks for 3 again, and a failed page 1 returns it to 0.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("getBLPatrolThird", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Runs once both keys parse, before errcode is checked, so a non-200 reply
                    // still leaves the success state before the branch below.
                    loadSuccess();
                    if (str.equals("200")) {
                        commissionGCJCBean = JsonUtils.ToGson(msg, CommissionGCJCBean.class);
                        // totalRecorder is the total count across all pages. Zero shows the empty
                        // state, and any positive value means the tasks on this page are added.
                        if (commissionGCJCBean.totalRecorder > 0) {
                            if (pageIndex == 1) {
                                patrolBeanList.clear();
                                patrolBeanList.addAll(commissionGCJCBean.tasks);
                                patrolFragmentAdapter = new PatrolFragmentAdapter();
                                super_recycler_view.setAdapter(patrolFragmentAdapter);
                                // Clears a load-more indicator left from before the refresh.
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                patrolBeanList.addAll(commissionGCJCBean.tasks);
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
                        // Rejected replies roll back the page the same way network failures do.
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The progress view is hidden whether or not another page is fetched.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // Fetches more only while fewer rows are held than the server reports. For example, with
        // 40 of 45 loaded, page 3 is requested; at 45 of 45 nothing is sent.
        if (patrolBeanList.size() < commissionGCJCBean.totalRecorder) {
            getDatas();
        }
    }


    class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the row gets default layout parameters.
            View view = View.inflate(context, R.layout.lh_item_process, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            CommissionGCJCBean.PatrolBean patrolBean = patrolBeanList.get(position);
            holder.tv_locate.setText(patrolBean.project_name + "—" + patrolBean.floor_name);
            holder.tv_title.setText(patrolBean.title);
            // Shows only the first 11 characters of the formatted deadline. This throws if
            // parseTime returns a shorter string.
            holder.tv_time.setText("整改期限：" + TimeTools.parseTime(patrolBean.deadline).substring(0, 11));
            String currentTime = System.currentTimeMillis() + "";
            // Keeps the first 10 digits of the millisecond clock, which for a 13-digit value
            // equals whole seconds, so it matches the units of deadline. For example,
            // 1234567890123 becomes 1234567890.
            currentTime = currentTime.substring(0, 10);
            // The delay icon shows only once the current second is past the deadline. It is hidden
            // otherwise so recycled rows do not keep it.
            if (Long.parseLong(currentTime) > Long.parseLong(patrolBean.deadline)) {
                holder.iv_delay.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delay.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return patrolBeanList.size();
        }
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_locate;
        public TextView tv_time;
        public TextView tv_title;
        public ImageView iv_delay;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);
        }
    }

    private void fetchIntent() {
        // Reads the user id from preferences, with an empty string when none is saved.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
    }


}
