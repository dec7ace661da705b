/*
 * Shows a fixed placeholder screen for supervisor task management, using one constant string as
 * both title and body; it reads no intent extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 监理任务管理 (已选单体后进入, 不带参数).
 */
public class TaskManageActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("监理任务管理");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("监理任务管理");
    }
}
