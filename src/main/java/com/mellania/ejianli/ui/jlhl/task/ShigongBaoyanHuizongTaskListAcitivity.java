/*
 * Shows a fixed placeholder screen for the contractor-side inspection summary, where title and
 * body are one constant string; it reads no intent extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 施工方 / 专业承包方的施工报验汇总 (不带参数).
 */
public class ShigongBaoyanHuizongTaskListAcitivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("报验汇总");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("报验汇总");
    }
}
