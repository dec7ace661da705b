/*
 * Fetches the assessment scores of the current project group and shows one read-only row per
 * period, with quality rows first and safety rows after. Only loadData and parseRows are
 * overridden; the rows have no click action here.
 */
package com.mellania.ejianli.ui.qhj.projectscore;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.ProjectScoreBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目考核: 各期质量、安全的平均分和等级
 */
public class ProjectScoreActivity extends InspListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("项目考核");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        load(ConstantUtils.getProjectScore, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        // A response that fails to parse gives an empty list. Either score list may be null on its
        // own and is then skipped.
        ProjectScoreBean bean = JsonUtils.ToGson(msg, ProjectScoreBean.class);
        if (bean == null) {
            return list;
        }
        if (bean.qualityScore != null) {
            for (ProjectScoreBean.QualityScoreBean s : bean.qualityScore) {
                // Example: period "1", average "85", grade "B" and grade number "2" give "[质量] 1
                // 平均分：85  等级：B（2）".
                list.add("[质量] " + s.period + "  平均分：" + s.avg_score + "  等级：" + s.grade + "（" + s.grade_number + "）");
            }
        }
        if (bean.safetyScore != null) {
            for (ProjectScoreBean.SafetyScoreBean s : bean.safetyScore) {
                list.add("[安全] " + s.period + "  平均分：" + s.avg_score + "  等级：" + s.grade + "（" + s.grade_number + "）");
            }
        }
        return list;
    }
}
