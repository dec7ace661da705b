/*
 * Passes the report name 月度计价汇总统计 as both arguments of the base class's setViewPlain. It reads no
 * extras and loads no data.
 */
package com.mellania.ejianli.ui.leader;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

/**
 * 统计报表 - 月度计价汇总统计. 统计报表菜单 (JiafangLeaderManageActivity) 打开它时不带参数,
 * 平台没有给这个页面的接口, 这里只显示标题.
 */
public class jiafangYdjjHuizongTongjiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewPlain("月度计价汇总统计", "月度计价汇总统计");
	}
}
