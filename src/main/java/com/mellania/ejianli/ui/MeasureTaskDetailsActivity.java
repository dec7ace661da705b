/*
 * Task detail list built on InspListActivity: loadData requests the task with its id appended to
 * the URL path. parseRows turns the reply into display rows and keeps the reject reason.
 * onRowClick matches the clicked row's text against the three action labels. The activity adds
 * itself to ActivityCollector in onCreate, and a RESULT_OK from either add screen triggers a fresh
 * loadData.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实测实量任务详情. 任务 id 在 actual_measure_task_id 里 (工作轨迹页放在 individual_acceptan_task_id 里).
 * 最后三行是操作: 添加图纸、添加成员 (加好后重新加载), 驳回 (已驳回时看驳回原因; 驳回成功后和驳回页一起关掉).
 */
public class MeasureTaskDetailsActivity extends InspListActivity {
    private String task_id;
    /**
     * Overwritten on each parse, so it holds the value from the last reply that parsed and is what
     * the reject screen receives.
     */
    private String reject_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task_id = getIntent().getStringExtra("actual_measure_task_id");
        // "actual_measure_task_id" is read first, so it wins when both extras are present.
        if (task_id == null) {
            task_id = getIntent().getStringExtra("individual_acceptan_task_id");
        }
        setBaseTitle("实测实量任务");
        ActivityCollector.addActivity(this);
        loadData();
    }

    @Override
    protected void loadData() {
        load(ConstantUtils.getActualMeasureTaskDetails + "/" + task_id, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        MeasureTaskDetails d = JsonUtils.ToGson(msg, MeasureTaskDetails.class);
        // When ToGson returns null the list comes back empty, without the action rows either.
        if (d == null) {
            return list;
        }
        list.add(line("项目", d.project_name));
        list.add(line("实测项", d.name));
        list.add(line("设计值", d.design_value));
        list.add(line("负责人", d.leader_name));
        list.add(line("指派人", d.assigner_name));
        list.add(line("期望完成时间", d.expect_time));
        list.add(line("备注", d.task_comment));
        // Any value other than 1 is shown as not qualified.
        list.add(line("是否合格", d.is_qualified == 1 ? "合格" : "不合格"));
        if (d.assistors != null) {
            for (MeasureTaskDetails.Assistor a : d.assistors) {
                list.add(line("执行人", a.executor_name));
            }
        }
        reject_reason = d.reject_reason;
        // The action rows go last, after any executor rows; onRowClick finds them by text, not
        // position, so the number of executors does not shift them.
        list.add("添加图纸");
        list.add("添加成员");
        list.add("驳回");
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        String row = rows.get(position);
        if ("添加图纸".equals(row)) {
            startActivityForResult(new Intent(context, MeasureAddDrawActivity.class).putExtra("actual_measure_task_id", task_id), 1);
        } else if ("添加成员".equals(row)) {
            startActivityForResult(new Intent(context, MeasureAddMemberActivity.class), 1);
        } else if ("驳回".equals(row)) {
            // Started without a result, so this list is not reloaded after a rejection.
            startActivity(new Intent(context, MeasureRejectActivity.class).putExtra("actual_measure_task_id", task_id)
                    .putExtra("reject_reason", reject_reason));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so a RESULT_OK from either add screen reloads the task.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }
}
