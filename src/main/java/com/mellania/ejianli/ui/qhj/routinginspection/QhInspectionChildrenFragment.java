/*
 * Shows one paged list of inspection records for a project group, filtered by the condition and
 * status given at construction, and lets the creator delete a record that is still unhandled.
 * getData builds a GET request with the paging and filter parameters. Its callback either rebuilds
 * the list and adapter for page 1 or appends later pages. onResume, onRefresh and onReloadClick
 * restart from page 1, while onMoreAsked asks for the next page. The shared patrolList backs the
 * adapter, the click handlers and delete, and pageIndex, which holds the last page requested, is
 * rolled back when a request fails.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.qhj.PatrolListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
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
 * The ValidFragment lint check is suppressed because the filter values arrive through a
 * constructor with arguments instead of a no-argument one.
 */
@SuppressLint("ValidFragment")
public class QhInspectionChildrenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private View view;
    private SuperRecyclerView super_recycler_view;

    /**
     * Last parsed response; its totalRecorder decides in onMoreAsked whether more pages remain.
     */
    private PatrolListBean patrolListBean;
    private int pageSize = 20;
    /**
     * Number of the last page requested; getData increments it before sending, so resetting it to
     * 0 makes the next request ask for page 1.
     */
    private int pageIndex;
    /**
     * Rows shown by the adapter; item clicks, long clicks and delete index into it by adapter
     * position, so it must stay in step with what is displayed.
     */
    private List<PatrolListBean.PatrolBean> patrolList = new ArrayList<>();
    private PatrolFragmentAdapter patrolFragmentAdapter;
    private String project_name;

    private String project_group_id;
    /**
     * Set by getData from preferences and reused by delete for its Authorization header.
     */
    private String token;
    /**
     * Sent as the "type" query parameter and forwarded to the detail screen.
     */
    private String condition;
    private String status;
    private String userId;

    /**
     * Stores the three filters sent with every list request.
     */
    public QhInspectionChildrenFragment(String project_group_id, String condition, String status) {
        this.project_group_id = project_group_id;
        this.condition = condition;
        this.status = status;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_qh_inspection_children, 0, R.id.super_recycler_view);

        // Views are bound first because both the listener setup and initDatas use
        // super_recycler_view.
        bindViews();
        bindListener();

        initDatas();

        return view;
    }


    private void initDatas() {
        project_name = SpUtils.getInstance(context).getString("proname", "");
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        // Registering this fragment for pull-to-refresh and load-more is what lets onRefresh and
        // onMoreAsked drive the paging.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
        // Used by the long-click check to match a record's creator.
        userId = SpUtils.getInstance(context).get("user_id", null);
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getQHPatrolThirdLists;
        // Example: after onRefresh sets 0 this becomes 1, and each later onMoreAsked asks for 2, 3
        // and so on.
        pageIndex++;

        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("type", condition);

        Log.e("tag", project_group_id + "--" + condition + "--" + status);

        HttpUtils httpUtils = new HttpUtils();

        // isFirst comes from the base class; clearing it here means loadStart runs only for the
        // first request this fragment sends, not on refreshes or later pages.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("getQHPatrolThirdLists", msg);
                // A failed first page switches to the no-network state, while a failed later page
                // keeps the rows already shown and only shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Rolling back lets the next request ask for the same page again; for example, a
                // failed page 3 leaves pageIndex at 2, so the next load-more retries page 3.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The outer body carries an errcode string and a msg string, and on "200" msg
                    // itself holds the JSON of the list.
                    if (errcode.equals("200")) {
                        // 解析json数据
                        patrolListBean = JsonUtils.ToGson(msg, PatrolListBean.class);
                        // A total of zero shows the empty state and leaves patrolList as it was.
                        if (patrolListBean.totalRecorder > 0) {
                            loadSuccess();

                            // Page 1 replaces the rows and installs a fresh adapter, which also
                            // covers a refresh after several pages were loaded.
                            if (pageIndex == 1) {
                                patrolList.clear();
                                patrolList.addAll(patrolListBean.patrols);

                                patrolFragmentAdapter = new PatrolFragmentAdapter();
                                super_recycler_view.setAdapter(patrolFragmentAdapter);
                                // Resets the view's loading-more flag after a fresh first page.
                                super_recycler_view.setLoadingMore(false);

                            } else {
                                patrolList.addAll(patrolListBean.patrols);
                                // Later pages append to the same list and redraw through the
                                // adapter created for page 1.
                                patrolFragmentAdapter.notifyDataSetChanged();
                            }

                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 errcode is handled like a network failure, including the page
                        // rollback.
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
                Intent intent = new Intent(context, QhPatrolDetailActivity.class);
                intent.putExtra("patrol_third_id", patrolList.get(position).patrol_third_id);
                intent.putExtra("condition", condition);
                intent.putExtra("project_group_name", project_name);
                intent.putExtra("status", patrolList.get(position).status);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
                // Deletion is offered only for records with status "0" (shown as 未处理) whose
                // create_user matches the stored user_id; any other long click does nothing.
                if ("0".equals(patrolList.get(position).status) && userId.equals(patrolList.get(position).create_user)) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the one captured at the long click, and it is used both
                            // for the id sent and for the row removed.
                            delete(position);
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }));

    }


    private void delete(int position) {
        String url = ConstantUtils.deletePatrolThird;
        RequestParams params = new RequestParams();
        // Reuses the token read by the most recent getData.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_third_id", patrolList.get(position).patrol_third_id);
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog is dismissed on failure and, on success, before the response is
        // parsed.
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "删除成功", true);
                        // The row is dropped locally only after the server confirms, and the list
                        // is not fetched again.
                        patrolList.remove(position);
                        patrolFragmentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.imgmsg(context, "删除失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, and the page-1 branch then clears the old rows.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // Another page is requested only while fewer rows are held than the server total; with 45
        // records and pageSize 20, pages 2 and 3 load, then 45 is not below 45 and loading stops.
        if (patrolList.size() < patrolListBean.totalRecorder) {
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // In this class the no-network state is entered only after a failed page 1, whose rollback
        // leaves pageIndex at 0, so this request asks for page 1 again.
        patrolList.clear();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment, such as coming back from the detail screen, reloads from
        // page 1 so that status changes show up.
        pageIndex = 0;
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Binds patrolList rows; the adapter reads the list directly, so it only reflects changes
     * after a notify call or a new adapter.
     */
    class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.qh_item_patrol, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            final PatrolListBean.PatrolBean patrolBean = patrolList.get(position);
            holder.tv_num.setText("巡检编号：" + patrolBean.patrol_number);
            holder.tv_person.setText("责任人：" + patrolBean.manager_names);

            // need_replay "1" shows the rectification deadline and may show the overdue icon; any
            // other value shows 无需回复 and hides the icon.
            if ("1".equals(patrolBean.need_replay)) {
                if (!TextUtils.isEmpty(patrolBean.deadline)) {
                    // Only the first 11 characters of the formatted deadline are shown.
                    holder.tv_time.setText("整改期限：" + TimeTools.parseTime(patrolBean.deadline).substring(0, 11));
                    // The first 10 digits of the millisecond clock give whole seconds, e.g.
                    // 1234567890123 becomes 1234567890, which is then compared with deadline read
                    // as a number of seconds.
                    String currentTime = System.currentTimeMillis() + "";
                    currentTime = currentTime.substring(0, 10);
                    if (Long.parseLong(currentTime) > Long.parseLong(patrolBean.deadline))
                        holder.iv_delay.setVisibility(View.VISIBLE);
                    else
                        holder.iv_delay.setVisibility(View.GONE);
                } else {
                    holder.tv_time.setText("整改期限：");
                    holder.iv_delay.setVisibility(View.GONE);
                }

            } else {
                holder.tv_time.setText("无需回复");
                holder.iv_delay.setVisibility(View.GONE);
            }

            // Status codes "0" to "5" map to fixed labels; any other value, including null, clears
            // the label so a recycled row shows no stale text.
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
            } else if ("5".equals(patrolBean.status)) {
                holder.tv_status.setText("待确认");
            } else {
                holder.tv_status.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return patrolList.size();
        }
    }


    /**
     * Holds the row's views, found once at creation so binding does not search the layout again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_num, tv_person, tv_time, tv_status;
        public ImageView iv_delay;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
