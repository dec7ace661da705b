/*
 * Lists the safety hazard inventories of the user's own unit on top of SafeListActivity. getData
 * asks for up to 100 records for the stored unit_id, and parseItems takes manageLists out of the
 * reply. Each row shows the recording unit, with the recorder and date below it. A tap opens
 * SafeHazardDetailActivity for that row's hazards_manage_id.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.bean.SafeHazardListBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 安全危险源清单 (本单位), 点一行看危险源识别详情.
 */
public class SafeHazardActivity extends SafeListActivity<SafeHazardListBean.ManagerBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("安全危险源管理");
        // Must come after super.onCreate, which sets up the layout and list that show fills.
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("be_view_unit_id", SpUtils.getInstance(context).getString("unit_id", ""));
        params.addQueryStringParameter("pageIndex", "1");
        // A single page of 100 records; any record past the hundredth is not shown.
        params.addQueryStringParameter("pageSize", "100");
        fetch(ConstantUtils.getHazardsManageLists, params);
    }

    @Override
    protected List<SafeHazardListBean.ManagerBean> parseItems(String msg) {
        SafeHazardListBean bean = JsonUtils.ToGson(msg, SafeHazardListBean.class);
        // A null bean or a missing list makes show report that there is nothing to display.
        return bean == null ? null : bean.manageLists;
    }

    @Override
    protected String titleOf(SafeHazardListBean.ManagerBean bean) {
        return bean.insert_unit_name;
    }

    @Override
    protected String subOf(SafeHazardListBean.ManagerBean bean) {
        return bean.insert_user_name + "  " + TimeTools.parseTime(bean.insert_time, TimeTools.ZI_YMD);
    }

    @Override
    protected void onItemClick(SafeHazardListBean.ManagerBean bean) {
        Intent intent = new Intent(context, SafeHazardDetailActivity.class);
        intent.putExtra("hazards_manage_id", bean.hazards_manage_id);
        startActivity(intent);
    }
}
