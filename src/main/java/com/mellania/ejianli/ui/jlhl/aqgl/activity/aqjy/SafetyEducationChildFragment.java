/*
 * Shows one paged, pull-to-refresh list of safety education records fetched over HTTP. The list is
 * filtered by is_my and status. is_my chooses the endpoint, the query parameter that carries
 * status, the screen an item opens and whether an audit badge is drawn. pageIndex is shared by the
 * loaders: refresh and onResume reset it to 0, getData increments it before each request and
 * failures roll it back. Page 1 replaces educationBeanList and later pages append to it, and the
 * adapter reads that same list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SafetyEducationListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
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

@SuppressLint("ValidFragment")
public class SafetyEducationChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	private SuperRecyclerView super_recycler_view;
	private String token;
	/**
	 * Holds the number of the last page requested. It is 0 before the first request after a reset.
	 */
	private int pageIndex;
	private int pageSize = 20;
	private String is_my;
	private String status;
	private View view;
	private List<SafetyEducationListBean.EducationBean> educationBeanList = new ArrayList<SafetyEducationListBean.EducationBean>();
	private DirectiveAdapter directiveAdapter;
	private SafetyEducationListBean safetyEducationListBean;
	private String project_group_id;
	private String userId;
	private String project_name;

	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; the values
	 * then come back from the arguments.
	 */
	public SafetyEducationChildFragment() {
	}

	public SafetyEducationChildFragment(String is_my, String status) {
		this.is_my = is_my;
		this.status = status;
		// Saving is_my and status in the arguments lets initView read them back even after
		// recreation, when the fields would be unset.
		Bundle args = new Bundle();
		args.putString("is_my", is_my);
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	public View initView() {
		is_my = getArguments().getString("is_my");
		status = getArguments().getString("status");
		view = createViewLoad(R.layout.fragment_qh_inspection_children, 0, R.id.super_recycler_view);
		bindViews();
		bindListener();
		initDatas();
		return view;
	}

	private void initDatas() {
		project_name = SpUtils.getInstance(context).getString("proname", "");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

		super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
		super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red,
				R.color.bg_red);
		super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
		super_recycler_view.setRefreshListener(this);
		super_recycler_view.setOnMoreListener(this);
		userId = SpUtils.getInstance(context).get("user_id", null);
	}

	private void bindViews() {
		super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
	}

	private void getData() {
		token = SpUtils.getInstance(context).get("token", null);
		String url = "";
		// "2" selects the handling endpoint; "1" and any other value fall back to the general list
		// endpoint.
		if ("1".equals(is_my)) {
			url = ConstantUtils.educations;
		} else if ("2".equals(is_my)) {
			url = ConstantUtils.IHandelEducations;
		} else {
			url = ConstantUtils.educations;
		}
		// Incremented before sending, so after a reset to 0 the request asks for page 1.
		pageIndex++;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// For "1" the status goes out as status together with an IAdd flag; for "2" it goes out as
		// condition. Any other value sends neither.
		if ("1".equals(is_my)) {
			params.addQueryStringParameter("status", status);
			params.addQueryStringParameter("IAdd", is_my);
		} else if ("2".equals(is_my)) {
			params.addQueryStringParameter("condition", status);
		}
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		HttpUtils httpUtils = new HttpUtils();
		// isFirst makes the full-screen loading state appear only for the first request.
		if (isFirst) {
			loadStart();
			isFirst = false;
		}
		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("getQHPatrolThirdLists", arg1);
						// A failed first page switches to the no-network screen; a failed later
						// page only shows a toast ("request failed, please check the network").
						if (pageIndex == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						}
						// Rolling back means the next scroll or retry asks for the same page
						// again.
						pageIndex--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								safetyEducationListBean = JsonUtils.ToGson(msg, SafetyEducationListBean.class);
								// A total of 0 shows the empty screen instead of the list.
								if (safetyEducationListBean.totalRecorder > 0) {
									loadSuccess();
									// Page 1 replaces the list and attaches a new adapter; later
									// pages append to it and notify the existing adapter.
									if (pageIndex == 1) {
										educationBeanList.clear();
										educationBeanList.addAll(safetyEducationListBean.educations);
										directiveAdapter = new DirectiveAdapter();
										super_recycler_view.setAdapter(directiveAdapter);
										super_recycler_view.setLoadingMore(false);
									} else {
										educationBeanList.addAll(safetyEducationListBean.educations);
										directiveAdapter.notifyDataSetChanged();
									}
								} else {
									loadNoData();
								}
							} else {
								if (pageIndex == 1) {
									loadNonet();
								} else {
									ToastUtils.shortgmsg(context, "请求失败" + msg);
								}
								// A response whose errcode is not "200" is treated like a network
								// failure, including the page rollback.
								pageIndex--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		addXUtilThread(httpHandler);
	}

	private void bindListener() {
		super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// A record with status "-1" opens the create screen with its id, whatever
						// is_my is.
						if ("-1".equals(educationBeanList.get(position).status)) {
							Intent intent = new Intent(context, NewSafetyEducationActivity.class);
							intent.putExtra("safety_education_id", educationBeanList.get(position).safety_education_id);
							startActivity(intent);
						} else {
							// When is_my is neither "1" nor "2", a tap on an item does nothing.
							if ("1".equals(is_my)) {
								Intent intent = new Intent(context, SafetyEducationDetailActivity.class);
								intent.putExtra("safety_education_id", educationBeanList.get(position).safety_education_id);
								startActivity(intent);
							} else if ("2".equals(is_my)) {
								Intent intent = new Intent(context, SafetyEducationDealDetailActivity.class);
								intent.putExtra("safety_education_id", educationBeanList.get(position).safety_education_id);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onLongClick(View view, int position) {
					}
				}));
	}

	@Override
	public void onRefresh() {
		// Reset so that getData requests page 1, which replaces the list.
		pageIndex = 0;
		getData();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		// Fetches more only while fewer items are loaded than totalRecorder. Example: with a total
		// of 45 and a page size of 20, 40 items still fetch page 3, and after 45 items nothing
		// more is asked for.
		super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
		if (educationBeanList.size() < safetyEducationListBean.totalRecorder) {
			getData();
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clears the list before fetching again after the no-network or empty screen.
		educationBeanList.clear();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the fragment resumes, so coming back from a detail or create
		// screen shows current data.
		pageIndex = 0;
		getData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	static class LocalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;
		public TextView tv_send_time;
		public TextView tv_status;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
			tv_status = (TextView) itemView.findViewById(R.id.tv_status);
		}
	}

	class DirectiveAdapter extends RecyclerView.Adapter<LocalViewHolder> {
		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// 子项视图
			View view = LayoutInflater.from(context).inflate(R.layout.item_safety_education, parent, false);
			// 返回视图
			return new LocalViewHolder(view);
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			SafetyEducationListBean.EducationBean educationBean = educationBeanList.get(position);
			holder.tv_name.setText(educationBean.education_name);
			// A blank education_time still shows the "education date:" label, only without a
			// value.
			if (!TextUtils.isEmpty(educationBean.education_time)) {
				holder.tv_send_time.setText("教育日期：" + TimeTools.parseTime(educationBean.education_time, TimeTools.BAR_YMD));
			}else {
				holder.tv_send_time.setText("教育日期："  );
			}

			// The badge shows only when is_my is "2" and status is "2": audit_status "1" gives red
			// "rejected" and any other value gives blue "passed".
			if ("2".equals(is_my)) {
				if ("2".equals(status)) {
					holder.tv_status.setVisibility(View.VISIBLE);
					if ("1".equals(educationBean.audit_status)) {
						holder.tv_status.setText("驳回");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_red));
					} else {
						holder.tv_status.setText("通过");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_blue));
					}
				} else {
					// Visibility is set on every bind because recycled holders may still carry a
					// badge from an earlier row.
					holder.tv_status.setVisibility(View.GONE);
				}
			} else {
				holder.tv_status.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return educationBeanList.size();
		}
	}

}
