/*
 * Shows the pre-phase statistics page as one line of text built from the project group id in the
 * intent.
 */
package com.mellania.ejianli.releaseManagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 前期统计: project_group_id 为项目组.
 */
public class QianqiTongjiActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("前期统计");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        // A missing extra gives the label "项目组：" with nothing after it.
        String project_group_id = getIntent().getStringExtra("project_group_id");
        tv_content.setText("项目组：" + (project_group_id == null ? "" : project_group_id));
    }
}
