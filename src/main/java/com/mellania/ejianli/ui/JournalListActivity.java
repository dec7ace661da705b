package com.mellania.ejianli.ui;

import android.os.Bundle;


/**
 * 某个人的日志. 工程师列表 (JournalEngineerListActivity) 传入 "lookUserId" (文字)、"lookUserName"、
 * "lookUserTypeId" (int) 和 "lookUserUnitId" (文字). 平台没有给这个页面的接口, 这里只显示是谁的日志.
 */
public class JournalListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lookUserName = getIntent().getStringExtra("lookUserName");
		String title = (lookUserName == null ? "" : lookUserName) + "的日志";
		setViewPlain(title, title);
	}
}
