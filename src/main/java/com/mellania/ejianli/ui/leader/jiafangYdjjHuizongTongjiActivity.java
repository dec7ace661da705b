package com.mellania.ejianli.ui.leader;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 统计报表 - 月度计价汇总统计. 统计报表菜单 (JiafangLeaderManageActivity) 打开它时不带参数,
 * 平台没有给这个页面的接口, 这里只显示标题.
 */
public class jiafangYdjjHuizongTongjiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.rep_plain);
		setBaseTitle("月度计价汇总统计");
		((TextView) findViewById(R.id.rep_tv_plain_title)).setText("月度计价汇总统计");
	}
}
