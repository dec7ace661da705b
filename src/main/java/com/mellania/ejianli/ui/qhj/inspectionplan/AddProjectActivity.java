/*
 * Multi-select list of plan projects. It loads every project from getPatrolPlanProjects and
 * pre-checks those whose id appears in the intent's projectList with isCheck true. On confirm it
 * sets isCheck on every loaded project from the checked positions and returns the full list with
 * result code 2.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.ProjectListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检计划的关联项目 (多选). intent 的 projectList 里勾过的项目一开始就勾上; 点 "确定" 带回整张
 * projectList (isCheck 标出勾选), 结果码为 2 (新建计划页的 CHANGE_PROJECT).
 */
public class AddProjectActivity extends InspListActivity {
    private static final int CHANGE_PROJECT = 2;
    /**
     * The incoming projectList; it is null when the extra is missing, and then nothing starts
     * checked.
     */
    private List<ProjectListBean.ProjectBean> selected;
    /**
     * Projects in row order, so a row position indexes this list.
     */
    private List<ProjectListBean.ProjectBean> projects = new ArrayList<ProjectListBean.ProjectBean>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = (List<ProjectListBean.ProjectBean>) getIntent().getSerializableExtra("projectList");
        setBaseTitle("关联项目");
        setMultiChoice();
        loadData();
    }

    @Override
    protected void loadData() {
        load(ConstantUtils.getPatrolPlanProjects, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) {
        ProjectListBean bean = JsonUtils.ToGson(msg, ProjectListBean.class);
        projects = bean == null || bean.groups == null ? new ArrayList<ProjectListBean.ProjectBean>() : bean.groups;
        List<String> list = new ArrayList<String>();
        for (ProjectListBean.ProjectBean p : projects) {
            list.add(p.name);
        }
        return list;
    }

    @Override
    protected void showRows(List<String> list) {
        // Checks are applied after the base method has shown the rows, so they mark the list as it
        // is now displayed.
        super.showRows(list);
        for (int i = 0; i < projects.size(); i++) {
            // Row i and project i match because parseRows builds exactly one row per project, in
            // the same order.
            lv_insp.setItemChecked(i, wasChecked(projects.get(i).project_group_id));
        }
    }

    private boolean wasChecked(String project_group_id) {
        if (selected != null) {
            for (ProjectListBean.ProjectBean p : selected) {
                // Both conditions are needed: a project that is in the incoming list with isCheck
                // false does not start checked.
                if (p.isCheck && p.project_group_id != null && p.project_group_id.equals(project_group_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onConfirm(List<Integer> checked) {
        for (int i = 0; i < projects.size(); i++) {
            // Every loaded project's flag is overwritten. For example, positions [0, 2] checked
            // out of 3 give true, false, true.
            projects.get(i).isCheck = checked.contains(i);
        }
        Intent data = new Intent();
        // The whole list is returned, unchecked projects included, so the caller has to filter on
        // isCheck.
        data.putExtra("projectList", new ArrayList<ProjectListBean.ProjectBean>(projects));
        // The result code is 2, not RESULT_OK, so the caller must match on 2.
        setResult(CHANGE_PROJECT, data);
        finish();
    }
}
