/*
 * Shows the "unit_id" extra after the label 单位编号. A missing extra is null, which string
 * concatenation prints as the text "null".
 */
package com.mellania.ejianli.ui.mypager;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 单位详情 (相关方列表点单位图标进入), unit_id 是单位 id 的文字.
 */
public class UnitDetailActivity extends BaseActivity {

    private String unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("单位详情");
        unit_id = getIntent().getStringExtra("unit_id");
        ((TextView) findViewById(R.id.start_tv_plain)).setText("单位编号：" + unit_id);
    }
}
