/*
 * Shared page for the month, week and day reports that shows "<year>年<reportName>"; for example,
 * year "2024" with "月报" gives "2024年月报". initView inflates the layout, shows the starting year,
 * and registers a local receiver for "android.intent.action.CART_BROADCAST" that takes the new
 * "year" extra and redraws. onDestroy unregisters that receiver. The constructor accepts
 * project_group_id and isHistory but does not store them.
 */
package com.mellania.ejianli.base.project;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 月报周报 (MonthWeekDayReportActivity) 的月报 / 周报 / 日报页共用. 建立时给出项目组、年份和是否历史资料;
 * 页面换年份时发本地广播 "android.intent.action.CART_BROADCAST" (extra "year"), 这里随之更新.
 * 平台没有给这几类报告的接口, 这里只显示 "年份 + 报告名" (如 "2024年月报").
 */
@SuppressLint("ValidFragment")
public class YearReportFragment extends BaseFragment {

	private String year;
	/** 报告名: 月报 / 周报 / 日报 */
	private final String reportName;
	private TextView tv_title;
	private BroadcastReceiver yearReceiver;

	public YearReportFragment(String project_group_id, String year, boolean isHistory, String reportName) {
		this.year = year;
		this.reportName = reportName;
	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.proj_plain, null);
		tv_title = (TextView) view.findViewById(R.id.proj_tv_plain_title);
		showYear();
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		yearReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				year = intent.getStringExtra("year");
				showYear();
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(yearReceiver,
				new IntentFilter("android.intent.action.CART_BROADCAST"));
		return view;
	}

	private void showYear() {
		tv_title.setText(year + "年" + reportName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so a destroyed page no longer receives year
		// changes.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(yearReceiver);
	}
}
