/*
 * Opens the leader-side schedule updates screen with a plain layout and the title 计划动态. It reads
 * no extras and loads no data.
 */
package com.mellania.ejianli.ui.leader;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 计划动态 (首页 / 项目工作页领导方菜单的入口).
 */
public class LeaderScheduleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("计划动态");
    }
}
