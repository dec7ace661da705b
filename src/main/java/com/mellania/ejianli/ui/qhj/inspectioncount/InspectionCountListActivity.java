/*
 * Fetches patrol statistics for the stored project group and flattens them into one list. Each
 * patrol type gets a header row with its count and percentage, followed by indented rows for each
 * of its themes and each of its grades. "明细" opens SearchInspectionListActivity with the stored
 * id.
 */
package com.mellania.ejianli.ui.qhj.inspectioncount;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.QhInspectionCountBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检统计: 各巡检类型的问题数和占比, 以及其下各主题、各等级的数目; 标题栏 "明细" 列出本项目的巡检
 */
public class InspectionCountListActivity extends InspListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("巡检统计");
        setRight1Text("明细");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        load(ConstantUtils.getQHPatrolStatistics, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        QhInspectionCountBean bean = JsonUtils.ToGson(msg, QhInspectionCountBean.class);
        // A response that does not parse or has no statistics gives an empty list.
        if (bean == null || bean.statistics == null) {
            return list;
        }
        for (QhInspectionCountBean.InspectionStatisticBean s : bean.statistics) {
            // For example, type T with count 5 and percentage "50%" gives "T  5  （50%）".
            list.add(s.type_name + "  " + s.count_number + "  （" + s.percentage + "）");
            if (s.typeLists != null) {
                for (QhInspectionCountBean.InspectionStatisticBean.InspectionTypeBean t : s.typeLists) {
                    // The four-space indent sets theme and grade rows under their type header; a
                    // null sublist is skipped.
                    list.add("    " + line(t.theme_name, t.count_number));
                }
            }
            if (s.gradeLists != null) {
                for (QhInspectionCountBean.InspectionStatisticBean.InspectionGradeBean g : s.gradeLists) {
                    list.add("    " + line("等级 " + g.grade, g.count_number));
                }
            }
        }
        return list;
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, SearchInspectionListActivity.class);
        // The single stored id is passed under the key "project_groups".
        intent.putExtra("project_groups", SpUtils.getInstance(context).getString("project_group_id", ""));
        startActivity(intent);
    }
}
