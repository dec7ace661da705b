/*
 * Shows a paged list of material distribution records fetched from the server, filtered by a
 * status and an optional project group taken from the fragment arguments. initView builds the
 * list, then getData sends a GET request with the page index and size. Its callback replaces the
 * list and adapter on page 1 and appends to them on later pages. pageIndex is the shared state:
 * onRefresh and onRefreshFragment reset it to 1, onLoadMore increments it before fetching, and a
 * failed later page rolls it back. Tapping a row opens the detail screen with that row's ids and
 * the current status, and the status also picks which timestamp each row shows.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.materialmanage.MaterialOrderDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WuliaoGongyingshagnManageFragment extends BaseFragment implements XListView.IXListViewListener,
		OnFragmentRefreshListener {
	private View view;
	private XListView xlv;
	/**
	 * One-based page number; page 1 means a first load or refresh, which replaces the list instead
	 * of appending to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Copied from each successful response and compared with pageIndex to decide when load-more
	 * stops.
	 */
	private int totalPage = 0;
	/**
	 * Shared with the adapter, so later pages are appended into this same list before
	 * notifyDataSetChanged.
	 */
	private List<RequstResult.Wuliao> list;
	private MyAdapter adapter;
	/**
	 * Sent as a query parameter and reused by the adapter and click handler.
	 */
	private String status;
	private String project_group_id;
	/**
	 * Becomes true only at the end of initView, so onRefreshFragment does nothing before the views
	 * exist.
	 */
	private boolean isInitView = false;

	@Override
	public View initView() {
		this.view = createViewLoad(R.layout.base_xlistview, 0, R.id.rl_content);
		// fetchIntent must run before getData, which reads status and project_group_id; bindViews
		// must run before the steps that use xlv.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
		isInitView = true;
		return view;
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		status = bundle.getString("status");
		project_group_id = bundle.getString("project_group_id");
	}

	private void initDatas() {
		// Pull-to-refresh stays off; load-more starts on and is turned off once the last page
		// arrives.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
	}

	/**
	 * Gson target for the "msg" payload; only totalPage and distributionList are read.
	 */
	private class RequstResult implements Serializable {
		private int totalRecorder;
		private int totalPage;
		private int curPage;
		private List<Wuliao> distributionList;

		private class Wuliao implements Serializable {
			private String distribution_id;
			public String return_id;
			private String project_group_name;
			private String refuse_time;
			private String insert_time;
			private String insert_user_name;
			private String received_time;
			public String return_time;
			private String insert_unit_name;
			public String return_finish_time;
			public String send_time;
		}
	}

	private void bindListeners() {
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing list, so position 1
				// maps to index 0.
				RequstResult.Wuliao wuliao = list.get(position - 1);
				Intent intent = new Intent(context, MaterialOrderDetailsActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("return_id", wuliao.return_id);
				intent.putExtra("distribution_id", wuliao.distribution_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindViews() {
		xlv = (XListView) view.findViewById(R.id.xlv_base);
	}

	// 重新加载
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * 请求服务器数据
	 */
	private void getData() {
		// Only page 1 shows the full-screen loading state; later pages use the list footer.
		if (this.pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		// A cache expiry of zero makes each call go to the server.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		Gson gson = new Gson();
		try {
			// The map is never filled, so the body is the JSON text {}.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = ConstantUtils.getMatManDistributionList;
		if (!StringUtil.isNullOrEmpty(project_group_id)) {
			params.addQueryStringParameter("project_group_id", project_group_id);
		}
		params.addQueryStringParameter("status", status + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a later page, pageIndex is stepped back so the next load-more asks for the
				// same page again. For example, a failure on page 3 sets pageIndex to 2, and the
				// next pull requests page 3.
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (pageIndex == 1) {
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlv.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tag", arg0.result.toString());
				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject json = new JSONObject(arg0.result);
					// errcode "200" means success; msg then holds the payload as a JSON string
					// that is parsed again, and otherwise msg is shown as the error text.
					String errorCode = json.getString("errcode");
					String result = json.getString("msg");
					if (errorCode.equals("200")) {
						RequstResult requstResult = JsonUtils.ToGson(result, RequstResult.class);
						totalPage = requstResult.totalPage;
						// Page 1 builds a new adapter over the fresh list and shows the no-data
						// state if that list is empty.
						if (pageIndex == 1) {
							loadSuccess();
							xlv.setPullLoadEnable(true);
							list = requstResult.distributionList;
							adapter = new MyAdapter(context, list);
							xlv.setAdapter(adapter);
							if (!Util.isListNotNull(list)) {
								loadNoData();
							}
						} else {
							list.addAll(requstResult.distributionList);
							adapter.notifyDataSetChanged();
						}
						// With totalPage 3, loading page 3 disables load-more. A totalPage of 0
						// also disables it after page 1.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context, result);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, result);
							xlv.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		addXUtilThread(httpHandler);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the list rather than extend it.
		pageIndex = 1;
		getData();

	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Incremented before the request; the callbacks undo it if that page fails.
		pageIndex++;
		getData();
		Log.e("tag", "加载更多正在进行");
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		if (isInitView == true) {
			// Same reset as onRefresh, but only once initView has run.
			pageIndex = 1;
			getData();
		}
	}

	private class MyAdapter extends BaseListAdapter<RequstResult.Wuliao> {

		public MyAdapter(Context context, List<RequstResult.Wuliao> list) {
			super(context, list);
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_time;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates once and caches both text views in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_wuliao_manage_gongyingshang, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Indexes list directly, without the offset used by the click handler.
			RequstResult.Wuliao wuliao = list.get(position);
			viewHolder.tv_name.setText(wuliao.project_group_name);
			// Status "1" to "5" selects the insert, send, received, return or return-finish time;
			// any other value leaves tv_time as it was.
			if ("1".equals(status)) {
				viewHolder.tv_time.setText("创建时间: " + TimeTools.parseTimeYmd(wuliao.insert_time));
			} else if ("2".equals(status)) {
				viewHolder.tv_time.setText("发送时间: " + TimeTools.parseTimeYmd(wuliao.send_time));
			} else if ("3".equals(status)) {
				viewHolder.tv_time.setText("交接时间: " + TimeTools.parseTimeYmd(wuliao.received_time));
			} else if ("4".equals(status)) {
				viewHolder.tv_time.setText("申请时间: " + TimeTools.parseTimeYmd(wuliao.return_time));
			} else if ("5".equals(status)) {
				viewHolder.tv_time
						.setText("退货完成时间: " + TimeTools.parseTimeYmd(wuliao.return_finish_time));
			}

			return convertView;
		}

	}
}
