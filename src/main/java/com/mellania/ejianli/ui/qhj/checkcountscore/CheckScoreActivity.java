/*
 * Fetches the stored project group's monthly self-check scores from getPatrolCheckScore and shows
 * one row per month with its average score, grade and grade number. A response that does not parse
 * or has no result list gives no rows.
 */
package com.mellania.ejianli.ui.qhj.checkcountscore;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.CheckScoreBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检评分: 当前项目每月的自检平均分和等级
 */
public class CheckScoreActivity extends InspListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("自检评分");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // When no project group is stored, an empty string is sent as the id.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        load(ConstantUtils.getPatrolCheckScore, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        CheckScoreBean bean = JsonUtils.ToGson(msg, CheckScoreBean.class);
        if (bean != null && bean.result != null) {
            for (CheckScoreBean.CheckResultBean result : bean.result) {
                // For example, month M, average 85, grade B and grade number 2 give "M  平均分：85
                // 等级：B（2）".
                list.add(result.month + "  平均分：" + result.avg_score + "  等级：" + result.grade + "（" + result.grade_number + "）");
            }
        }
        return list;
    }
}
