/*
 * Shows a fixed "会议统计" title on the shared plain project layout; the "meeting_belong" extra is not
 * read and no request is made.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 会议统计. 调用方传入 "meeting_belong" (施工方 -1, 其他 0); 平台没有给这个页面的接口, 这里只显示标题.
 */
public class MeetTonjiActivity extends com.mellania.ejianli.ui.BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		setBaseTitle("会议统计");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText("会议统计");
	}
}
