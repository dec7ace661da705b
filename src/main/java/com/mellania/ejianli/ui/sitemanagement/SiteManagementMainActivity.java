/*
 * Shows two lists for the stored project group: scene tasks from getSceneTasks in a plain
 * ListView, and each person's photo counts from getStUserActiveLists in a paged XListView.
 * onReloadClick starts both requests, but only the task request drives the loading, success and
 * no-network states. Load-more asks for the next page only while fewer rows than totalRecorder are
 * held, and a failed page steps pageIndex back. Tapping a task opens SceneManageApproveActivity
 * with its id, name and status.
 */
package com.mellania.ejianli.ui.sitemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSceneTasks;
import com.mellania.ejianli.bean.GetStUserActiveLists;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.InspCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场管理 (资料管理 → 未提交日报), 不带参数打开: 本项目分组的现场任务 (getSceneTasks, 点一行打开任务,
 * 同待办的现场管理) 和每人的拍照计划次数 (getStUserActiveLists, 分页).
 */
public class SiteManagementMainActivity extends BaseActivity {

    private String project_group_id;
    private ListView lv_scene_task;
    private XListView xlv_active;
    private List<GetSceneTasks.Task> tasks = new ArrayList<>();
    private List<GetStUserActiveLists.Active> actives = new ArrayList<>();
    private TaskAdapter taskAdapter;
    private ActiveAdapter activeAdapter;
    /**
     * Page of getStUserActiveLists last requested. It is increased before a load-more request and
     * decreased again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total row count reported by the server, re-read on every page response; load-more compares
     * the number of held rows against it.
     */
    private int totalRecorder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_site_management_main);
        setBaseTitle("现场管理");
        project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        lv_scene_task = (ListView) findViewById(R.id.lv_scene_task);
        xlv_active = (XListView) findViewById(R.id.xlv_active);
        taskAdapter = new TaskAdapter(context, tasks);
        lv_scene_task.setAdapter(taskAdapter);
        activeAdapter = new ActiveAdapter(context, actives);
        xlv_active.setAdapter(activeAdapter);
        // The activity list has no pull-to-refresh (onRefresh is empty); only load-more is used.
        xlv_active.setPullRefreshEnable(false);
        xlv_active.setPullLoadEnable(true);
        lv_scene_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The task list is a plain ListView without header rows, so the position indexes
                // tasks directly.
                GetSceneTasks.Task task = tasks.get(position);
                Intent intent = new Intent(context, SceneManageApproveActivity.class);
                intent.putExtra("scene_task_id", task.scene_task_id);
                intent.putExtra("name", task.task_name);
                intent.putExtra("status", task.status);
                startActivity(intent);
            }
        });
        xlv_active.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Example with pageSize 20 and totalRecorder 45: after page 1 there are 20 rows,
                // so page 2 is requested. After page 2 there are 40, so page 3 follows. At 45 rows
                // the footer is stopped and marked finished.
                if (actives.size() < totalRecorder) {
                    pageIndex++;
                    getActives();
                } else {
                    xlv_active.stopLoadMore();
                    xlv_active.setPullLoadFinish();
                }
            }
        });
        onReloadClick();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The loading state covers only the task request; the activity request runs alongside it.
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getSceneTasks, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) {
                loadSuccess();
                // The task list is replaced on every reload, whereas the activity list is cleared
                // only for page 1.
                tasks.clear();
                tasks.addAll(JsonUtils.ToGson(msg, GetSceneTasks.class).tasks);
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                loadNonet();
            }
        }));
        // Resetting to page 1 makes the next activity response clear the old rows before adding
        // new ones.
        pageIndex = 1;
        getActives();
    }

    private void getActives() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getStUserActiveLists, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) {
                GetStUserActiveLists bean = JsonUtils.ToGson(msg, GetStUserActiveLists.class);
                // Re-read on every page, so a changed total on the server moves the load-more
                // limit.
                totalRecorder = bean.totalRecorder;
                // Page 1 replaces the rows; later pages append to them.
                if (pageIndex == 1) {
                    actives.clear();
                }
                actives.addAll(bean.activeLists);
                activeAdapter.notifyDataSetChanged();
                xlv_active.stopLoadMore();
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                // Undoes the increment from onLoadMore so the next pull requests the same page
                // again; page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                xlv_active.stopLoadMore();
            }
        }));
    }

    /** 现场任务一行 (同待办的现场管理: 任务名、人、状态) */
    class TaskAdapter extends BaseListAdapter<GetSceneTasks.Task> {

        TaskAdapter(Context context, List<GetSceneTasks.Task> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_daiban_xianchangguanli, null);
            }
            GetSceneTasks.Task task = list.get(position);
            TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            // Rows are recycled, so visibility is reset before each bind; otherwise a row hidden
            // for an earlier task would stay hidden.
            tv_status.setVisibility(View.VISIBLE);
            // Status "3" shows 【待审核】 only when Util reports local user level "2" and
            // isCurrentUnitIsJianli is true; every other user sees 【已完成】. Status "4" shows 通过, "5"
            // shows 驳回 followed by reject_reason, and any other value hides the label.
            if ("3".equals(task.status)) {
                tv_status.setText("2".equals(Util.getLocalUserLevel(context)) && Util.isCurrentUnitIsJianli(context) ? "【待审核】" : "【已完成】");
            } else if ("4".equals(task.status)) {
                tv_status.setText("【通过】");
            } else if ("5".equals(task.status)) {
                tv_status.setText("【驳回】" + task.reject_reason);
            } else {
                tv_status.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.tv_task_name)).setText("" + task.task_name);
            ((TextView) convertView.findViewById(R.id.tv_name_people)).setText(task.user_name + "  " + task.date);
            return convertView;
        }
    }

    /** 一个人的拍照计划次数 */
    class ActiveAdapter extends BaseListAdapter<GetStUserActiveLists.Active> {

        ActiveAdapter(Context context, List<GetStUserActiveLists.Active> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_site_count, null);
            }
            // Each row shows the name and counts; for example, active_count 4 and all_active_count
            // 10 give 已拍：4/10.
            GetStUserActiveLists.Active active = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText("" + active.name);
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("本月拍照：" + active.this_month_active + "  已拍：" + active.active_count
                    + "/" + active.all_active_count + "  驳回：" + active.all_reject_count);
            return convertView;
        }
    }
}
