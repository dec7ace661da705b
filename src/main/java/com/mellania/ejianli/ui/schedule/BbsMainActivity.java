/*
 * Shows the progress discussion screen with a subject line built from the launch extras.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 讨论: 进度的讨论区. 从计划节点打开时 (type "3") 标明所讨论的计划 file_name 和节点 sm_name.
 */
public class BbsMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.sched_activity_bbs_main);
		setBaseTitle("讨论");
		Intent intent = getIntent();
		String file_name = intent.getStringExtra("file_name");
		String sm_name = intent.getStringExtra("sm_name");
		TextView tv_subject = (TextView) findViewById(R.id.sched_tv_subject);
		// With sm_name set, the subject reads "file_name / sm_name", or just sm_name when
		// file_name is missing; otherwise a generic title is used.
		if (sm_name != null) {
			tv_subject.setText(file_name != null ? file_name + " / " + sm_name : sm_name);
		} else {
			tv_subject.setText("进度讨论");
		}
	}
}
