/*
 * Sets up a plain layout through the base class, then puts one fixed title into both the title bar
 * and the layout's own heading text.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 形象进度 (项目大事记), 从计划管理的内控页打开, 不带参数; 平台没有给这个页面的接口, 这里只显示标题.
 */
public class InProjectBigEvents extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("形象进度");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("形象进度");
    }
}
