package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.os.Bundle;

/**
 * 查看自检: 与巡检自检同一份记录, 只看
 */
public class LookInspectionCheckActivity extends InspectionCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("自检");
    }
}
