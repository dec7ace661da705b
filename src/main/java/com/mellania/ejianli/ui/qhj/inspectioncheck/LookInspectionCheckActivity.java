/*
 * Read-only variant of the self-check screen: it loads and shows the same rows as its parent, with
 * its own title and the add-problem action hidden.
 */
package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.os.Bundle;
import android.view.View;

/**
 * 查看自检: 与巡检自检同一份记录, 只看
 */
public class LookInspectionCheckActivity extends InspectionCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("自检");
        baseLayout.tv_base_right1.setVisibility(View.GONE); // 只看, 不添加问题
    }
}
