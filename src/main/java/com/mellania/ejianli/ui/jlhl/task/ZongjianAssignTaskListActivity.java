/*
 * Shows a fixed placeholder screen for tasks assigned by the chief supervisor, using one constant
 * string as both title and body; it reads no intent extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 总监指派的任务: isShow 是否显示操作, isShigongfang 是否施工方.
 */
public class ZongjianAssignTaskListActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_text);
        setBaseTitle("指派任务");
        tv_content = (TextView) findViewById(R.id.notice_tv_content);
        tv_content.setText("指派任务");
    }
}
