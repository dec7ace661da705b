/*
 * Shows the pending-coordination page with a single line holding the project_name extra.
 */
package com.mellania.ejianli.ui.jlhl;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 待协调事宜: 项目组 project_group_id, 名称 project_name.
 */
public class CoordinationMattersActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("待协调事宜");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        String project_name = getIntent().getStringExtra("project_name");
        // A missing name shows only the label, avoiding the word "null".
        tv_content.setText("项目：" + (project_name == null ? "" : project_name));
    }
}
