package com.mellania.ejianli.base.project.updatehistorydata;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 任务独立资料. 资料目录 (DataHistoryContent / PhoneDocumentFragment) 传入 "project_id"、
 * "project_group_id"、"template_type_id"、"taskmodle"、"name" (资料名称) 和 "originated".
 * 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class TaskIndependenceDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        setViewPlain("资料", name == null ? "" : name);
    }
}
