/*
 * Shows a paged list of patrol items for one project group and patrol plan, and opens a detail
 * screen when an item is tapped. getData sends an authorized GET request for the next page and, on
 * success, either replaces the list (page 1) or appends to it (later pages). Pull-to-refresh,
 * load-more and the reload button all call getData, so they share pageIndex, patrolList and the
 * last response in patrolListBean. The adapter reads patrolList directly, so every change to that
 * list must be followed by setting or notifying the adapter.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.qhj.PatrolListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInspectionTaskActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


	/**
	 * 返回键
	 */
	@BindView(R.id.rl_back)
	RelativeLayout rlBack;

	/**
	 * superRecyclerView
	 */
	@BindView(R.id.super_recycler_view)
	SuperRecyclerView superRecyclerView;
	/**
	 * Number of the last page requested. getData raises it before sending, and each failure path
	 * lowers it again, so a retry asks for the same page.
	 */
	private int pageIndex;
	private String project_group_id;
	private String token;
	/**
	 * Items per page, sent as the pageSize query parameter.
	 */
	private int pageSize = 20;
	/**
	 * Makes loadStart run only for the first request; refreshes and later pages skip that loading
	 * state.
	 */
	private boolean isFirst = true;
	private String patrol_plan_id;
	/**
	 * Items on screen, in server order. The adapter and the item click handler both index into
	 * this list by position.
	 */
	private List<PatrolListBean.PatrolBean> patrolList=new ArrayList<>();
	private PatrolFragmentAdapter patrolFragmentAdapter;
	/**
	 * Response from the latest successful request. onMoreAsked reads its totalRecorder to decide
	 * whether another page exists.
	 */
	private PatrolListBean patrolListBean;
	private String project_group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.bind comes after this layout call, and setListener comes after bind because
		// it uses rlBack. fetchIntent runs before getData because the request needs the two ids.
		setViewLoad(R.layout.activity_about_inspection_task, R.id.ll_top, R.id.super_recycler_view);
		ButterKnife.bind(this);

		fetchIntent();
		setListener();
		getData();
	}

	/**
	 * 使用intent的相关请求或初始化
	 */
	private void fetchIntent() {
		project_group_id = getIntent().getStringExtra("project_group_id");
		patrol_plan_id = getIntent().getStringExtra("patrol_plan_id");
		// The group name is not used in the request; it is passed on to the detail screen.
		project_group_name = getIntent().getStringExtra("project_group_name");
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		rlBack.setOnClickListener(this);

		superRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		superRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red,

				R.color.bg_red, R.color.bg_red);
		// The second argument selects the divider orientation passed to DividerItemDecoration.
		superRecyclerView.addItemDecoration(new DividerItemDecoration(
				context, 1));
		superRecyclerView.setRefreshListener(this);
		superRecyclerView.setOnMoreListener(this);


			// The item position indexes patrolList, which matches the adapter's rows because the
			// adapter binds from the same list.
			superRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View itemView, int position) {
					Intent intent = new Intent(context, AboutPatrolDetailActivity.class);
					intent.putExtra("patrol_third_id", patrolList.get(position).patrol_third_id);
					intent.putExtra("project_group_name", project_group_name);
					intent.putExtra("status", patrolList.get(position).status);
					startActivity(intent);
				}

				@Override
				public void onLongClick(View itemView, int position) {

				}
			}));
	}

	@Override
	public void onRefresh() {
		// getData increments before sending, so the refresh requests page 1. That takes the
		// success branch that clears and replaces the list.
		pageIndex = 0;
		getData();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		// Hides the footer spinner right away, so no progress shows while the next page loads.
		superRecyclerView.getMoreProgressView().setVisibility(View.GONE);
		// Example with totalRecorder 45 and pageSize 20: after two pages 40 < 45, so page 3 is
		// fetched; once all 45 items are loaded, no more requests are sent.
		if (patrolList.size() < patrolListBean.totalRecorder) {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			default:
		}
	}

	private void getData() {
		// The token is re-read on every call, so a token saved since the last request is used.
		token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getPatrolPlanPatrolThirdLists;
		pageIndex++;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("patrol_plan_id", patrol_plan_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		HttpUtils httpUtils = new HttpUtils();
		if (isFirst) {
			loadStart();
			isFirst = false;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.e("getBqqMainTasks", msg);
						// On a failed first page, the whole screen switches to the no-network
						// state. On a later page, a toast appears and the items already shown
						// stay.
						if (pageIndex == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						}

						pageIndex--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								patrolListBean= JsonUtils.ToGson(msg,
										PatrolListBean.class);
								// If the total is zero, the empty-data state is shown and the list
								// is left untouched.
								if (patrolListBean.totalRecorder > 0) {
									loadSuccess();
									if (pageIndex == 1) {
										patrolList.clear();
										patrolList.addAll(patrolListBean.patrols);
										// A new adapter is set on each first page, and
										// setLoadingMore(false) resets the load-more state so the
										// next scroll to the end can ask for more.
										patrolFragmentAdapter= new PatrolFragmentAdapter();
										superRecyclerView.setAdapter(patrolFragmentAdapter);
										superRecyclerView.setLoadingMore(false);
									} else {
										patrolList.addAll(patrolListBean.patrols);
										// Later pages append to the same list, and a full notify
										// redraws it.
										patrolFragmentAdapter.notifyDataSetChanged();
									}
								} else {
									loadNoData();
								}

							} else {
								// A server error code is handled like a network failure:
								// full-screen state on page 1, a toast with the server message
								// otherwise.
								if (pageIndex == 1) {
									loadNonet();
								} else {
									ToastUtils.shortgmsg(context, "请求失败"+ msg);
								}
								pageIndex--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// After a failed first page, pageIndex is back to 0, so getData here requests page 1.
		patrolList.clear();
		getData();
	}


	class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder>{

		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			// The row is inflated without a parent view.
			View view = View.inflate(context, R.layout.qhj_item_patrol, null);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			PatrolListBean.PatrolBean patrolBean = patrolList.get(position);

			holder.tv_num.setText("巡检编号："+patrolBean.patrol_number);
			holder.tv_person.setText("责任人："+patrolBean.manager_names);
			// Only the first 11 characters of the formatted deadline are shown.
			holder.tv_time.setText("整改期限："+ TimeTools.parseTime(patrolBean.deadline).substring(0,11));
			// 以秒为单位与当前时间比较，超期则显示延期标记
			String currentTime = (System.currentTimeMillis() + "").substring(0, 10);
			if (Long.parseLong(currentTime)>Long.parseLong(patrolBean.deadline)) {
				holder.iv_delay.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delay.setVisibility(View.GONE);
			}

			//0是未处理，1是待整改，2是已回复，3是已驳回,4是已销项
			if ("0".equals(patrolBean.status)) {
				holder.tv_status.setText("未处理");
			} else if ("1".equals(patrolBean.status)) {
				holder.tv_status.setText("待整改");
			}else if ("2".equals(patrolBean.status)) {
				holder.tv_status.setText("已回复");
			}else if ("3".equals(patrolBean.status)) {
				holder.tv_status.setText("已驳回");
			}else if ("4".equals(patrolBean.status)) {
				holder.tv_status.setText("已销项");
			} else {
				// Any status outside 0 to 4 shows an empty label, so the label from a recycled row
				// does not stay.
				holder.tv_status.setText("");
			}
		}

		@Override
		public int getItemCount() {
			return patrolList.size();
		}


	}

	/**
	 * Looks up each row's child views once, when the holder is created, so binding only sets their
	 * values.
	 */
	static class LocalViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_num;
		public TextView tv_status;
		public ImageView iv_delay;
		public TextView tv_person;
		public TextView tv_time;
		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			tv_status = (TextView) itemView.findViewById(R.id.tv_status);
			iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);
			tv_person = (TextView) itemView.findViewById(R.id.tv_person);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
}
