/*
 * Lists the patrol plans of the project group saved in SpUtils, one row per plan with its title,
 * creator and start time. Tapping a row opens that plan's detail screen. When the new-plan screen
 * closes, the list is fetched again. The plans field links parsing and clicking: parseRows
 * replaces it, and onRowClick reads it by the same position.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.QhInspectionPlanListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检计划列表, 点一行进计划详情; 标题栏 "新建" 打开新建计划, 回来后重新取列表
 */
public class QhInspectionPlanActivity extends InspListActivity {
    /**
     * Request code that lets onActivityResult tell the new-plan screen apart from other results.
     */
    private static final int ADD_PLAN = 1;
    /**
     * Holds the plans in the same order as the displayed rows, so a row position is also an index
     * into this list.
     */
    private List<QhInspectionPlanListBean.PatrolBean> plans = new ArrayList<QhInspectionPlanListBean.PatrolBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("巡检计划");
        setRight1Text("新建");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("pageIndex", "1");
        // Only page 1 with a page size of 100 is requested, so at most the first 100 plans the
        // server returns are listed.
        params.addQueryStringParameter("pageSize", "100");
        load(ConstantUtils.getPatrolPlans, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        QhInspectionPlanListBean bean = JsonUtils.ToGson(msg, QhInspectionPlanListBean.class);
        // A response that fails to parse or has no patrolPlans gives an empty list, so onRowClick
        // never reads a null list.
        plans = bean == null || bean.patrolPlans == null ? new ArrayList<QhInspectionPlanListBean.PatrolBean>() : bean.patrolPlans;
        List<String> list = new ArrayList<String>();
        for (QhInspectionPlanListBean.PatrolBean p : plans) {
            // A missing start time shows as blank; e.g. title "A", creator "B" and no time gives
            // the row "A  B  ".
            String start = p.start_time == null ? "" : TimeTools.parseTime(p.start_time);
            list.add(p.title + "  " + p.create_user_name + "  " + start);
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(context, PatrolPlanDetailActivity.class);
        intent.putExtra("patrol_plan_id", plans.get(position).patrol_plan_id);
        startActivity(intent);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        startActivityForResult(new Intent(context, NewAddPatrolPlanActivity.class), ADD_PLAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PLAN) {
            // 新建页发送成功后直接关闭, 不带结果
            loadData();
        }
    }
}
