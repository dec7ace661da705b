/*
 * Shows the completion acceptance statistics report for the project group whose project_group_id
 * comes in the Intent. The report is fetched from getComAccReport through the inherited loadReport
 * each time loadData runs.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspWebActivity;
import com.mellania.ejianli.utils.ConstantUtils;

/**
 * 竣工验收统计: 项目 (intent 的 project_group_id) 的统计报表
 */
public class FinalReportViewActivity extends InspWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("竣工验收统计");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The id is read from the Intent on every load, not cached.
        params.addQueryStringParameter("project_group_id", getIntent().getStringExtra("project_group_id"));
        loadReport(ConstantUtils.getComAccReport, params);
    }
}
