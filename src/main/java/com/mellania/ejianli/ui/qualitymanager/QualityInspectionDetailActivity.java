package com.mellania.ejianli.ui.qualitymanager;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查详情 (intent 的 patrol_id): 编号、标题、描述、发起单位和人、项目和各条问题记录.
 * 子类用同一份详情显示别的内容 (rows).
 */
public class QualityInspectionDetailActivity extends InspListActivity {
    protected String patrol_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patrol_id = getIntent().getStringExtra("patrol_id");
        setBaseTitle(title());
        loadData();
    }

    protected String title() {
        return "检查详情";
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("patrol_id", patrol_id);
        load(ConstantUtils.getJtPatrolDetails, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        QualityInspectionDetailBean bean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
        if (bean == null || bean.patrolDetails == null) {
            return new ArrayList<String>();
        }
        return rows(bean.patrolDetails);
    }

    protected List<String> rows(QualityInspectionDetailBean.PatrolDetailBean d) {
        List<String> list = new ArrayList<String>();
        list.add(line("编号", d.patrol_number));
        list.add(line("标题", d.titile));
        list.add(line("描述", d.describe));
        list.add(line("项目", d.project_group_name));
        list.add(line("发起单位", d.insert_unit_name));
        list.add(line("发起人", d.insert_user_name));
        list.add(line("检查日期", d.patrol_date));
        if (d.questionLists != null) {
            for (int i = 0; i < d.questionLists.size(); i++) {
                QualityInspectionDetailBean.PatrolDetailBean.QuestionBean q = d.questionLists.get(i);
                list.add("记录" + (i + 1) + "：【" + q.insert_user_name + "】" + q.location + "  " + q.question_describe);
            }
        }
        return list;
    }
}
