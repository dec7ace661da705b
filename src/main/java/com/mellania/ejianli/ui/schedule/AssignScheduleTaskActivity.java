/*
 * Form that assigns a new task under a node and posts it to the server. The file and task names
 * come from the intent, and the user enters a task name and notes. The expected end time comes
 * from the TimePickerView, and the leader is chosen through AssignSchedulePersonActivity with
 * people_chose_type 3. addSmTaskOfNode checks the name, time label and leader in that order, and
 * stops at the first one missing. On errcode "200" it shows a toast and finishes.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: AssignScheduleTaskActivity
* @Description: 指派任务
*
 */
public class AssignScheduleTaskActivity extends BaseActivity {

	private TextView tv_plan_name;
	private TextView tv_note_name;
	private EditText et_task_name;
	private TextView tv_expend_time;
	private EditText et_notes;
	private TextView tv_leader;
	private ImageView iv_choose_leader;
	private TimePickerView tpv_expect_time;
	private TextView tv_complete;
	private TextView tv_submit;

	/**
	 * Request code for the person picker, matched in onActivityResult.
	 */
	private int CHOOSE_LEADER = 1;

	private String file_name;
	private String task_name;
	private String token;
	private String file_id;
	private String sm_id;
	/**
	 * Null until a person is picked; addSmTaskOfNode will not send the request while it is null.
	 */
	private String leader;
	/**
	 * Holds the TimeTools.createTime form of the chosen time. This value is what gets sent, while
	 * tv_expend_time shows a ZI_YMD-formatted copy.
	 */
	private String expect_end_time;
	private String leader_name;
	/**
	 * Set in bindViews and passed on to the person picker.
	 */
	private int task_type = -1 ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.activity_assigne_schedule_task);

		setBaseTitle("分配任务");
		// Must run before initData, which displays file_name and task_name.
		fetchIntent();

		bindViews();
		bindListener();

		initData();
	}

	private void initData() {
		tv_plan_name.setText(file_name);
		tv_note_name.setText(task_name);
		
	}

	private void bindListener() {
		tv_complete.setOnClickListener(this);
		tpv_expect_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each picker change stores the converted time but leaves the label alone; the
				// label only updates in the tv_submit branch.
				expect_end_time = TimeTools.createTime(time);
			}
		});
		
		iv_choose_leader.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_expend_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			// tv_submit toggles the picker and then writes expect_end_time into the label. If the
			// picker was never moved, the current time is used.
			if (tpv_expect_time.getVisibility() == View.VISIBLE) {
				tpv_expect_time.setVisibility(View.GONE);
			} else
				tpv_expect_time.setVisibility(View.VISIBLE);

			if(expect_end_time==null){
				expect_end_time = TimeTools.createTime(TimeTools.getCurTime());
			}else{
				expect_end_time = expect_end_time;
			}
			
			tv_expend_time.setText(TimeTools.parseTime(expect_end_time, TimeTools.ZI_YMD));
			break;
		case R.id.tv_complete:
			addSmTaskOfNode();
			break;
		case R.id.tv_expend_time:
			// Only toggles the picker; the label is not changed here.
			if (tpv_expect_time.getVisibility() == View.VISIBLE) {
				tpv_expect_time.setVisibility(View.GONE);
			} else
				tpv_expect_time.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_choose_leader:
			Intent intent = new Intent(context, AssignSchedulePersonActivity.class);
			intent.putExtra("file_id", file_id);
			// The value 3 makes the picker's judgePeople filter run.
			intent.putExtra("people_chose_type", 3);
			intent.putExtra("task_type",task_type);
			startActivityForResult(intent, CHOOSE_LEADER);

			break;
		}
	}

	private void addSmTaskOfNode() {
		String url = ConstantUtils.addSmTaskOfNode;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("sm_id", sm_id);
		// Each failed check shows a toast and returns before the dialog is shown or anything is
		// sent.
		if (!StringUtil.isNullOrEmpty(et_task_name.getText().toString())) {
			params.addBodyParameter("task_name", et_task_name.getText().toString());
		} else {
			ToastUtils.shortgmsg(context, "任务名称不能为空!");
			return;
		}

		if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
			params.addBodyParameter("notes", et_notes.getText().toString());
		}
		// Checks the label text rather than expect_end_time itself; the tv_submit branch sets both
		// together.
		if (!StringUtil.isNullOrEmpty(tv_expend_time.getText().toString())) {
			params.addBodyParameter("expect_end_time", expect_end_time);
		} else {
			ToastUtils.shortgmsg(context, "预计完成时间不能为空!");
			return;
		}
		if (leader != null)
			params.addBodyParameter("leader", leader);
		else {
			ToastUtils.shortgmsg(context, "执行人不能为空!");
			return;
		}
		// The dialog is dismissed in both the success and failure callbacks.
		final Dialog dialog = Util.createProgressDialog(context,"正在分配...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getSmFile", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// Only "200" finishes the screen. Any other code shows the server's msg and
					// keeps the form open for another try.
					if (str.equals("200")) {

						ToastUtils.imgmsg(context, "分配成功", true);
						finish();
					} else {
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String msg) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, "分配失败，请检查网络", false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves any previously chosen leader in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CHOOSE_LEADER) {
				leader = data.getStringExtra("leader");
				leader_name = data.getStringExtra("leader_name");
				tv_leader.setText(leader_name);
			}
		}
	}

	private void bindViews() {
		tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
		tv_note_name = (TextView) findViewById(R.id.tv_note_name);
		et_task_name = (EditText) findViewById(R.id.et_task_name);
		tv_expend_time = (TextView) findViewById(R.id.tv_expend_time);
		tpv_expect_time = (TimePickerView) findViewById(R.id.tpv_expect_time);
		et_notes = (EditText) findViewById(R.id.et_notes);
		tv_leader = (TextView) findViewById(R.id.tv_leader);
		iv_choose_leader = (ImageView) findViewById(R.id.iv_choose_leader);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		// task_type is read here rather than in fetchIntent; it only needs to be set before a
		// click opens the picker.
		task_type = getIntent().getIntExtra("task_type",-1);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		task_name = intent.getStringExtra("task_name");
		file_name = intent.getStringExtra("file_name");
		sm_id = intent.getStringExtra("sm_id");
		file_id = intent.getStringExtra("file_id");
		// The stored token is sent as the Authorization header.
		token = SpUtils.getInstance(context).get("token", null);
	}
}
