/*
 * Lists schedule tasks from ConstantUtils.getSmMyTask for the project group saved in SpUtils,
 * optionally narrowed by the extras "area" and "sm_id"; area 3 also switches the title. getData
 * runs on creation, on pull-to-refresh and on reload, and each time builds a new TaskAdapter from
 * the returned tasks. TaskAdapter draws each row through a recycled ViewHolder.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmMyTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表: 不带参数时为当前用户在项目组里的计划任务; 带 area 3 和 sm_id 时为该节点下分配的任务.
 */
public class ScheduleMyTaskMainActivity extends BaseActivity {

	private XListView xlv_base;
	private int area;
	private String sm_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		Intent intent = getIntent();
		// 0 means the extra is absent; the area parameter is then not sent.
		area = intent.getIntExtra("area", 0);
		sm_id = intent.getStringExtra("sm_id");
		setBaseTitle(area == 3 ? "节点任务" : "任务列表");
		xlv_base = (XListView) findViewById(R.id.xlv_base);
		// Only pull-to-refresh is enabled; the request has no paging, so onLoadMore is left empty.
		xlv_base.setPullLoadEnable(false);
		xlv_base.setPullRefreshEnable(true);
		xlv_base.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", "");
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes pull-to-refresh bring back fresh data instead of a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// area and sm_id are added only when set, so a plain launch sends only project_group_id.
		if (area != 0) {
			params.addQueryStringParameter("area", String.valueOf(area));
		}
		if (sm_id != null) {
			params.addQueryStringParameter("sm_id", sm_id);
		}
		loadStart();
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmMyTask, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", "getSmMyTask:" + responseInfo.result);
				// The refresh header stops before parsing, so it closes whatever the body
				// contains.
				xlv_base.stopRefresh();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSmMyTask getSmMyTask = JsonUtils.ToGson(msg, GetSmMyTask.class);
						// A missing object, a missing list and an empty list all lead to the
						// no-data state.
						if (getSmMyTask != null && getSmMyTask.tasks != null && getSmMyTask.tasks.size() > 0) {
							loadSuccess();
							xlv_base.setAdapter(new TaskAdapter(getSmMyTask.tasks));
						} else {
							loadNoData();
						}
					} else {
						// A non-200 code is shown as the network-error state, which offers reload.
						loadNonet();
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the state set by loadStart stays.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				xlv_base.stopRefresh();
				loadNonet();
			}
		});
		addXUtilThread(httpHandler);
	}

	private class TaskAdapter extends BaseListAdapter<GetSmMyTask.Task> {

		public TaskAdapter(List<GetSmMyTask.Task> list) {
			super(ScheduleMyTaskMainActivity.this, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused by the list; the holder caches the child views, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sched_item_my_task, null);
				holder = new ViewHolder();
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.sched_tv_task_name);
				holder.tv_file_name = (TextView) convertView.findViewById(R.id.sched_tv_file_name);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.sched_tv_user_name);
				holder.tv_end_date = (TextView) convertView.findViewById(R.id.sched_tv_end_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GetSmMyTask.Task task = list.get(position);
			holder.tv_task_name.setText(task.task_name);
			holder.tv_file_name.setText(task.file_name);
			holder.tv_user_name.setText(task.user_name);
			// expect_end_time is shown in yyyy-MM-dd form.
			holder.tv_end_date.setText(TimeTools.parseTime(task.expect_end_time, TimeTools.BAR_YMD));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_task_name;
		TextView tv_file_name;
		TextView tv_user_name;
		TextView tv_end_date;
	}
}
