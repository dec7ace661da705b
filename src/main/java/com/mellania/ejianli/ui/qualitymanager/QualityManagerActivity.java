/*
 * Quality management entry screen that only sets the insp_empty layout and the title; it loads no
 * data and handles no input.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 质量管理
 */
public class QualityManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_empty);
        setBaseTitle("质量管理");
    }
}
