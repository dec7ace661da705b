/*
 * Shows a search page with "搜索" as both titles and the "name" extra beneath them, or empty text
 * when that extra is missing; the other extras are not read.
 */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewPlain("搜索", "搜索");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(name == null ? "" : name);
    }
}
