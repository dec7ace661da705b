/*
 * Shows, as a plain list, the project groups handed over with a patrol plan, without any network
 * call. Tapping a group opens the tasks of that group for the plan. The list is built once in
 * onCreate from the projectGroups extra, and onRowClick reads the same list by row position.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.bean.qhj.PatrolPlanDetailBean;
import com.mellania.ejianli.ui.InspListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检计划关联的项目 (intent 的 projectGroups), 点一项进该项目在这个计划 (patrol_plan_id) 下的巡检任务
 */
public class TaskProjectActivity extends InspListActivity {
    private List<PatrolPlanDetailBean.PatrolPlanBean.ProjectGroupBean> projectGroups;
    private String patrol_plan_id;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the extra must be a list of ProjectGroupBean. A missing extra becomes an
        // empty list below, so the loop and later clicks still work.
        projectGroups = (List<PatrolPlanDetailBean.PatrolPlanBean.ProjectGroupBean>) getIntent().getSerializableExtra("projectGroups");
        if (projectGroups == null) {
            projectGroups = new ArrayList<PatrolPlanDetailBean.PatrolPlanBean.ProjectGroupBean>();
        }
        patrol_plan_id = getIntent().getStringExtra("patrol_plan_id");
        setBaseTitle("相关任务");
        List<String> list = new ArrayList<String>();
        for (PatrolPlanDetailBean.PatrolPlanBean.ProjectGroupBean group : projectGroups) {
            list.add(group.project_group_name);
        }
        showRows(list);
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(context, AboutInspectionTaskActivity.class);
        intent.putExtra("project_group_id", projectGroups.get(position).project_group_id);
        intent.putExtra("project_group_name", projectGroups.get(position).project_group_name);
        // The plan id from this screen's own intent is passed on unchanged, so the next screen is
        // scoped to both the group and the plan.
        intent.putExtra("patrol_plan_id", patrol_plan_id);
        startActivity(intent);
    }
}
