/*
 * Lists the plans deleted for one project group and plan type, and lets a permitted user restore
 * one by long-pressing it. initView reads the saved token and project group plus the fragment
 * arguments, then binds the list and its listeners. getData fetches the history and rebuilds the
 * adapter over fileHistorys, and it runs from onResume, from pull-to-refresh and from the reload
 * action. A confirmed restore calls the recovery model and, on success, fetches the list again.
 * The adapter reads the shared fileHistorys field, so it shows whatever list the last non-empty
 * fetch stored.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DeleteSmFileHistory;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.RecoverSmFileDelHistoryModel;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

public class DeleteHistoryFragment extends BaseFragment {

	private XListView xlv_delete_schedule_task;
	private String token;
	private String project_group_id;
	private String type;
	private String is_private;
	private LinearLayout ll_fragment_schedule;
	/**
	 * Starts empty rather than null. Each non-empty response replaces it, and both the adapter and
	 * the long-press handler index into it.
	 */
	private List<DeleteSmFileHistory.FileHistory> fileHistorys = new ArrayList<>();
	private String authority;
	private PopupWindow pw;
	private View view;

	@Override
	public View initView() {
		// Order matters: bindViews assigns the list view, and initDatas and bindListener both use
		// it.
		view = createViewLoad(R.layout.fragment_delete_history, 0,R.id.xlv_delete_schedule_task);
		fetchIntent();
		bindViews();
		initDatas();
		bindListener();
		return view;
	}

	private void bindListener() {
		//计划长按事件监听
		xlv_delete_schedule_task.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int i, long id) {

				// Positions below 1 are ignored. The rest are shifted by one, so row 1 maps to
				// fileHistorys.get(0).
				if (i < 1) {
					return false;
				}
				//选取的计划由当前用户创建或承包管理状态下总承包方负责人
				if (isCreateOrManage(fileHistorys.get(i-1))){
						// Only users who pass isCreateOrManage get the confirmation. The "否"
						// button does nothing, and the "是" button restores the pressed plan by its
						// file_id.
						Util.showDialog(context, "是否恢复该计划?", "否", "是", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								return;
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								recoverSmFileDelHistory(fileHistorys.get(i-1).file_id);
							}
						});
				}
				// Returning false in every case leaves the long press unconsumed by this handler.
				return false;
			}
		});
		xlv_delete_schedule_task.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the whole list. Load-more is left empty, and initDatas
				// turns it off.
				getData();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	/**
	 * && binds tighter than ||, so this reads as (not contract and uploader) or (contract and
	 * manager). For non-contract types only the plan's uploader qualifies. For contract types any
	 * user whose authority counts as manager qualifies, whoever uploaded the plan.
	 */
	private boolean isCreateOrManage(DeleteSmFileHistory.FileHistory fileHistory) {
		return (!AuthorityUtil.isContract(type)&&AuthorityUtil.isUploader(context, fileHistory.up_user_id)
				|| (AuthorityUtil.isContract(type)&& AuthorityUtil.isManager(authority)));
	}

	private void recoverSmFileDelHistory(String file_id) {
		// The progress dialog is dismissed in each of the three callbacks, and the model's result
		// text is shown as a toast in each case.
		final Dialog dialog= Util.createProgressDialog(context, "正在恢复...");
		Util.showDialog(dialog,context);
		HttpHandler httpHandler = RecoverSmFileDelHistoryModel.recoverSmFileDelHistory(context, file_id, new OnRequestListener<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
				// Refetching after a successful restore replaces the shown list with the server's
				// current deleted history.
				getData();
			}

			@Override
			public void onError(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
			}

			@Override
			public void onTimeOut(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
			}
		});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onResume() {
		//回到界面时更新列表数据
		super.onResume();
		// Refetches on every return to the screen, so changes made elsewhere show up.
		getData();
	}

	private void fetchIntent() {
		// Token and project group come from shared preferences and default to null if never saved.
		// type, is_private and authority come from the arguments, which must be set, otherwise
		// getArguments returns null and this throws.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		is_private = bundle.getString("is_private");
		authority = bundle.getString("authority");
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		String url = ConstantUtils.deleteSmFileHistory;
		//使用xutils实现访问服务器，获取数据
		HttpUtils httpUtils = new HttpUtils();
		// A new HttpUtils is created on each call, so these cache settings apply only to this
		// request.
		httpUtils.configDefaultHttpCacheExpiry(5L);
		httpUtils.configCurrentHttpCacheExpiry(5L);
		RequestParams params = new RequestParams();
		// 请求头
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("is_private", is_private);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result.toString());

				try {
					// The body must be JSON with string errcode and msg fields, and msg itself
					// holds the JSON parsed into DeleteSmFileHistory. A malformed body only prints
					// the stack trace.
					JSONObject json = new JSONObject(responseInfo.result);
					//判断是否成功
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" counts as success. Any other code shows the no-network
					// state, the same as a transport failure.
					if (errcode.equals("200")) {
						//已删除计划列表
						DeleteSmFileHistory deleteSmFileHistory = JsonUtils.ToGson(msg, DeleteSmFileHistory.class);
						//如果返回的计划列表不为空
						if (deleteSmFileHistory.fileHistory!=null&&deleteSmFileHistory.fileHistory.size()>0){

							fileHistorys = deleteSmFileHistory.fileHistory;
							SlvAdapter slvAdapter = new SlvAdapter();
							xlv_delete_schedule_task.setAdapter(slvAdapter);
							xlv_delete_schedule_task.stopRefresh();
						}else{
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
			}
		});

	}

	/**
	 * Reads fileHistorys at each call, so it reflects whichever list was assigned last.
	 */
	class SlvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fileHistorys.size();
		}

		@Override
		public Object getItem(int position) {
			return fileHistorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The long-press handler works from position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled. A new row inflates the layout and stores its eight TextViews
			// in a ViewHolder tag, while a reused row takes its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_delete_history, null);
				holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
				holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.tv_create_user = (TextView)convertView.findViewById(R.id.tv_create_user);
				holder.tv_start_time = (TextView)convertView.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView)convertView.findViewById(R.id.tv_end_time);
				holder.tv_delete_user_name = (TextView)convertView.findViewById(R.id.tv_delete_user_name);
				holder.tv_delete_time = (TextView)convertView.findViewById(R.id.tv_delete_time);
				holder.tv_unit_name = (TextView)convertView.findViewById(R.id.tv_unit_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_plan_name.setText(fileHistorys.get(position).file_name);
			// Creation, start and end dates are formatted only when present, and delete_time is
			// formatted without a check. Creation and delete times use BAR_YMD_HM, while start and
			// end dates use BAR_YMD.
			if (fileHistorys.get(position).insert_time != null) {
				holder.tv_create_time.setText(TimeTools.parseTime(fileHistorys.get(position).insert_time, TimeTools.BAR_YMD_HM));
			}
			holder.tv_create_user.setText(fileHistorys.get(position).up_user_name);
			if (fileHistorys.get(position).start_date!=null){
				holder.tv_start_time.setText(TimeTools.parseTime(fileHistorys.get(position).start_date, TimeTools.BAR_YMD));
			}
			if (fileHistorys.get(position).end_date != null) {
			holder.tv_end_time.setText(TimeTools.parseTime(fileHistorys.get(position).end_date, TimeTools.BAR_YMD));
			}
			holder.tv_unit_name.setText(fileHistorys.get(position).unit_name);
			holder.tv_delete_user_name.setText(fileHistorys.get(position).delete_user_name);
			holder.tv_delete_time.setText(TimeTools.parseTime(fileHistorys.get(position).delete_time, TimeTools.BAR_YMD_HM));
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_plan_name;
		public TextView tv_create_time;
		public TextView tv_create_user;
		public TextView tv_start_time;
		public TextView tv_end_time;
		public TextView tv_delete_user_name;
		public TextView tv_delete_time;
		public TextView tv_unit_name;
	}

	private void initDatas() {
		// Pull-to-refresh is on and load-more is off; the request carries no paging parameters and
		// the response is handled as one full list.
		xlv_delete_schedule_task.setPullRefreshEnable(true);
		xlv_delete_schedule_task.setPullLoadEnable(false);
	}

	private void bindViews() {
		xlv_delete_schedule_task = (XListView) view.findViewById(R.id.xlv_delete_schedule_task);
		ll_fragment_schedule = (LinearLayout) view.findViewById(R.id.ll_fragment_schedule);
	}

}
