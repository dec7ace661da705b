/*
 * Fetches one plan node for the sm_id extra from ConstantUtils.getSmFileNode and fills the detail
 * screen. onCreate reads the extra, binds the views, then calls getData. getData drives the base
 * class's load states: loadStart while waiting, loadSuccess plus show for a parsed node,
 * loadNoData for an error code, an empty node or a malformed body, and loadNonet on network
 * failure. The reload button repeats the same request. show fills the text fields and rebuilds the
 * predecessor and task lists, one line view per entry.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileNode;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划节点详情 (ScheduleTaskDetailActivity 点一个节点打开): 名称、上级、计划与实际时间、进度、
 * 负责人、描述、前置节点和已分配的任务.
 */
public class NodeDetailActivity extends BaseActivity {

	private TextView tv_task_name;
	private TextView tv_parent_name;
	private TextView tv_plan_date;
	private TextView tv_actual_date;
	private TextView tv_percentage;
	private TextView tv_charge_user;
	private TextView tv_create_user;
	private TextView tv_notes;
	private LinearLayout ll_before_tasks;
	private LinearLayout ll_tasks;

	private String sm_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.sched_activity_node_detail);
		setBaseTitle("节点详情");
		// Must run before getData, because the request needs sm_id.
		fetchIntent();
		bindViews();
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		sm_id = intent.getStringExtra("sm_id");
	}

	private void bindViews() {
		tv_task_name = (TextView) findViewById(R.id.sched_tv_task_name);
		tv_parent_name = (TextView) findViewById(R.id.sched_tv_parent_name);
		tv_plan_date = (TextView) findViewById(R.id.sched_tv_plan_date);
		tv_actual_date = (TextView) findViewById(R.id.sched_tv_actual_date);
		tv_percentage = (TextView) findViewById(R.id.sched_tv_percentage);
		tv_charge_user = (TextView) findViewById(R.id.sched_tv_charge_user);
		tv_create_user = (TextView) findViewById(R.id.sched_tv_create_user);
		tv_notes = (TextView) findViewById(R.id.sched_tv_notes);
		ll_before_tasks = (LinearLayout) findViewById(R.id.sched_ll_before_tasks);
		ll_tasks = (LinearLayout) findViewById(R.id.sched_ll_tasks);
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 means each fetch, reloads included, goes to the server instead of reusing
		// a cached GET response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("sm_id", sm_id);
		loadStart();
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmFileNode, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", "getSmFileNode:" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// On success, the "msg" field carries the node's JSON, not message text.
						GetSmFileNode node = JsonUtils.ToGson(msg, GetSmFileNode.class);
						if (node != null) {
							loadSuccess();
							show(node);
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Here a parse failure switches to the no-data state instead of leaving the
					// loader showing.
					loadNoData();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
			}
		});
		addXUtilThread(httpHandler);
	}

	private void show(GetSmFileNode node) {
		tv_task_name.setText(node.task_name);
		tv_parent_name.setText(node.parent_name);
		tv_plan_date.setText(range(node.start_date, node.end_date));
		tv_actual_date.setText(range(node.actual_start, node.actual_end));
		// Progress gets a "%" suffix, e.g. "40" becomes "40%"; null gives empty text.
		tv_percentage.setText(node.percentage_work_complete != null ? node.percentage_work_complete + "%" : "");
		tv_charge_user.setText(node.charge_user_name);
		tv_create_user.setText(node.create_user_name);
		tv_notes.setText(node.notes);
		// Each list is cleared first, so a reload replaces its rows instead of appending to them.
		ll_before_tasks.removeAllViews();
		if (node.beforeTasks != null) {
			for (GetSmFileNode.BeforeTask before : node.beforeTasks) {
				// A predecessor line starts with its number when one is present, e.g. number "1.2"
				// and name "Foundation" give "1.2 Foundation".
				ll_before_tasks.addView(line(before.number != null ? before.number + " " + before.task_name : before.task_name));
			}
		}
		ll_tasks.removeAllViews();
		if (node.tasks != null) {
			for (GetSmFileNode.Task task : node.tasks) {
				// A task line adds the assignee in parentheses, e.g. "Pour slab (assignee)", or
				// shows just the task name when there is no user.
				ll_tasks.addView(line(task.user_name != null ? task.task_name + " (" + task.user_name + ")" : task.task_name));
			}
		}
	}

	/** 秒数 -> "yyyy-MM-dd ~ yyyy-MM-dd"; 0 或空表示未定 */
	private static String range(String start, String end) {
		// A side equal to "0" becomes empty. Both "0" give "", while only start "0" gives " ~ "
		// followed by the end date.
		String s = "0".equals(start) ? "" : TimeTools.parseTime(start, TimeTools.BAR_YMD);
		String e = "0".equals(end) ? "" : TimeTools.parseTime(end, TimeTools.BAR_YMD);
		if (s.length() == 0 && e.length() == 0) {
			return "";
		}
		return s + " ~ " + e;
	}

	private TextView line(String text) {
		// Inflated against ll_tasks only to get layout params; with attachToRoot false, the caller
		// adds the view to either list.
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.sched_item_line, ll_tasks, false);
		tv.setText(text);
		return tv;
	}
}
