package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.PatrolCheckListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检自检: 项目 (intent 的 project_group_id) 的自检记录
 */
public class InspectionCheckActivity extends InspListActivity {
    protected String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project_group_id = getIntent().getStringExtra("project_group_id");
        setBaseTitle("巡检自检");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        load(ConstantUtils.getPatrolChecks, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        PatrolCheckListBean bean = JsonUtils.ToGson(msg, PatrolCheckListBean.class);
        if (bean != null && bean.patrols != null) {
            for (PatrolCheckListBean.PatrolBean patrol : bean.patrols) {
                list.add(patrol.patrol_number + "  " + patrol.year + "-" + patrol.month + "-" + patrol.day
                        + "  " + line("负责人", patrol.manager_name) + "  " + line("得分", patrol.score));
            }
        }
        return list;
    }
}
