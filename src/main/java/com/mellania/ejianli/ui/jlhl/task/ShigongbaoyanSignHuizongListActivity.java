/*
 * Shows a fixed placeholder screen for the construction-inspection signature summary, using one
 * constant string as both title and body; it reads no intent extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 施工报验签字汇总 (不带参数).
 */
public class ShigongbaoyanSignHuizongListActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("施工报验");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("施工报验");
    }
}
