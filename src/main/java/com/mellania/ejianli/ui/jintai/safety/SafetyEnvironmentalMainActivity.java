/*
 * Lists the current project group's daily safety inspections through SafeListActivity and opens
 * the detail page for a tapped row. Each row shows the check name, with the inspector and the date
 * below it.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.ui.safemanager.SafeListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 安全日常检查列表 (当前项目组), 点一行进检查详情.
 */
public class SafetyEnvironmentalMainActivity extends SafeListActivity<SafetyEnvironmentalMainActivity.InspectionBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("日常检查");
        // Loads once on creation; any refresh depends on SafeListActivity calling getData again.
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        // An empty project_group_id is still sent when none is stored.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        fetch(ConstantUtils.getSafetyEnvironmentInspections, params);
    }

    @Override
    protected List<InspectionBean> parseItems(String msg) {
        InspectionListBean bean = JsonUtils.ToGson(msg, InspectionListBean.class);
        // A body that cannot be parsed yields null instead of an empty list.
        return bean == null ? null : bean.inspections;
    }

    @Override
    protected String titleOf(InspectionBean bean) {
        return bean.name;
    }

    @Override
    protected String subOf(InspectionBean bean) {
        // For example, "Zhang  2020-01-02", with the inspector and date separated by two spaces; a
        // null inspector prints as "null".
        return bean.insert_user_name + "  " + TimeTools.parseTime(bean.insert_time, TimeTools.ZI_YMD);
    }

    @Override
    protected void onItemClick(InspectionBean bean) {
        Intent intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
        // The key must match the one SafetyEnvironmentalDetailActivity reads.
        intent.putExtra("safety_environment_inspection_id", bean.safety_environment_inspection_id);
        startActivity(intent);
    }

    /** 接口 msg 部分 */
    static class InspectionListBean {
        List<InspectionBean> inspections;
    }

    static class InspectionBean {
        String safety_environment_inspection_id;
        String name; // 检查名称
        String insert_user_name; // 检查人
        String insert_time; // 检查时间 (秒)
    }
}
