/*
 * Lists the construction plan files of the stored project group from getConstructionPlans and, on
 * a tap, opens the chosen file with openAllFile using its mime and name.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.ConstructionPlanListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工方案: 当前项目的方案文件, 点一行打开文件
 */
public class ConstructionPlanActivity extends InspListActivity {
    /**
     * Files in row order, so a row position indexes this list.
     */
    private List<ConstructionPlanListBean.ConstructionPlanBean> designs = new ArrayList<ConstructionPlanListBean.ConstructionPlanBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("施工方案");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        load(ConstantUtils.getConstructionPlans, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        ConstructionPlanListBean bean = JsonUtils.ToGson(msg, ConstructionPlanListBean.class);
        // A response that does not parse or has no list becomes an empty list, which leaves no
        // rows to tap.
        designs = bean == null || bean.designs == null ? new ArrayList<ConstructionPlanListBean.ConstructionPlanBean>() : bean.designs;
        List<String> list = new ArrayList<String>();
        for (ConstructionPlanListBean.ConstructionPlanBean d : designs) {
            list.add(d.name);
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        // The position maps straight into designs because parseRows builds one row per file, in
        // order.
        ConstructionPlanListBean.ConstructionPlanBean d = designs.get(position);
        openAllFile(context, d.mime, d.name);
    }
}
