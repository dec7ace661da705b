/*
 * Fetches self-check counts for the stored project group from getPatrolCheckCount and shows one
 * row per patrol type, built with line from the type name and its count. A response that does not
 * parse or has no result list gives no rows.
 */
package com.mellania.ejianli.ui.qhj.checkcountscore;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.CheckCountBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检统计: 当前项目各巡检类型的自检问题数
 */
public class CheckCountActivity extends InspListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("自检统计");
        // The counts are requested once, when the screen is created.
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // When no project group is stored, an empty string is sent as the id.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        load(ConstantUtils.getPatrolCheckCount, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        CheckCountBean bean = JsonUtils.ToGson(msg, CheckCountBean.class);
        // A null bean or result list skips the loop and returns an empty list.
        if (bean != null && bean.result != null) {
            for (CheckCountBean.ResultBean result : bean.result) {
                list.add(line(result.patrol_type_name, result.count));
            }
        }
        return list;
    }
}
