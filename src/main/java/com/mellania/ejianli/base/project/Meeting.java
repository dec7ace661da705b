/*
 * Shows a meeting page titled from "meeting_belong" and lets the user pick attendees through
 * AddMeetPeople. onCreate calls fetchIntent before choosing the title, because the title depends
 * on meeting_belong. onRight1Click starts the picker for a result and passes it the current
 * selection. onActivityResult stores the returned ids so the next pick starts from them, and shows
 * the returned names.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.AddMeetPeople;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;

/**
 * 会议 (项目会议 / 施工会议 / 公司会议).
 * <p>
 * 调用方传入: "projectId" 项目组 id, "project_group_name" 项目名称, "meeting_belong"
 * (0 非施工方会议, 1 施工方会议, 2 公司会议), "showAdd", "has_jianli", "comefrom", "zjz_js_two".
 * 平台没有给会议列表的接口, 这里显示标题和所属项目; 标题栏 "参会人" 打开当前项目的参会人选择
 * (AddMeetPeople, 同一个 meeting_belong), 选回的人名显示在下面, 再选时带上已选的人.
 */
public class Meeting extends com.mellania.ejianli.ui.BaseActivity {

	/**
	 * Request code that onActivityResult uses to recognise the attendee picker's reply.
	 */
	private static final int TO_ADD_PEOPLE = 1;
	private String project_group_name;
	private int meeting_belong;
	/**
	 * Ids of the chosen attendees: empty at first, then replaced by the list each successful pick
	 * returns.
	 */
	private ArrayList<Integer> list_check = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		fetchIntent();
		String title;
		// 1 gives "施工会议" and 2 gives "公司会议"; 0, a missing extra or any other value gives "会议".
		if (meeting_belong == 1) {
			title = "施工会议";
		} else if (meeting_belong == 2) {
			title = "公司会议";
		} else {
			title = "会议";
		}
		setBaseTitle(title);
		setRight1Text("参会人");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText(title);
		if (!TextUtils.isEmpty(project_group_name)) {
			((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(project_group_name);
		}
	}

	private void fetchIntent() {
		project_group_name = getIntent().getStringExtra("project_group_name");
		meeting_belong = getIntent().getIntExtra("meeting_belong", 0);
	}

	@Override
	public void onRight1Click() {
		Intent intent = new Intent(context, AddMeetPeople.class);
		intent.putExtra("meeting_belong", meeting_belong);
		String projectId = getIntent().getStringExtra("projectId");
		// Falls back to the saved "project_group_id" when the extra is missing or empty; the
		// picker receives it under the lowercase key "projectid".
		if (TextUtils.isEmpty(projectId)) {
			projectId = SpUtils.getInstance(context).getString("project_group_id", "");
		}
		intent.putExtra("projectid", projectId);
		intent.putIntegerArrayListExtra("list_check", list_check);
		startActivityForResult(intent, TO_ADD_PEOPLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the earlier selection and text
		// unchanged. Names are joined with "、", so ["张三", "李四"] shows "参会人：张三、李四".
		if (requestCode == TO_ADD_PEOPLE && resultCode == RESULT_OK) {
			list_check = data.getIntegerArrayListExtra("userids");
			((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(
					"参会人：" + TextUtils.join("、", data.getStringArrayListExtra("userNames")));
		}
	}
}
