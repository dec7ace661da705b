package com.mellania.ejianli.base.project.historydata;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 施工日志. 资料目录 (DataHistoryContent / PhoneDocumentFragment) 传入 "project_id"、
 * "project_group_id"、"template_type_id"、"taskmodle"、"name" (资料名称) 和 "originated".
 * 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class BuildDiaryActivity extends BaseActivity {

    private String project_id;
    private String project_group_id;
    private String template_type_id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.rep_plain);
        project_id = getIntent().getStringExtra("project_id");
        project_group_id = getIntent().getStringExtra("project_group_id");
        template_type_id = getIntent().getStringExtra("template_type_id");
        name = getIntent().getStringExtra("name");
        setBaseTitle("施工日志");
        ((TextView) findViewById(R.id.rep_tv_plain_title)).setText(name == null ? "施工日志" : name);
    }
}
