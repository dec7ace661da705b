/*
 * Shows the supervision task page as a plain screen, with the project name as its heading and the
 * chosen name below it; only these two extras are read.
 */
package com.mellania.ejianli.project.tasklist;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 监理任务列表 (普通人员在工程互联里先选楼, 再进这里). 调用方传入 "projectId" (选中的楼或项目组),
 * "project_name" (项目名称), "name" (选中的名称), "isProject". 平台没有给这个页面的接口,
 * 这里只显示标题和选中的名称.
 */
public class JLTaskListActivity extends BaseActivity {

    private String project_name;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        // Either extra may be missing; each null is shown as an empty string rather than the text
        // "null".
        project_name = getIntent().getStringExtra("project_name");
        name = getIntent().getStringExtra("name");
        setBaseTitle("监理任务");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText(project_name == null ? "" : project_name);
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(name == null ? "" : name);
    }
}
