/*
 * Shows the design-change screen: onCreate loads proj_plain and writes the same title into the
 * title bar and proj_tv_plain_title. It reads none of the extras the caller passes.
 */
package com.mellania.ejianli.ui.designchange;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 设计变更 (成本动态管理 → 变更洽商). 调用方传入 "project_group_id" 和 "unit_id";
 * 平台没有给这个页面的接口, 这里只显示标题.
 */
public class DesignChangeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("设计变更");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("设计变更");
    }
}
