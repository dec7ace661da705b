/*
 * Journal menu: both rows use this activity as their click listener, and onClick branches on the
 * view id. The own-journal branch fills the list's four extras from the values stored at login in
 * SpUtils.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

/**
 * 日志 (监理日志 / 施工方管理日志): 打开它时不带参数. "我的日志" 打开当前用户的日志列表
 * (JournalListActivity, 参数同工程师列表传的那四个), "工程师日志" 打开本项目组的工程师列表
 * (JournalEngineerListActivity).
 */
public class JournalManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.rep_journal_manage);
		setBaseTitle("日志");
		findViewById(R.id.rep_tv_my_journal).setOnClickListener(this);
		findViewById(R.id.rep_tv_engineer_journal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rep_tv_my_journal:
			SpUtils sp = SpUtils.getInstance(context);
			Intent intent = new Intent(context, JournalListActivity.class);
			intent.putExtra("lookUserId", sp.getString("user_id", ""));
			intent.putExtra("lookUserName", sp.getString("user_name", ""));
			// The type id is stored as text, but the list reads "lookUserTypeId" as an int, so
			// Util.parseInt converts it here.
			intent.putExtra("lookUserTypeId", Util.parseInt(sp.getString("user_type_id", "")));
			intent.putExtra("lookUserUnitId", sp.getString("unit_id", ""));
			startActivity(intent);
			break;
		case R.id.rep_tv_engineer_journal:
			startActivity(new Intent(context, JournalEngineerListActivity.class));
			break;
		}
	}
}
