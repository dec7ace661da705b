package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 建模 (首页有建模权限时的模型入口).
 */
public class ModelingListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("建模");
    }
}
