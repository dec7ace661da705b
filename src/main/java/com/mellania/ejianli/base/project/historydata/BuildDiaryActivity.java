package com.mellania.ejianli.base.project.historydata;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料留存 - 施工日志. 资料目录 (DataHistoryContent / PhoneDocumentFragment) 传入 "project_id"、
 * "project_group_id"、"template_type_id"、"taskmodle"、"name" (资料名称) 和 "originated".
 * 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class BuildDiaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        setViewPlain("施工日志", name == null ? "施工日志" : name);
    }
}
