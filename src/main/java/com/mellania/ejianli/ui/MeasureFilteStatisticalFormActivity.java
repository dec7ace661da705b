/*
 * Report page: onCreate sets the title and makes the first loadData call, and the inherited reload
 * button calls it again. Each call asks for the report address of the stored project group.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 实测实量统计报表: 当前项目的报表, intent 的 curentTabState 为要看的统计页
 */
public class MeasureFilteStatisticalFormActivity extends InspWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("实测实量统计");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        // Without a "curentTabState" extra the type sent is "0".
        params.addQueryStringParameter("type", String.valueOf(getIntent().getIntExtra("curentTabState", 0)));
        loadReport(ConstantUtils.getActualMeasureReport, params);
    }
}
