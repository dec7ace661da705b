/*
 * Lists the buildings of the saved project group and acts on a tap in one of two modes chosen by
 * the intent. The list and its adapter field come from BuildingListActivity. This class binds the
 * adapter to the inherited list, calls the inherited getData, and is told through
 * onBuildingsLoaded when loading is done. In return mode a tap hands the building back to the
 * caller. In skip mode it stores the building in shared preferences and starts the page that
 * toPage names. Either way the picker finishes after a choice.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.monthly.MonthlyMeasurement;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.SgbyZiliaoqianqueActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangTaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TopCodeListActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;

/**
 * 选择单体 (楼): 列出当前项目组 (保存的 project_group_id) 的楼.
 * <p>
 * 调用方以 startActivityForResult 打开时, 选中后以 RESULT_CODE (101) 返回 "name"、"project_id"、
 * "project_or_group" ("0": 单体). 带 "isSkipPage" = true 和 "toPage" (UtilVar.TO_PAGE_GCHL_FLOOR_*)
 * 打开时, 选中的楼按用户和项目组保存 (调用页在 onResume 里读回), 然后直接进入 toPage 指的页面.
 */
public class FloorList_mian extends BuildingListActivity {

    /** 选中后返回给调用方的结果码 */
    public static final int RESULT_CODE = 101;

    private ListView lv;
    /**
     * True only when the caller wants the picker to open another page itself instead of returning
     * a result.
     */
    private boolean isSkipPage;
    /**
     * One of the UtilVar.TO_PAGE_GCHL_FLOOR_* codes, or 0 when the extra is absent; a value that
     * matches no case in startToPage opens nothing.
     */
    private int toPage;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        setBaseTitle("选择单体");
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isSkipPage = intent.getBooleanExtra("isSkipPage", false);
        toPage = intent.getIntExtra("toPage", 0);
        // Read from preferences, not from the intent, so the list follows the group saved when the
        // page opens.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
        findViewById(R.id.pb_base_listview).setVisibility(View.GONE);
        adapter = new BuildingAdapter(context, list);
        lv.setAdapter(adapter);
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetProjectsGroupBy.Building building = list.get(position);
                // The numeric id becomes text here because the result extra and the saved
                // preferences use string ids.
                String project_id = "" + building.project_id;
                if (isSkipPage) {
                    saveProjectInfor(project_id, building.name);
                    startToPage(project_id, building.name);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", building.name);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_or_group", "0");
                    // The result code is 101, not RESULT_OK, so a caller must compare against
                    // FloorList_mian.RESULT_CODE to see a choice.
                    setResult(RESULT_CODE, intent);
                }
                // Finishing in both branches means that, in skip mode, back from the new page
                // returns to the page that opened the picker, not to the picker.
                finish();
            }
        });
    }

    /**
     * 按用户和项目组保存选中的楼 (与工程互联页读取的键相同), 并记为当前楼.
     */
    private void saveProjectInfor(String project_id, String name) {
        SpUtils sp = SpUtils.getInstance(context);
        Util.saveProjectInfor(context, project_id, name);
        // The key joins the user id, the group id and a fixed suffix. For user "7" in group "12",
        // "0" is written under "712project_or_group", so each user and group keeps its own choice.
        sp.save(sp.getString("user_id", "") + project_group_id + "project_or_group", "0");
        // Also marks this building as the current one under the shared "projectid" key.
        sp.save("projectid", project_id);
    }

    /**
     * 选楼后要进入的页面, 与工程互联里各入口打开的方式相同.
     */
    private void startToPage(String project_id, String name) {
        Intent intent = null;
        switch (toPage) {
            case UtilVar.TO_PAGE_GCHL_FLOOR_SGBY: {
                String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
                // Unit type "2" or "3" opens ShigongBaoyanHuizongTaskListAcitivity and "4" opens
                // JianliBaoyanHuizongTaskListAcitivity. Any other value, including an empty one,
                // falls to JiafangbaoyanHuizongListActivity.
                if ("2".equals(unit_type) || "3".equals(unit_type)) {
                    intent = new Intent(context, ShigongBaoyanHuizongTaskListAcitivity.class);
                } else if ("4".equals(unit_type)) {
                    intent = new Intent(context, JianliBaoyanHuizongTaskListAcitivity.class);
                } else {
                    intent = new Intent(context, JiafangbaoyanHuizongListActivity.class);
                }
                break;
            }
            case UtilVar.TO_PAGE_GCHL_FLOOR_TASK_MANAGE:
                intent = new Intent(context, TaskManageActivity.class);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_LSSJ:
                intent = new Intent(context, HistoryMainActivity.class);
                // Here the group id goes in "projectId" and the building id in "floorId". The
                // EngineeringState case below instead passes the building id as "projectId".
                intent.putExtra("projectId", project_group_id);
                intent.putExtra("floorId", project_id);
                intent.putExtra("name", name);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_GCZT:
                intent = new Intent(context, EngineeringState.class);
                intent.putExtra("projectId", project_id);
                intent.putExtra("project_name", name);
                intent.putExtra("floor_name", name);
                // "0" marks a single building, matching the value stored by saveProjectInfor.
                intent.putExtra("project_or_group", "0");
                intent.putExtra("boolean", "1");
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_SGCL:
                intent = new Intent(context, AccidentTreatment.class);
                intent.putExtra("floorId", project_id);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_JDGL:
                intent = new Intent(context, Schedules.class);
                intent.putExtra("floorId", project_id);
                intent.putExtra("project_group_id", project_group_id);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_YJL:
                intent = new Intent(context, MonthlyMeasurement.class);
                intent.putExtra("project_name", name);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_ZLQQ:
                intent = new Intent(context, SgbyZiliaoqianqueActivity.class);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_SHIGONG_TASK:
                intent = new Intent(context, ShigongfangTaskManageActivity.class);
                break;
            case UtilVar.TO_PAGE_GCHL_FLOOR_GCJD:
                intent = new Intent(context, TopCodeListActivity.class);
                break;
            default:
                break;
        }
        // An unmatched toPage leaves intent null, so nothing is started and the picker still
        // finishes.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** 没有楼时显示无数据 */
    @Override
    protected void onBuildingsLoaded() {
        // Only an empty list changes the view here.
        if (list.size() == 0) {
            loadNoData();
        }
    }
}
