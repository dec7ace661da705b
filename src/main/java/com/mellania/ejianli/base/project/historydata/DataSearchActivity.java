package com.mellania.ejianli.base.project.historydata;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 月报周报的搜索. MonthWeekDayReportActivity 传入 "project_id"、"project_group_id"、
 * "template_type_id"、"originated" ("3")、"name" (资料名称) 和 "isHistory".
 * 平台没有给这个页面的接口, 这里只显示标题和资料名称.
 */
public class DataSearchActivity extends BaseActivity {

    private String project_id;
    private String project_group_id;
    private String template_type_id;
    private String originated;
    private String name;
    private boolean isHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.rep_plain);
        project_id = getIntent().getStringExtra("project_id");
        project_group_id = getIntent().getStringExtra("project_group_id");
        template_type_id = getIntent().getStringExtra("template_type_id");
        originated = getIntent().getStringExtra("originated");
        name = getIntent().getStringExtra("name");
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        setBaseTitle("搜索");
        ((TextView) findViewById(R.id.rep_tv_plain_title)).setText("搜索");
        ((TextView) findViewById(R.id.rep_tv_plain_desc)).setText(name == null ? "" : name);
    }
}
