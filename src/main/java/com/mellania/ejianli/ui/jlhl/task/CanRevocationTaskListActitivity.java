package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 可撤销的任务 (任务确认页进入, 不带参数).
 */
public class CanRevocationTaskListActitivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("可撤销的任务");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("可撤销的任务");
    }
}
