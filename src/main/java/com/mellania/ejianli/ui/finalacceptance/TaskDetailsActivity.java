/*
 * Shows a completion acceptance task as rows. The task id becomes a path segment of
 * getComAccTaskDetail, and the task-user id goes as a query parameter. The response's top-level
 * JSON value is turned into rows by the inherited jsonRows.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.json.JSONTokener;

import java.util.List;

/**
 * 竣工验收任务详情 (intent 的 com_acceptance_task_id, 用户的 com_acceptance_task_user_id)
 */
public class TaskDetailsActivity extends InspListActivity {
    private int com_acceptance_task_id;
    private int com_acceptance_task_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to 0 when their extra is absent. The request then goes to ".../0" with
        // com_acceptance_task_user_id=0 rather than failing here.
        com_acceptance_task_id = getIntent().getIntExtra("com_acceptance_task_id", 0);
        com_acceptance_task_user_id = getIntent().getIntExtra("com_acceptance_task_user_id", 0);
        setBaseTitle("竣工验收任务");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // String.valueOf writes the int in decimal, so an id of 37 is sent as "37".
        params.addQueryStringParameter("com_acceptance_task_user_id", String.valueOf(com_acceptance_task_user_id));
        load(ConstantUtils.getComAccTaskDetail + "/" + com_acceptance_task_id, params);
    }

    @Override
    protected List<String> parseRows(String msg) throws Exception {
        return jsonRows(new JSONTokener(msg).nextValue());
    }
}
