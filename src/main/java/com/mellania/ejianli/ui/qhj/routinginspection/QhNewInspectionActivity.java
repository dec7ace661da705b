package com.mellania.ejianli.ui.qhj.routinginspection;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 新建巡查
 */
public class QhNewInspectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_empty);
        setBaseTitle("新建巡查");
    }
}
