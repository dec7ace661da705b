/*
 * Shows one page of plan files for the plan type, sharing flag and authority given in its
 * arguments, loaded from ConstantUtils.getSmFileList. initView reads the arguments and wires up
 * the list but loads nothing. Loading starts in onResume, which runs again on every return, and
 * pull-to-refresh, the reload button and refresh() all call the same getData. The loaded rows are
 * kept in files, which both FileAdapter and the click handler index. A tap opens
 * ScheduleTaskDetailActivity with that row's ids and this page's type, flag and authority.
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
import com.mellania.ejianli.bean.GetSmFileList;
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
 * 一类计划 (参数 type: 8 总控, 9 关键工序, 10 合约招采, 6 其他) 的计划文件列表.
 * 由 InternalControlFragment 按类型建成分页; 点一行打开计划详情 ScheduleTaskDetailActivity.
 */
public class ScheduleTaskListFragment extends BaseFragment {

	private View view;
	private XListView xlv_schedule_task;
	private String type;
	private String is_private;
	private String authority;
	private List<GetSmFileList.SmFile> files = new ArrayList<GetSmFileList.SmFile>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.sched_fragment_schedule_task_list, 0, R.id.sched_xlv_schedule_task);
		// The creating fragment must supply the arguments; fetchIntent reads them without a null
		// check, and both getData and the click handler use the values.
		fetchIntent();
		bindViews();
		bindListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到界面时更新列表 (计划详情里可能改过进度)
		getData();
	}

	/**
	 * 重新加载列表 (ScheduleMainActivity 换了权限或项目后调用).
	 */
	public void refresh() {
		// refresh can arrive before initView has built the list; then it does nothing, and the
		// load waits for onResume.
		if (xlv_schedule_task == null) {
			return;
		}
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		is_private = bundle.getString("is_private");
		authority = bundle.getString("authority");
	}

	private void bindViews() {
		xlv_schedule_task = (XListView) view.findViewById(R.id.sched_xlv_schedule_task);
		xlv_schedule_task.setPullRefreshEnable(true);
		xlv_schedule_task.setPullLoadEnable(false);
	}

	private void bindListener() {
		xlv_schedule_task.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		xlv_schedule_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 第 0 行是下拉刷新的头部
				int index = position - xlv_schedule_task.getHeaderViewsCount();
				// Example: with one header view, position 1 maps to files index 0. A tap on the
				// header gives a negative index and is ignored.
				if (index < 0 || index >= files.size()) {
					return;
				}
				GetSmFileList.SmFile file = files.get(index);
				Intent intent = new Intent(context, ScheduleTaskDetailActivity.class);
				intent.putExtra("file_id", file.file_id);
				intent.putExtra("pager_type", 1);
				intent.putExtra("notes", file.notes);
				intent.putExtra("is_standard", file.is_standard);
				intent.putExtra("is_private", is_private);
				intent.putExtra("authority", authority);
				// task_type comes from AuthorityUtil.taskType, so a type that is not an integer is
				// passed as -1.
				intent.putExtra("task_type", AuthorityUtil.taskType(type));
				startActivity(intent);
			}
		});
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", "");
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		// Holds the building chosen in ScheduleMainActivity; when it is empty, no project_id
		// filter is sent.
		String plan_project_id = SpUtils.getInstance(context).get("plan_project_id", "");
		String url = ConstantUtils.getSmFileList;
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes a return from the detail screen load current progress, not a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("is_private", is_private);
		// 在 ScheduleMainActivity 里选了楼栋时只看该楼栋的计划
		if (plan_project_id != null && plan_project_id.length() > 0) {
			params.addQueryStringParameter("project_id", plan_project_id);
		}
		loadStart();
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", "getSmFileList:" + responseInfo.result);
				// loadSuccess runs before parsing; the empty and error branches then switch to the
				// no-data or network-error state.
				loadSuccess();
				xlv_schedule_task.stopRefresh();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSmFileList getSmFileList = JsonUtils.ToGson(msg, GetSmFileList.class);
						if (getSmFileList != null && getSmFileList.files != null && getSmFileList.files.size() > 0) {
							// files is replaced only when rows arrive, so clicks index the same
							// list that the new adapter shows.
							files = getSmFileList.files;
							xlv_schedule_task.setAdapter(new FileAdapter(files));
						} else {
							loadNoData();
						}
					} else {
						// A non-200 code is shown as the network-error state.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				xlv_schedule_task.stopRefresh();
			}
		});
		addXUtilThread(httpHandler);
	}

	private class FileAdapter extends BaseListAdapter<GetSmFileList.SmFile> {

		public FileAdapter(List<GetSmFileList.SmFile> list) {
			super(ScheduleTaskListFragment.this.context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sched_item_schedule_task, null);
				holder = new ViewHolder();
				holder.tv_file_name = (TextView) convertView.findViewById(R.id.sched_tv_file_name);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.sched_tv_user_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.sched_tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GetSmFileList.SmFile file = list.get(position);
			holder.tv_file_name.setText(file.file_name);
			holder.tv_user_name.setText(file.user_name);
			String start = TimeTools.parseTime(file.start_date, TimeTools.BAR_YMD);
			String end = TimeTools.parseTime(file.end_date, TimeTools.BAR_YMD);
			// The date text appears when either end formats to something, e.g. only a start date
			// gives "start ~ ".
			holder.tv_date.setText(start.length() > 0 || end.length() > 0 ? start + " ~ " + end : "");
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_file_name;
		TextView tv_user_name;
		TextView tv_date;
	}
}
