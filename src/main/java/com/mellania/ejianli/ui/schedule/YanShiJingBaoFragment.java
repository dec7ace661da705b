/*
 * Shows a paged list of delayed schedule tasks from getSmDelayTask, filtered by the is_private
 * value passed in the fragment arguments. initView reads the arguments, sets up the XListView and
 * its adapter over the shared tasks list, then requests page 1. Pull-to-refresh also reloads page
 * 1, while load-more asks for pageIndex + 1. Each response clears tasks on page 1, appends the new
 * rows, records the page, and turns load-more on only while curPage is below totalPage. Tapping a
 * row opens ScheduleTaskDetailActivity for that task's plan, with the delayed node flagged.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmDelayTask;
import com.mellania.ejianli.fragment.BaseFragment;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 延时警报: 内控 (is_private 0) 或共享 (1) 计划里已延时的节点, 分页加载.
 * 点一行打开该计划 (ScheduleTaskDetailActivity), 延时的节点标红.
 */
public class YanShiJingBaoFragment extends BaseFragment {

	/**
	 * Sent as the pageSize query parameter on every request.
	 */
	private static final String PAGE_SIZE = "20";

	private View view;
	private XListView xlv_yanshi;
	private String is_private;
	private String authority;
	/**
	 * Last page that loaded successfully. Only onSuccess moves it, so a failed load-more leaves it
	 * unchanged and the next pull asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * The same list instance is handed to TaskAdapter, so getData changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<GetSmDelayTask.Task> tasks = new ArrayList<GetSmDelayTask.Task>();
	private TaskAdapter adapter;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.sched_fragment_yanshijingbao, 0, R.id.sched_xlv_yanshi);
		fetchIntent();
		bindViews();
		bindListener();
		getData(1);
		return view;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData(1);
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		// Both values are passed on unchanged: is_private goes into the query, and both go to the
		// detail screen.
		is_private = bundle.getString("is_private");
		authority = bundle.getString("authority");
	}

	private void bindViews() {
		xlv_yanshi = (XListView) view.findViewById(R.id.sched_xlv_yanshi);
		xlv_yanshi.setPullRefreshEnable(true);
		// Load-more stays off until a response reports that more pages exist.
		xlv_yanshi.setPullLoadEnable(false);
		adapter = new TaskAdapter(tasks);
		xlv_yanshi.setAdapter(adapter);
	}

	private void bindListener() {
		xlv_yanshi.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(1);
			}

			@Override
			public void onLoadMore() {
				getData(pageIndex + 1);
			}
		});
		xlv_yanshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// XListView adds header rows, so the click position is shifted by their count, and
				// the bounds check drops taps on header or footer rows. Example: with one header,
				// position 3 gives tasks.get(2).
				int index = position - xlv_yanshi.getHeaderViewsCount();
				if (index < 0 || index >= tasks.size()) {
					return;
				}
				GetSmDelayTask.Task task = tasks.get(index);
				Intent intent = new Intent(context, ScheduleTaskDetailActivity.class);
				intent.putExtra("file_id", task.file_id);
				intent.putExtra("pager_type", 1);
				intent.putExtra("is_private", is_private);
				intent.putExtra("authority", authority);
				// 计划详情里把这个延时节点标红
				intent.putExtra("yanshi", true);
				intent.putExtra("yanshi_sm_id", task.sm_id);
				intent.putExtra("task_type", AuthorityUtil.taskType(task.type));
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a GET with the stored token as the Authorization header and the stored
	 * project_group_id. Page 1 switches the screen to its loading state first; later pages keep
	 * the list visible.
	 */
	private void getData(final int page) {
		String token = SpUtils.getInstance(context).get("token", "");
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes every refresh go to the server instead of returning an earlier
		// cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("is_private", is_private);
		params.addQueryStringParameter("pageIndex", String.valueOf(page));
		params.addQueryStringParameter("pageSize", PAGE_SIZE);
		if (page == 1) {
			loadStart();
		}
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmDelayTask, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", "getSmDelayTask:" + responseInfo.result);
				loadSuccess();
				xlv_yanshi.stopRefresh();
				xlv_yanshi.stopLoadMore();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as text; any value other than "200" shows the no-network
					// state.
					if (!errcode.equals("200")) {
						loadNonet();
						return;
					}
					GetSmDelayTask getSmDelayTask = JsonUtils.ToGson(msg, GetSmDelayTask.class);
					List<GetSmDelayTask.Task> got = getSmDelayTask == null ? null : getSmDelayTask.tasks;
					// Page 1 replaces the list and later pages append to it. Clearing here, rather
					// than before the request, keeps the old rows visible while a refresh is
					// running.
					if (page == 1) {
						tasks.clear();
					}
					if (got != null) {
						tasks.addAll(got);
					}
					pageIndex = page;
					// If the list is empty after merging, the no-data state is shown and the
					// adapter refresh is skipped.
					if (tasks.size() == 0) {
						loadNoData();
						return;
					}
					// Example: a response with curPage 1 and totalPage 3 enables load-more below,
					// and the next pull requests page 2.
					adapter.notifyDataSetChanged();
					// 还有下一页时才能上拉加载
					if (getSmDelayTask != null && getSmDelayTask.curPage < getSmDelayTask.totalPage) {
						xlv_yanshi.setPullLoadEnable(true);
					} else {
						xlv_yanshi.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					// A malformed body is only printed. loadSuccess has already run, so the screen
					// keeps whatever list it had.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				xlv_yanshi.stopRefresh();
				xlv_yanshi.stopLoadMore();
				// A failed later page keeps the loaded rows and only stops the footer spinner.
				if (page == 1) {
					loadNonet();
				}
			}
		});
		addXUtilThread(httpHandler);
	}

	private class TaskAdapter extends BaseListAdapter<GetSmDelayTask.Task> {

		public TaskAdapter(List<GetSmDelayTask.Task> list) {
			super(YanShiJingBaoFragment.this.context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder stores the four TextViews on the recycled row through setTag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sched_item_yanshi_task, null);
				holder = new ViewHolder();
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.sched_tv_task_name);
				holder.tv_file_name = (TextView) convertView.findViewById(R.id.sched_tv_file_name);
				holder.tv_end_date = (TextView) convertView.findViewById(R.id.sched_tv_end_date);
				holder.tv_befor_day = (TextView) convertView.findViewById(R.id.sched_tv_befor_day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GetSmDelayTask.Task task = list.get(position);
			holder.tv_task_name.setText(task.task_name);
			holder.tv_file_name.setText(task.file_name);
			holder.tv_end_date.setText(TimeTools.parseTime(task.end_date, TimeTools.BAR_YMD));
			// A null befor_day leaves the cell blank; for example, "3" shows 延时3天.
			holder.tv_befor_day.setText(task.befor_day != null ? "延时" + task.befor_day + "天" : "");
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_task_name;
		TextView tv_file_name;
		TextView tv_end_date;
		TextView tv_befor_day;
	}
}
