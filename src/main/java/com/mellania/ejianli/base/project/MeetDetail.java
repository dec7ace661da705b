/*
 * Shows a meeting detail page whose body title depends on the "meeting_belong" extra: 1 shows
 * "施工会议", and any other value or a missing extra (default 0) shows "会议". Only that one extra is
 * read here.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 会议详情 (监管轨迹里的会议记录). 调用方传入 "MeetingId", "is_confirmed" 和 "meeting_belong"
 * (0 非施工方会议, 1 施工方会议); 平台没有给这个页面的接口, 这里只显示标题.
 */
public class MeetDetail extends com.mellania.ejianli.ui.BaseActivity {

	private int meeting_belong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		meeting_belong = getIntent().getIntExtra("meeting_belong", 0);
		setBaseTitle("会议详情");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText(meeting_belong == 1 ? "施工会议" : "会议");
	}
}
