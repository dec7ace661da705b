/*
 * Shows a schedule page whose body title depends on the "isHistory" extra: true shows "进度计划", and
 * false or missing shows "进度任务". The bar title is "进度任务" in both cases.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 进度任务 (进度计划). 工程互联传入 "floorId" 和 "project_group_id"; 历史数据传入 "isHistory" 和
 * "project_id". 平台没有给这个页面的接口, 这里只显示标题.
 */
public class Schedules extends com.mellania.ejianli.ui.BaseActivity {

	private boolean isHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		isHistory = getIntent().getBooleanExtra("isHistory", false);
		setBaseTitle("进度任务");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText(isHistory ? "进度计划" : "进度任务");
	}
}
