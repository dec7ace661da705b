/*
 * Shows the dynamic-management screen: onCreate loads proj_plain and sets the same title in the
 * bar and in proj_tv_plain_title. It reads no intent extras.
 */
package com.mellania.ejianli.ui.dynamicmanagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 动态管理 (燃气工程过程管控), 不带参数打开; 平台没有给这个页面的接口, 这里只显示标题.
 */
public class DynamicManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("动态管理");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("动态管理");
    }
}
