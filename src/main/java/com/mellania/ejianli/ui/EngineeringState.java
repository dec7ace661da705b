/*
 * Shows a plain page titled 工程状态 with the building name from "floor_name"; the other extras the
 * caller sends are not read here.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 工程状态. 调用方传入 "projectId" (单体 id), "project_name", "floor_name", "project_or_group"
 * ("1" 整个项目, "0" 单体) 和 "boolean"; 平台没有给这个页面的接口, 这里只显示标题和单体名称.
 */
public class EngineeringState extends BaseActivity {

    private String floor_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        // A missing extra is shown as an empty line rather than "null".
        floor_name = getIntent().getStringExtra("floor_name");
        setBaseTitle("工程状态");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("工程状态");
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(floor_name == null ? "" : floor_name);
    }
}
