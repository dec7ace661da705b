/*
 * Shows the monthly cost page as a plain screen: a fixed title and the project name passed in the
 * intent.
 */
package com.mellania.ejianli.monthly;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 月度造价 (月计量). 调用方传入选中的单体名称 "project_name"; 平台没有给这个页面的接口,
 * 这里只显示标题和单体名称.
 */
public class MonthlyMeasurement extends BaseActivity {

    private String project_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        // A missing "project_name" extra leaves the description blank rather than showing null.
        project_name = getIntent().getStringExtra("project_name");
        setBaseTitle("月度造价");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("月度造价");
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(project_name == null ? "" : project_name);
    }
}
