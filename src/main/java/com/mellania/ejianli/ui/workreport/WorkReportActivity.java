/*
 * Shows the work report screen as a fixed title only; the extras passed by callers ("projectInfo"
 * and "project_group_id") are not read here.
 */
package com.mellania.ejianli.ui.workreport;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 工作报告 (工作汇报). 调用方传入 "projectInfo" (项目组 JSON) 和 "project_group_id";
 * 平台没有给这个页面的接口, 这里只显示标题.
 */
public class WorkReportActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("工作报告");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("工作报告");
    }
}
