package com.mellania.ejianli.ui.yanshou;

import android.content.Intent;
import android.os.Bundle;

/**
 * 验收: 当前项目的单位工程, 点一项为它新建验收记录
 */
public class YanshouProjectListActivity extends MyProjectsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("验收");
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(context, YanShouAddProActivity.class);
        intent.putExtra("name", buildings.get(position).name);
        intent.putExtra("project_id", String.valueOf(buildings.get(position).project_id));
        intent.putExtra("status", "0");
        startActivity(intent);
    }
}
