/*
 * Shows the task number from "project_task_id" and lets the user pick a template, appending each
 * picked template's name below the number.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.task.MobanListActivity;

/**
 * 执行监理任务: project_task_id 为任务 id, isguiji 表示从轨迹进入.
 * 右上角 "模板" 为任务选检验模板 (MobanListActivity), 选好的模板名显示在任务编号下面.
 */
public class ExecuteTaskActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the template picker's answer.
     */
    private static final int TO_MOBAN = 1;

    private TextView tv_content;
    private String project_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("执行任务");
        setRight1Text("模板");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        project_task_id = getIntent().getStringExtra("project_task_id");
        // A missing id is shown as an empty number instead of "null".
        tv_content.setText("任务编号：" + (project_task_id == null ? "" : project_task_id));
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent(context, MobanListActivity.class);
        // The same task id is handed on to the picker.
        intent.putExtra("project_task_id", project_task_id);
        startActivityForResult(intent, TO_MOBAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each accepted pick appends a new line, so choosing twice shows two template lines. A
        // cancelled pick or a missing intent changes nothing.
        if (requestCode == TO_MOBAN && resultCode == RESULT_OK && data != null) {
            tv_content.append("\n检验模板：" + data.getStringExtra("name"));
        }
    }
}
