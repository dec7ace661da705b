/*
 * Shows the building name from the "loupanName" extra in one text view, with an empty name when
 * the extra is absent; it reads no other extra.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 我的任务: 显示当前楼盘 (loupanName), projectId 为所在工程.
 */
public class MyTaskActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("我的任务");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        String loupanName = getIntent().getStringExtra("loupanName");
        tv_content.setText("楼盘：" + (loupanName == null ? "" : loupanName));
    }
}
