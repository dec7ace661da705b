/*
 * Shows a fixed "风险评估" title with the building name from the "project_name" extra beneath it, or
 * empty text when that extra is missing; "projectId" is not read.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 风险评估. 调用方传入 "projectId" (单体 id, 可能为空) 和 "project_name";
 * 平台没有给这个页面的接口, 这里只显示标题和单体名称.
 */
public class RiskAssessment extends com.mellania.ejianli.ui.BaseActivity {

	private String project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		project_name = getIntent().getStringExtra("project_name");
		setBaseTitle("风险评估");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText("风险评估");
		((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(project_name == null ? "" : project_name);
	}
}
