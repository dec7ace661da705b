/*
 * Sets the labour placeholder layout through setViewTitleAndLoad and the monitor title; it loads
 * no data of its own.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 实时监控 (智慧工地的入口).
 */
public class RealTimeMonitorListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_plain);
        setBaseTitle("实时监控");
    }
}
