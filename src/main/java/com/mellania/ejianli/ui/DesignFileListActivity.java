/*
 * Shows the proj_plain layout with the fixed title "设计文件" in both the title bar and the layout's
 * title text. No intent extras are read.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 设计文件 (图纸文件) 列表. 调用方传入 "assign_guajie" (是否为挂接图纸而打开, 目前都传 false);
 * 平台没有给这个页面的接口, 这里只显示标题.
 */
public class DesignFileListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("设计文件");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("设计文件");
    }
}
