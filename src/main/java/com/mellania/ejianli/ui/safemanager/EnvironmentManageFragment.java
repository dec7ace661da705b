/*
 * Shows one hazard type's environmental-factor records for one unit as a paged list, fetched with
 * HTTP GET and opened in EnvironmentDetailActivity when a row is tapped. initData hides the
 * project bar and requests page 1. The pull-to-refresh, load-more and refresh(unit_id) paths all
 * set pageIndex and then call getData. The response callbacks then replace or extend manageList,
 * drive SafeHazardAdapter, and switch the base fragment's loading, no-network and no-data states.
 * Failed requests for later pages step pageIndex back so the same page is asked for again.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.SafeHazardListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境因素Fragment
 *
 */
@SuppressLint("ValidFragment")
public class EnvironmentManageFragment extends BaseFragment implements XListView.IXListViewListener {

	View view;

	private XListView xlist_view;
	private RelativeLayout rl_project;
	private TextView tv_name;
	/**
	 * pageIndex is the 1-based page most recently requested. totalPage is 0 until the first
	 * successful response sets it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;


	/**
	 * Backs SafeHazardAdapter: the page-1 response replaces it and later pages append to it.
	 */
	private List<SafeHazardListBean.ManagerBean> manageList = new ArrayList<>();

	private SafeHazardAdapter safeHazardAdapter;
	private String hazards_type;
	/**
	 * Sent as a query parameter on every request; refresh(unit_id) swaps it in place.
	 */
	private String be_view_unit_id;

	public EnvironmentManageFragment(String hazards_type, String be_view_unit_id) {
		this.hazards_type = hazards_type;
		this.be_view_unit_id = be_view_unit_id;
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_announce, R.id.rl_project, R.id.xlv_base);

		bindViews();
		bindListener();
		return view;
	}


	@Override
	public void initData() {
		super.initData();
		// The project bar stays hidden, so this screen only ever shows the list.
		rl_project.setVisibility(View.GONE);
		getData();
	}

	private void bindViews() {
		xlist_view = (XListView) view.findViewById(R.id.xlv_base);

		rl_project = (RelativeLayout) view.findViewById(R.id.rl_project);
		tv_name = (TextView) view.findViewById(R.id.tv_name);

	}

	private void bindListener() {
		xlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Position 0 opens nothing, and list positions are one ahead of manageList, so
				// tapping position 1 opens manageList[0].
				if (position >= 1) {

					Intent intent = new Intent(context, EnvironmentDetailActivity.class);
					intent.putExtra("hazards_manage_id", manageList.get(position - 1).hazards_manage_id);
					startActivity(intent);

				}
			}
		});
		// This fragment receives onRefresh and onLoadMore, and both pulls start enabled; getData
		// turns load-more off once the last page arrives.
		xlist_view.setXListViewListener(this);
		xlist_view.setPullRefreshEnable(true);
		xlist_view.setPullLoadEnable(true);
	}

	private void getData() {
		// The full-screen loading state appears only for the very first page-1 request. Later
		// refreshes rely on the list's own pull indicator.
		if (pageIndex == 1 && isFirst) {
			isFirst = false;
			loadStart();
		}

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		// The token comes from SpUtils and is sent as-is; it is null when nothing is stored under
		// "token".
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("hazards_type", hazards_type);
		params.addQueryStringParameter("be_view_unit_id", be_view_unit_id + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getEnhazardsManageLists, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A first-page failure swaps the whole screen to the no-network state. A
				// later-page failure leaves the loaded rows in place.
				if (pageIndex == 1) {
					loadNonet();
					Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
				} else {
					// Undoes the increment from onLoadMore; failing at page 3 leaves pageIndex at
					// 2, so the next pull asks for page 3 again.
					pageIndex--;
					Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
					xlist_view.stopLoadMore();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The body is an envelope: errcode is a numeric string and msg is itself JSON,
					// which Gson maps to SafeHazardListBean.
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", arg0.result);
					if (Integer.parseInt(str) == 200) {
						Gson gson = new Gson();
						SafeHazardListBean safeHazardListBean = gson.fromJson(msg, SafeHazardListBean.class);
						totalPage = safeHazardListBean.totalPage;

						if (pageIndex == 1) {

							if (safeHazardListBean.manageLists != null && safeHazardListBean.manageLists.size() > 0) {
								// Page 1 replaces the list reference and builds a new adapter, so
								// rows from an earlier unit or refresh are dropped.
								manageList = safeHazardListBean.manageLists;

								safeHazardAdapter = new SafeHazardAdapter();
								xlist_view.setAdapter(safeHazardAdapter);
								loadSuccess();
								xlist_view.stopRefresh();
							} else {
								loadNoData();
							}

						} else {
							// Later pages append to the list that page 1 installed and tell the
							// existing adapter to redraw.
							manageList.addAll(safeHazardListBean.manageLists);
							safeHazardAdapter.notifyDataSetChanged();
						}

						xlist_view.stopLoadMore();

						// Example: if totalPage is 3, the response for pageIndex 3 disables
						// load-more. A totalPage of 0 or 1 disables it on the first page.
						if (pageIndex >= totalPage) {
							xlist_view.setPullLoadFinish();
							xlist_view.setPullLoadEnable(false);
						}

					} else {
						if (pageIndex == 1) {
							loadNonet();
						} else {
							// A non-200 errcode on a later page is handled like a network failure,
							// but the toast shows the server's msg.
							pageIndex--;
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							xlist_view.stopLoadMore();
						}

					}

				} catch (JSONException e) {
					// A malformed body is only logged, so the view keeps whatever state it had
					// before the request.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Re-enables load-more, because reaching the last page may have turned it off.
		xlist_view.setPullLoadEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		// Increments before the request; both failure paths decrement it again.
		pageIndex++;
		getData();
	}

	class SafeHazardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return manageList.size();
		}

		@Override
		public Object getItem(int i) {
			return manageList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each inflated row keeps a ViewHolder in its tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_safe_hazard, null);
				holder = new ViewHolder();
				holder.iv_status = (ImageView) convertView
						.findViewById(R.id.iv_status);
				holder.tv_comment_status = (TextView) convertView
						.findViewById(R.id.tv_comment_status);

				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SafeHazardListBean.ManagerBean managerBean = manageList.get(position);

			// Hazard type "1" shows the identification icon; any other value, including null,
			// shows the evaluate icon.
			if ("1".equals(managerBean.hazards_type)) {
				holder.iv_status.setBackgroundResource(R.drawable.identification_icon);
			} else {
				holder.iv_status.setBackgroundResource(R.drawable.evaluate_icon);
			}

			if (!TextUtils.isEmpty(managerBean.insert_time)) {
				holder.tv_time
						.setText(TimeTools.parseTime(
								managerBean.insert_time,
								TimeTools.ZI_YMD));
			} else {
				// Clears the time text so a recycled row does not keep the previous item's date.
				holder.tv_time
						.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_status;
			TextView tv_comment_status;
			TextView tv_time;
		}
	}

	/**
	 * Reloads from page 1 for another unit; isFirst is already false, so no full-screen loading
	 * state is shown.
	 */
	public void refresh(String unit_id) {
		pageIndex = 1;
		be_view_unit_id = unit_id;
		xlist_view.setPullLoadEnable(true);
		getData();
	}
}
