/*
 * Shows a paged list of scene tasks for the stored project group and opens
 * SceneManageApproveActivity for a tapped row. The tasks are fetched by GET from
 * ConstantUtils.getBLOfSceneTaskLists. onResume and the reload button request page 1 through
 * getDatas, and the anonymous XListView listener either restarts or advances pageIndex. The HTTP
 * callback shares pageIndex, list, totalRecorder and adapter with those callers: page 1 replaces
 * the list and adapter, later pages append, and failed later pages roll pageIndex back. Each row
 * shows the task name, the user name and a status label derived from the numeric status and the
 * local user.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetBLOfSceneTaskLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.sitemanagement.SceneManageApproveActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 现场管理
 */
public class SceneManageFragment extends BaseFragment {

    private XListView xlv;
    private View view;

    /**
     * 1-based page number sent with each request; reset to 1 for reloads, raised by load-more, and
     * lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Rows on screen and the source for item clicks; page 1 replaces it and later pages extend it.
     */
    private List<GetBLOfSceneTaskLists.TaskListsBean> list = new ArrayList<>();
    private TextView tv_no_data;
    private MyAdapter adapter;
    private int type;

    /**
     * 项目分组id
     */
    private String project_group_id;
    /**
     * Record count from the last non-empty response; load-more stops once list.size() reaches it.
     */
    private int totalRecorder =0;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again, so the list is rebuilt.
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
                GetBLOfSceneTaskLists.TaskListsBean task = list.get(position - 1);
                Intent intent = new Intent(activity, SceneManageApproveActivity.class);
                intent.putExtra("scene_task_id", task.scene_task_id);
                intent.putExtra("name", task.task_name);
                // The numeric status is sent as text.
                intent.putExtra("status", task.status + "");
                startActivity(intent);
            }
        });
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // With totalRecorder 30 and pageSize 20, size 20 fetches page 2; at size 30 the
                // footer is stopped and marked finished.
                if (list.size() < totalRecorder) {
                    pageIndex++;
                    getDatas();
                } else {
                    xlv.stopLoadMore();
                    xlv.setPullLoadFinish();
                }
            }
        });
    }

    private void initDatas() {
        // Pull-to-refresh is off and load-more is on, so paging goes through onLoadMore.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
    }

    /**
     * 从本地配置读取项目分组id
     */
    private void fetchIntent() {
        // Falls back to an empty string when no project group id has been stored.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
    }

    private void getDatas() {
        // Only the first page shows the full-screen loading state; later pages use the list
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
        // Unlike the recheck list, only paging and the project group id are sent.
        params.addQueryStringParameter("project_group_id", project_group_id);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLOfSceneTaskLists, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", arg0.toString());
                if (pageIndex == 1) {
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                } else {
                    // Rolls the page back so the next load-more retries the same page, e.g. a
                    // failed page 2 returns pageIndex to 1.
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
                    UtilLog.e("tag", arg0.result);
                    // msg carries the payload as a JSON string, which Gson parses again; for any
                    // other errcode, it is shown as the error text.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        GetBLOfSceneTaskLists taskBean = gson.fromJson(msg, GetBLOfSceneTaskLists.class);
                        // A null or empty list shows the no-data state on page 1; on later pages
                        // it only stops the footer and the refresh indicator.
                        if (taskBean.taskLists != null && taskBean.taskLists.size() > 0) {
                            totalRecorder = taskBean.totalRecorder;
                            // Page 1 builds a new adapter over the fresh list; later pages append
                            // to the list handed to that adapter, so an adapter from an earlier
                            // page 1 is needed.
                            if (pageIndex == 1) {
                                list = taskBean.taskLists;
                                if (list != null && list.size()>0){
                                    adapter = new MyAdapter(context, list);
                                    xlv.setAdapter(adapter);
                                }else {
                                    loadNoData();
                                }
                            } else {
                                list.addAll(taskBean.taskLists);
                                adapter.notifyDataSetChanged();
                            }
                            // Stops both indicators whichever of them started the request.
                            xlv.stopLoadMore();
                            xlv.stopRefresh();
                        } else {
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                xlv.stopLoadMore();
                                xlv.stopRefresh();
                            }
                        }
                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);
                        } else {
                            // Same rollback as a network failure, so the failed page is requested
                            // again on the next load-more.
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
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

    class MyAdapter extends BaseListAdapter<GetBLOfSceneTaskLists.TaskListsBean> {

        public MyAdapter(Context context, List<GetBLOfSceneTaskLists.TaskListsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_daiban_xianchangguanli, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                viewHolder.tv_name_people = (TextView) convertView.findViewById(R.id.tv_name_people);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GetBLOfSceneTaskLists.TaskListsBean task = list.get(position);
            // Status 3 shows 【待审核】 only when the local user level is "2" and
            // Util.isCurrentUnitIsJianli is true, and 【已完成】 otherwise; 4 shows 【通过】, 5 shows 【驳回】,
            // and any other value hides the label.
            if (task.status == 3) {
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                if("2".equals(Util.getLocalUserLevel(context)) && Util.isCurrentUnitIsJianli(context)){
                    viewHolder.tv_status.setText("【待审核】");
                }else {
                    viewHolder.tv_status.setText("【已完成】");
                }

            } else if (task.status == 4) {
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("【通过】");
            } else if (task.status == 5) {
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("【驳回】");
            } else {
                // Hiding the label matters for recycled rows that showed a label earlier.
                viewHolder.tv_status.setVisibility(View.GONE);
            }
            // The empty-string concatenation shows a null name as the text "null".
            viewHolder.tv_task_name.setText("" + task.task_name);
            viewHolder.tv_name_people.setText("" + task.user_name);
            return convertView;
        }

        class ViewHolder {

            TextView tv_task_name;
            TextView tv_name_people;
            TextView tv_status;
        }

    }

}
