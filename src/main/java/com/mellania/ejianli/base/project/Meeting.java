package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mellania.R;

/**
 * 会议 (项目会议 / 施工会议 / 公司会议).
 * <p>
 * 调用方传入: "projectId" 项目组 id, "project_group_name" 项目名称, "meeting_belong"
 * (0 非施工方会议, 1 施工方会议, 2 公司会议), "showAdd", "has_jianli", "comefrom", "zjz_js_two".
 * 平台没有给这个页面的接口, 这里只显示标题和所属项目.
 */
public class Meeting extends com.mellania.ejianli.ui.BaseActivity {

	private String project_group_name;
	private int meeting_belong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		fetchIntent();
		String title;
		if (meeting_belong == 1) {
			title = "施工会议";
		} else if (meeting_belong == 2) {
			title = "公司会议";
		} else {
			title = "会议";
		}
		setBaseTitle(title);
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText(title);
		if (!TextUtils.isEmpty(project_group_name)) {
			((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(project_group_name);
		}
	}

	private void fetchIntent() {
		project_group_name = getIntent().getStringExtra("project_group_name");
		meeting_belong = getIntent().getIntExtra("meeting_belong", 0);
	}
}
