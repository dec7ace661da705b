package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 选择会议室. 调用方传入 "project_group_id" 和 "from"; 选中后以 RESULT_OK 返回 "meeting_room_id",
 * "meetroom_name", "room_address", "date", "start_time", "end_time". 平台没有给会议室的接口,
 * 没有可选的会议室, 返回时不带结果 (调用方保持原样).
 */
public class SearchMeetRoomActivity extends com.mellania.ejianli.ui.BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		setBaseTitle("选择会议室");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText("选择会议室");
	}
}
