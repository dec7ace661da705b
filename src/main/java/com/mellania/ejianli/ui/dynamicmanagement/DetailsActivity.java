/*
 * Shows the details screen: onCreate loads proj_plain and puts the same title text into both the
 * title bar and proj_tv_plain_title, with no data loading.
 */
package com.mellania.ejianli.ui.dynamicmanagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 详情 (统计页为它准备了 Intent, 但不打开它, 也不传参数); 平台没有给这个页面的接口, 这里只显示标题.
 */
public class DetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("详情");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("详情");
    }
}
