/*
 * Shows a paged list of recheck tasks and opens RecheckTaskDetailActivity for a tapped row. The
 * tasks are fetched by GET from ConstantUtils.getBLRecheckTaskLists and filtered by status, time
 * and project group id. initView reads the arguments and the stored project group id before
 * binding views. onResume, onRefresh, onRefreshFragment and the reload button restart from page 1
 * through getDatas, while onLoadMore advances pageIndex; all of them share pageIndex, list,
 * totalRecorder and adapter with the HTTP callback, which replaces the list on page 1 and appends
 * on later pages. The needuser flag decides whether each row shows the assignee name and date.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.RecheckTaskBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.daiban.RecheckTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复检任务
 */
@SuppressLint("ValidFragment")
public class RecheckTaskFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {

    private XListView xlv;
    private View view;

    /**
     * 1-based page number sent with every request; set back to 1 for a full reload, raised by
     * onLoadMore, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Record count from the last non-empty response; onLoadMore compares list.size() against it to
     * decide whether another page exists.
     */
    private int totalRecorder = 0;
    /**
     * Rows on screen and the source for item clicks; the page-1 response replaces it, and later
     * pages are appended to it.
     */
    private List<RecheckTaskBean.TaskListsBean> list = new ArrayList<>();
    private TextView tv_no_data;
    private MyAdapter adapter;
    private int type;
    /**
     * 项目分组id
     */
    private String project_group_id;
    private String status;
    /**
     * Defaults to true here, but fetchIntent overwrites it from the arguments.
     */
    private boolean needuser = true;
    private String time;

    /**
     * For the system to re-create the fragment; status, time and needuser come back from the
     * arguments.
     */
    public RecheckTaskFragment() {
    }

    public RecheckTaskFragment(String status, String time) {
        this(status, time, true);
    }

    /**
     * Each value is kept in a field and in the argument bundle, because fetchIntent later
     * overwrites the fields from the arguments; after re-creation through the no-argument
     * constructor, the bundle is the only source.
     */
    public RecheckTaskFragment(String status, String time, boolean needuser) {
        this.status = status;
        this.time = time;
        this.needuser = needuser;
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("time", time);
        args.putBoolean("needuser", needuser);
        setArguments(args);
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        // Runs before bindViews and before any request, because getDatas sends status, time and
        // project_group_id, which are only set here.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the detail screen, reloads from page 1 and drops
        // any appended pages.
        pageIndex = 1;

        getDatas();
    }

    /**
     * 绑定相关的views
     */
    private void bindViews() {
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
        xlv = (XListView) view.findViewById(R.id.xlv_base);
    }

    /**
     * 绑定相关的监听事件
     */
    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，位置需减一
                RecheckTaskBean.TaskListsBean task = list.get(position - 1);
                Intent intent = new Intent(activity, RecheckTaskDetailActivity.class);
                // The detail screen receives the task id and its status from the tapped row.
                intent.putExtra("scene_recheck_task_id", task.scene_recheck_task_id);
                intent.putExtra("status", task.status);
                startActivity(intent);
            }
        });
        xlv.setXListViewListener(this);
    }

    private void initDatas() {
        // Pull-to-refresh is off and load-more is on, so moving past the first page goes through
        // onLoadMore.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
    }

    /**
     * 从本地配置读取项目分组id
     */
    private void fetchIntent() {
        status = getArguments().getString("status");
        time = getArguments().getString("time");
        needuser = getArguments().getBoolean("needuser");
        // Falls back to an empty string when no project group id has been stored.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // The passed list is ignored; the call only restarts loading from page 1.
        pageIndex = 1;
        getDatas();
    }

    private void getDatas() {
        // Only the first page shows the full-screen loading state; later pages rely on the list
        // footer.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", status);
        // The concatenation turns a null time into the text "null", while status is passed as it
        // is.
        params.addQueryStringParameter("time", "" + time);
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", "pageIndex--" + pageIndex);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLRecheckTaskLists, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", arg0.toString());

                if (pageIndex == 1) {
                    loadNonet();
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                } else {
                    // Rolls the page back so the next load-more asks for the same page again, e.g.
                    // a failed page 3 leaves pageIndex at 2, and the next onLoadMore raises it to
                    // 3.
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    xlv.stopLoadMore();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // Clears the loading state before parsing; a non-200 errcode on page 1 then
                    // switches to the no-network state instead.
                    loadSuccess();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", "Notice==onSuccess" + arg0.result);
                    // msg carries the payload as a JSON string, which Gson parses again into
                    // RecheckTaskBean; for any other errcode, msg is shown as the error text.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        RecheckTaskBean recheckTaskBean = gson.fromJson(msg, RecheckTaskBean.class);
                        // A null or empty task list shows the no-data state on page 1, and on
                        // later pages leaves the existing rows untouched.
                        if (recheckTaskBean.taskLists != null && recheckTaskBean.taskLists.size() > 0) {
                            totalPage = recheckTaskBean.totalPage;
                            totalRecorder = recheckTaskBean.totalRecorder;
                            // Page 1 builds a new adapter over the fresh list; later pages append
                            // to the list handed to that adapter and notify it, so an adapter from
                            // an earlier page 1 is needed.
                            if (pageIndex == 1) {
                                list = recheckTaskBean.taskLists;
                                adapter = new MyAdapter(context, list);
                                xlv.setAdapter(adapter);
                            } else {
                                list.addAll(recheckTaskBean.taskLists);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex == 1) {
                                loadNoData();
                            }
                        }
                        xlv.stopLoadMore();
                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Same rollback as a network failure, so the failed page is requested
                            // again on the next load-more.
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xlv.stopLoadMore();
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks errcode or msg, ends here with only a
                    // printed stack trace; loadSuccess has already run.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Re-sends the current pageIndex, which is 1 whenever the full-screen error state was
        // shown.
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // With totalRecorder 45 and pageSize 20, sizes 20 and 40 each fetch another page; at 45
        // the footer is stopped and marked finished.
        if (list.size() < totalRecorder) {
            pageIndex++;
            getDatas();
        } else {
            xlv.stopLoadMore();
            xlv.setPullLoadFinish();
        }
    }

    class MyAdapter extends BaseListAdapter<RecheckTaskBean.TaskListsBean> {

        public MyAdapter(Context context, List<RecheckTaskBean.TaskListsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The row layout is inflated without a parent.
                convertView = inflater.inflate(R.layout.item_daiban_recheck, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RecheckTaskBean.TaskListsBean taskListsBean = list.get(position);
            viewHolder.tv_task_name.setText("" + taskListsBean.alias);
            // The title joins project name and address with a literal "+".
            viewHolder.tv_title.setText(taskListsBean.project_name + "+" + taskListsBean.address);

            // Both lines are set on every bind, because a recycled row may come from either
            // visibility state.
            if (needuser) {
                viewHolder.tv_user_name.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_user_name.setVisibility(View.GONE);
                viewHolder.tv_time.setVisibility(View.GONE);
            }
            viewHolder.tv_user_name.setText(taskListsBean.task_user_name);
            viewHolder.tv_time.setText(taskListsBean.date);
            return convertView;
        }

        class ViewHolder {

            TextView tv_task_name;
            TextView tv_title;
            TextView tv_user_name;
            TextView tv_time;

        }


    }


}
