/*
 * Lets the user pick either the whole project or a single building, and returns that choice to the
 * caller. It reuses the building list, the adapter and getData from BuildingListActivity. It can
 * add one header row for the whole project. A tap packs id, name and isProject into a result
 * Intent and finishes the screen.
 */
package com.mellania.ejianli.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.BuildingListActivity;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 选择工程 (通知按工程筛选时): 列出当前项目组 (保存的 project_group_id) 的楼; "isExistProject" 为 true 时
 * 第一行是整个项目 (保存的 proname). 选中后以 RESULT_OK 返回 "id" (文字)、"name"、"isProject".
 */
public class GetNoticeProjectsActivity extends BuildingListActivity {

    private ListView lv;
    private boolean isExistProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        isExistProject = getIntent().getBooleanExtra("isExistProject", false);
        lv = (ListView) findViewById(R.id.lv_base_listview);
        findViewById(R.id.pb_base_listview).setVisibility(View.GONE);
        setBaseTitle("选择工程");
        if (isExistProject) {
            // 整个项目作为列表的头部
            View header = LayoutInflater.from(context).inflate(R.layout.base_item_iv_and_tv, null);
            ((TextView) header.findViewById(R.id.tv_base_iv_and_tv))
                    .setText(SpUtils.getInstance(context).getString("proname", ""));
            header.findViewById(R.id.iv_base_iv_and_tv).setBackgroundResource(R.drawable.lou_xm);
            // The header is added before setAdapter below, because older Android versions refuse a
            // header added after the adapter is set. From here on, every building's list position
            // is shifted by one.
            lv.addHeaderView(header);
        }
        adapter = new BuildingAdapter(context, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position 0 means the header only when a header exists. The header returns the
                // saved project_group_id, while a building row returns its project_id turned into
                // text, so the caller always receives a String id.
                if (isExistProject && position == 0) {
                    intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
                    intent.putExtra("isProject", true);
                } else {
                    // The header's slot is subtracted: with a header, tapping position 3 reads
                    // list.get(2).
                    GetProjectsGroupBy.Building building = list.get(isExistProject ? position - 1 : position);
                    intent.putExtra("id", "" + building.project_id);
                    intent.putExtra("name", building.name);
                    intent.putExtra("isProject", false);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getData();
    }
}
