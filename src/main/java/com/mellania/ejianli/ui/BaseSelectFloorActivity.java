/*
 * Keeps the parent's screen and building list, and replaces only the row click so that "id" is
 * returned as text. When the list has a leading project row, that row returns the saved project
 * group id. Other rows return the clicked building's project_id.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.statistics.SelectFloorActivity;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 选择单体 (楼): 与 statistics.SelectFloorActivity 相同 — 列出当前项目组的楼, extra "isExistProject"
 * 为 true 时第一行是整个项目. 以 RESULT_OK 返回 "id"、"name"、"isProject".
 * <p>
 * 它的调用方 (JiafangLeaderManageActivity、ScheduleTaskDetailActivity) 用 getStringExtra 读 "id",
 * 所以这里的 "id" 是文字; statistics.SelectFloorActivity 自己的调用方 (统计页) 读的是整数, 那边不变.
 */
public class BaseSelectFloorActivity extends SelectFloorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read once and captured by the click listener.
        final boolean isExistProject = getIntent().getBooleanExtra("isExistProject", false);
        final int pageType = getIntent().getIntExtra("pageType", 0);
        ListView lv = (ListView) findViewById(R.id.lv_base_listview);
        // Setting a listener replaces any earlier one on this ListView, so this call must come
        // after super.onCreate.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (isExistProject && position == 0) {
                    // 第一行: 整个项目
                    intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
                    intent.putExtra("isProject", true);
                } else if (isExistProject || pageType == 0) {
                    // 列表按位置给出楼 (有第一行时已算上它)
                    GetProjectsGroupBy.Building building = (GetProjectsGroupBy.Building) parent.getItemAtPosition(position);
                    // project_id is turned into a String because these callers read "id" with
                    // getStringExtra.
                    intent.putExtra("id", String.valueOf(building.project_id));
                    intent.putExtra("name", building.name);
                    intent.putExtra("isProject", false);
                } else {
                    return;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
