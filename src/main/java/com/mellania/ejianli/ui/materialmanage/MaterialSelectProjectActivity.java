/*
 * Shows a paged list of project groups fetched from the server and lets the user pick one,
 * returning its id and name to the calling activity as the result. getDatas sends a GET with the
 * stored token and the current pageIndex. Its callback either replaces the list (page 1) or
 * appends to it (later pages). Pulling up from the end increments pageIndex and fetches again, and
 * a failed later page rolls the index back. Tapping a row sets RESULT_OK with two extras and
 * finishes.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectMsg;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择接收方
 */
public class MaterialSelectProjectActivity extends BaseActivity {

	private PullToRefreshListView ptr_lv;
	/**
	 * One-based page counter. Page 1 means a first load or a reload; it is raised before loading
	 * more and lowered again when that load fails, so the next pull asks for the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count reported by the server; once pageIndex reaches it, pull-up loading is switched
	 * off.
	 */
	private int totalPage = 0;
	private MyAdapter adapter;
	/**
	 * Shared by the adapter and the click handler: page 1 assigns a new list, while later pages
	 * add into this same object so notifyDataSetChanged shows them.
	 */
	private List<InProjectGroups> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners and mode are set, since both use ptr_lv; the first
		// fetch runs last.
		setViewTitleAndLoad(R.layout.base_ptrlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		// 暂无使用
	}

	private void bindViews() {
		ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);

	}

	private void initDatas() {
		// Only pull-from-end is used, for loading more; pull-down refresh is left empty.
		ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		setBaseTitle("选择接收方");
	}

	private void bindListeners() {
		// 加载更多
		ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新 不需要

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				pageIndex++;
				getDatas();
			}
		});

		ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The clicked position is one ahead of the data index, so tapping the first group
				// (position 1) reads index 0.
				InProjectGroups project = list.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("received_project_group_id", "" + project.project_group_id);
				intent.putExtra("received_project_group_name", "" + project.name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 *  获取数据
	 */
	private void getDatas() {
		// A page-1 load shows the loading state and restores pull-up mode, which an earlier load
		// may have disabled on its last page.
		if (pageIndex == 1) {
			loadStart();
			ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).get("token",
				null);

		// The token saved in SpUtils is sent as the Authorization header.
		params.addHeader("Authorization", token);
		Gson gson = new Gson();

		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SpUtils.getInstance(context).getString("project_group_id", "");
		String url = ConstantUtils.inProjectUrl;
		// A cache expiry of 0 makes each page request reach the server instead of reusing an
		// earlier GET response.
		utils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("status", "1");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// A page-1 failure shows the no-network view; a later page only steps the index
				// back and stops the refresh indicator.
				if (pageIndex == 1) {
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					ptr_lv.onRefreshComplete();

				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				try {
					JSONObject object = new JSONObject(arg0.result
							.toString());
					// The response has errcode and msg; on "200" msg holds the JSON parsed into
					// InProjectMsg.
					String str = object.getString("errcode");
					String msg = object.getString("msg");
					if (str.equals("200")) {

						InProjectMsg projectInfor = JsonUtils.ToGson(
								msg, InProjectMsg.class);
						totalPage = projectInfor.totalPage;
						// With totalPage 3, page 1 replaces the list, page 2 appends, and page 3
						// appends and then disables pull-up because 3 >= 3.
						if (pageIndex == 1) {
							loadSuccess();
							list = projectInfor.groups;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);
							// An empty first page switches to the no-data view.
							if(!Util.isListNotNull(list)){
								loadNoData();
							}

						} else {
							list.addAll(projectInfor.groups);
							adapter.notifyDataSetChanged();
						}
						ptr_lv.onRefreshComplete();
						if(pageIndex >= totalPage){
							ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context, msg);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
						ptr_lv.onRefreshComplete();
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
		// A reload is offered only after a page-1 failure, so this repeats the request for page 1.
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<InProjectGroups> {

		public MyAdapter(Context context, List<InProjectGroups> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				// Rows are inflated once and reused through the ViewHolder stored in the view's
				// tag.
				view = inflater.inflate(R.layout.base_item_tv, null);
				holder = new ViewHolder();
				holder.tv = (TextView) view.findViewById(R.id.tv_base_item_tv);
				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}

			// Each row shows only the group's name.
			holder.tv.setText(list.get(position).name);

			return view;
		}

		class ViewHolder {
			TextView tv;
		}
	}


}
