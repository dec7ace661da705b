package com.mellania.ejianli.base.project.updatehistorydata;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 会议资料 (is_meeting "1") 和通知类资料 (is_meeting "2", 监理通知回复单等).
 * 资料目录 (DataHistoryContent / PhoneDocumentFragment) 传入 "project_id"、"project_group_id"、
 * "template_type_id"、"taskmodle"、"name" (资料名称), 会议资料另带 "meeting_name".
 * 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class InformMeetingDataActivity extends BaseActivity {

    private String project_id;
    private String project_group_id;
    private String template_type_id;
    private String taskmodle;
    private String is_meeting;
    private String name;
    private String meeting_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.rep_plain);
        project_id = getIntent().getStringExtra("project_id");
        project_group_id = getIntent().getStringExtra("project_group_id");
        template_type_id = getIntent().getStringExtra("template_type_id");
        taskmodle = getIntent().getStringExtra("taskmodle");
        is_meeting = getIntent().getStringExtra("is_meeting");
        name = getIntent().getStringExtra("name");
        meeting_name = getIntent().getStringExtra("meeting_name");
        setBaseTitle(meeting_name == null ? "资料" : meeting_name);
        ((TextView) findViewById(R.id.rep_tv_plain_title)).setText(name == null ? "" : name);
    }
}
