/*
 * Shows the proj_plain layout with the fixed title "会审变更" and, below it, the "project_name" extra.
 * "projectId" is not read.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 会审变更 (设计文件). 工程互联在选了单体时传入 "projectId" 和 "project_name", 否则不带参数;
 * 平台没有给这个页面的接口, 这里只显示标题和单体名称.
 */
public class DesignDocumentActivity extends BaseActivity {

    private String project_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        // project_name is null when the screen is opened without a selected building, and is then
        // shown as empty text.
        project_name = getIntent().getStringExtra("project_name");
        setBaseTitle("会审变更");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("会审变更");
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(project_name == null ? "" : project_name);
    }
}
