package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 资料留存 - 日志 (模板 L01). 资料目录 (DataHistoryContent) 传入 "project_id"、"project_group_id"、
 * "template_type_id" 和 "name" (资料名称). 平台没有给这个页面的接口, 这里只显示资料名称.
 */
public class JournalHistoryManageActivity extends BaseActivity {

	private String project_id;
	private String project_group_id;
	private String template_type_id;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.rep_plain);
		project_id = getIntent().getStringExtra("project_id");
		project_group_id = getIntent().getStringExtra("project_group_id");
		template_type_id = getIntent().getStringExtra("template_type_id");
		name = getIntent().getStringExtra("name");
		setBaseTitle("日志");
		((TextView) findViewById(R.id.rep_tv_plain_title)).setText(name == null ? "日志" : name);
	}
}
