/*
 * Shows one household acceptance task as a list of rows. The task id from the Intent is appended
 * as a path segment to the task-detail URL. parseRows hands whatever top-level JSON value the
 * response holds to the inherited jsonRows.
 */
package com.mellania.ejianli.ui.fhys;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.json.JSONTokener;

import java.util.List;

/**
 * 分户验收任务详情 (intent 的 individual_acceptan_task_id)
 */
public class MyAssignTaskDetailsActivity extends InspListActivity {
    private String task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task_id = getIntent().getStringExtra("individual_acceptan_task_id");
        setBaseTitle("分户验收任务");
        loadData();
    }

    @Override
    protected void loadData() {
        // If the extra is missing, task_id is null and string concatenation turns it into the path
        // segment "null".
        load(ConstantUtils.getIndividualAcceptanceTaskDetail + "/" + task_id, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) throws Exception {
        // nextValue returns the first JSON value in the text, so an object or an array both reach
        // jsonRows.
        return jsonRows(new JSONTokener(msg).nextValue());
    }
}
