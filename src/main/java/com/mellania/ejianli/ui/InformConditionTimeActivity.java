/*
 * Shows a text page titled 通知统计 whose only content is that same title; no intent extras are read
 * and nothing is loaded.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 通知统计 (领导管理页进入, 不带参数).
 */
public class InformConditionTimeActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("通知统计");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("通知统计");
    }
}
