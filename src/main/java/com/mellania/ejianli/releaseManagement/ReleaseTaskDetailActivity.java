/*
 * Shows the work communication detail screen, which displays only the task number passed in the
 * launching intent.
 */
package com.mellania.ejianli.releaseManagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 工作沟通详情: extra_task_id 为发布任务 id.
 */
public class ReleaseTaskDetailActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("工作沟通详情");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        String extra_task_id = getIntent().getStringExtra("extra_task_id");
        // A missing extra shows an empty number rather than the text "null", which string
        // concatenation would otherwise produce.
        tv_content.setText("任务编号：" + (extra_task_id == null ? "" : extra_task_id));
    }
}
