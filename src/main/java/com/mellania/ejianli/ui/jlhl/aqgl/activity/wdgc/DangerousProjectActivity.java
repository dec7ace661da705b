/*
 * Fills the shared list screen from SafeListActivity with the dangerous-project tasks of the
 * stored project group. getData gives fetch the URL and project_group_id, and parseItems turns the
 * response msg into tasks. titleOf and subOf supply each row's two texts, and a tap opens the task
 * detail by its id.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.bean.DangerousTaskListBean;
import com.mellania.ejianli.ui.safemanager.SafeListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 危大工程: 当前项目组的危大工程任务列表, 点一行看任务详情.
 */
public class DangerousProjectActivity extends SafeListActivity<DangerousTaskListBean.Task> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("危大工程");
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        fetch(ConstantUtils.getDangerousTasks, params);
    }

    @Override
    protected List<DangerousTaskListBean.Task> parseItems(String msg) {
        DangerousTaskListBean bean = JsonUtils.ToGson(msg, DangerousTaskListBean.class);
        // Returns null when msg cannot be parsed; otherwise returns tasks, which may itself be
        // null.
        return bean == null ? null : bean.tasks;
    }

    @Override
    protected String titleOf(DangerousTaskListBean.Task task) {
        return task.name;
    }

    @Override
    protected String subOf(DangerousTaskListBean.Task task) {
        return taskSub(task);
    }

    /** 任务行的说明: 状态、发起人、发起日期 (待办里的 DangerousSignTaskFragment 也用) */
    public static String taskSub(DangerousTaskListBean.Task task) {
        // Joins the fields with two spaces, and a null name or status prints as the text null. For
        // example, status X and user Y give "X  Y  " followed by the formatted date.
        return task.status_name + "  " + task.insert_user_name + "  " + TimeTools.parseTime(task.insert_time, TimeTools.ZI_YMD);
    }

    @Override
    protected void onItemClick(DangerousTaskListBean.Task task) {
        Intent intent = new Intent(context, DangerousTaskDetailActivity.class);
        // Only the id is passed; DangerousTaskDetailActivity fetches the rest itself.
        intent.putExtra("dangerous_task_id", task.dangerous_task_id);
        startActivity(intent);
    }
}
