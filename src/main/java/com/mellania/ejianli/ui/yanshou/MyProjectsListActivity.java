/*
 * Lets the user pick a unit project of the current project group and returns it to the caller.
 * loadData requests getProjectsGroupBy with the stored project_group_id as a path segment.
 * parseRows flattens the eight building groups of the response into buildings and returns their
 * names in the same order. onRowClick uses the clicked position to send back that building's name
 * and id with RESULT_OK.
 */
package com.mellania.ejianli.ui.yanshou;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位工程: 当前项目的各单位工程, 点一项带回 project_name、project_id
 */
public class MyProjectsListActivity extends InspListActivity {
    protected List<GetProjectsGroupBy.Building> buildings = new ArrayList<GetProjectsGroupBy.Building>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("单位工程");
        loadData();
    }

    @Override
    protected void loadData() {
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        load(ConstantUtils.getProjectsGroupBy + "/" + projectId, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) {
        // A fresh list on each parse, so rows from an earlier response are not kept.
        buildings = new ArrayList<GetProjectsGroupBy.Building>();
        GetProjectsGroupBy bean = JsonUtils.ToGson(msg, GetProjectsGroupBy.class);
        if (bean != null) {
            // The order of these calls fixes the row order; add skips any null group.
            add(bean.houseBuildings);
            add(bean.skirtBuildings);
            add(bean.carParks);
            add(bean.roadProjects);
            add(bean.municipalGardens);
            add(bean.municipalProjects);
            add(bean.hallways);
            add(bean.rqProjects);
        }
        List<String> list = new ArrayList<String>();
        // Names are added in the order of buildings, so row i maps to buildings.get(i) in
        // onRowClick.
        for (GetProjectsGroupBy.Building building : buildings) {
            list.add(building.name);
        }
        return list;
    }

    private void add(List<GetProjectsGroupBy.Building> group) {
        if (group != null) {
            buildings.addAll(group);
        }
    }

    @Override
    protected void onRowClick(int position) {
        Intent data = new Intent();
        data.putExtra("project_name", buildings.get(position).name);
        // project_id is sent back as a String, converted with String.valueOf.
        data.putExtra("project_id", String.valueOf(buildings.get(position).project_id));
        setResult(RESULT_OK, data);
        // Closing the picker delivers the result intent to the caller's onActivityResult.
        finish();
    }
}
