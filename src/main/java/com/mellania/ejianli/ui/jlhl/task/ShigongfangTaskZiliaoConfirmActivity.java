/*
 * Shows a fixed placeholder screen for the contractor's task document confirmation, using one
 * constant string as both title and body; it reads no intent extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 施工方任务资料确认 (不带参数).
 */
public class ShigongfangTaskZiliaoConfirmActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("资料确认");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("资料确认");
    }
}
