package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实测实量任务详情. 任务 id 在 actual_measure_task_id 里 (工作轨迹页放在 individual_acceptan_task_id 里).
 */
public class MeasureTaskDetailsActivity extends InspListActivity {
    private String task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task_id = getIntent().getStringExtra("actual_measure_task_id");
        if (task_id == null) {
            task_id = getIntent().getStringExtra("individual_acceptan_task_id");
        }
        setBaseTitle("实测实量任务");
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
        list.add(line("是否合格", d.is_qualified == 1 ? "合格" : "不合格"));
        if (d.assistors != null) {
            for (MeasureTaskDetails.Assistor a : d.assistors) {
                list.add(line("执行人", a.executor_name));
            }
        }
        return list;
    }
}
