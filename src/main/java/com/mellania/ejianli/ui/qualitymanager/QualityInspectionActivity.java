/*
 * Lists the inspections of the current project group for the model given in the intent. Tapping a
 * row opens the detail screen for it. parseRows stores the parsed records in patrols in row order,
 * and onRowClick reads them by position and passes the same model on.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查检查 / 隐患排查列表 (intent 的 model: 1 巡检, 3 排查), 点一条进检查详情
 */
public class QualityInspectionActivity extends InspListActivity {
    private String model;
    private List<QualityInspectionDetailBean.PatrolDetailBean> patrols = new ArrayList<QualityInspectionDetailBean.PatrolDetailBean>();

    /** 列表接口的回答 */
    static class PatrolListResult {
        List<QualityInspectionDetailBean.PatrolDetailBean> patrols;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getIntent().getStringExtra("model");
        // Any model other than "3", including a missing one, gets the 巡查检查 title.
        setBaseTitle("3".equals(model) ? "隐患排查" : "巡查检查");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("model", model);
        load(ConstantUtils.getJtPatrolLists, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        PatrolListResult result = JsonUtils.ToGson(msg, PatrolListResult.class);
        // An unparseable response or a null list gives an empty list, so onRowClick never reads a
        // null list.
        patrols = result == null || result.patrols == null ? new ArrayList<QualityInspectionDetailBean.PatrolDetailBean>() : result.patrols;
        List<String> list = new ArrayList<String>();
        for (QualityInspectionDetailBean.PatrolDetailBean p : patrols) {
            // Each row is the number, title and creator, separated by two spaces.
            list.add(p.patrol_number + "  " + p.titile + "  " + p.insert_user_name);
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
        intent.putExtra("patrol_id", patrols.get(position).patrol_id);
        // model is forwarded so the detail screen can pass it on to the rectification screen.
        intent.putExtra("model", model);
        startActivity(intent);
    }
}
