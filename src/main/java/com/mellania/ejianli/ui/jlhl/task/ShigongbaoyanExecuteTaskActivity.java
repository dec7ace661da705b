/*
 * Shows a placeholder execute-task screen whose body is a fixed label followed by the
 * project_task_id extra. A missing id leaves only the label, and no other extras are read.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 执行施工报验任务: project_task_id 为任务 id, isguiji 表示从轨迹进入.
 */
public class ShigongbaoyanExecuteTaskActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("执行报验任务");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        String project_task_id = getIntent().getStringExtra("project_task_id");
        tv_content.setText("任务编号：" + (project_task_id == null ? "" : project_task_id));
    }
}
