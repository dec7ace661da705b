package com.mellania.ejianli.ui.processcheck;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 发现问题
 */
public class ProcessCheckSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_empty);
        setBaseTitle("发现问题");
    }
}
