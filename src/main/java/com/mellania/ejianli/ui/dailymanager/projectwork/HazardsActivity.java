/*
 * Hazard-source management screen. It shows the shared plain labour layout under the title 危险源管理
 * and loads no data.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 危险源管理 (智慧工地的入口).
 */
public class HazardsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_plain);
        setBaseTitle("危险源管理");
    }
}
