/*
 * Shows the household acceptance statistics report for one project group. onCreate titles the
 * screen with project_group_name and falls back to a fixed title when that name is missing or
 * empty. loadData then has the inherited loadReport fetch getHouseAcceptanceReport with the
 * project_group_id from the Intent.
 */
package com.mellania.ejianli.ui.fhys;

import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspWebActivity;
import com.mellania.ejianli.utils.ConstantUtils;

/**
 * 分户验收业务统计报表: 项目 (intent 的 project_group_id / project_group_name) 的报表
 */
public class HouseAcceptanceReportActivity extends InspWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("project_group_name");
        setBaseTitle(TextUtils.isEmpty(name) ? "分户验收统计" : name);
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The id is read from the Intent on every load rather than kept in a field.
        params.addQueryStringParameter("project_group_id", getIntent().getStringExtra("project_group_id"));
        loadReport(ConstantUtils.getHouseAcceptanceReport, params);
    }
}
