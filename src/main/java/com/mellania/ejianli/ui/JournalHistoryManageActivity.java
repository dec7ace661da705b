package com.mellania.ejianli.ui;

import android.os.Bundle;


/**
 * 资料留存 - 日志 (模板 L01). 资料目录 (DataHistoryContent) 传入 "project_id"、"project_group_id"、
 * "template_type_id" 和 "name" (资料名称). 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class JournalHistoryManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setViewPlain("日志", name == null ? "日志" : name);
	}
}
