package com.mellania.ejianli.base.project.updatehistorydata;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 会议资料 (is_meeting "1") 和通知类资料 (is_meeting "2", 监理通知回复单等).
 * 资料目录 (DataHistoryContent / PhoneDocumentFragment) 传入 "project_id"、"project_group_id"、
 * "template_type_id"、"taskmodle"、"name" (资料名称), 会议资料另带 "meeting_name".
 * 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class InformMeetingDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        String meeting_name = getIntent().getStringExtra("meeting_name");
        setViewPlain(meeting_name == null ? "资料" : meeting_name, name == null ? "" : name);
    }
}
