package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 某个人的日志. 工程师列表 (JournalEngineerListActivity) 传入 "lookUserId" (文字)、"lookUserName"、
 * "lookUserTypeId" (int) 和 "lookUserUnitId" (文字). 平台没有给这个页面的接口, 这里只显示是谁的日志.
 */
public class JournalListActivity extends BaseActivity {

	private String lookUserId;
	private String lookUserName;
	private int lookUserTypeId;
	private String lookUserUnitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.rep_plain);
		lookUserId = getIntent().getStringExtra("lookUserId");
		lookUserName = getIntent().getStringExtra("lookUserName");
		lookUserTypeId = getIntent().getIntExtra("lookUserTypeId", 0);
		lookUserUnitId = getIntent().getStringExtra("lookUserUnitId");
		String title = (lookUserName == null ? "" : lookUserName) + "的日志";
		setBaseTitle(title);
		((TextView) findViewById(R.id.rep_tv_plain_title)).setText(title);
	}
}
