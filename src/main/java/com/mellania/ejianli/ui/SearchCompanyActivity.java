/*
 * Searches companies by keyword page by page and opens a personnel list for the tapped company.
 * The button resets pageIndex to 1 and calls getDatas; pulling up from the end increments
 * pageIndex and calls getDatas again with the current text. getDatas GETs findUnits with
 * pageIndex, pageSize and key, replaces the list and adapter on page 1 or appends on later pages,
 * and turns off pulling once pageIndex reaches totalPage. pageIndex, list, adapter and totalPage
 * are shared between the listeners and the callbacks, and a failed later page steps pageIndex
 * back.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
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

public class SearchCompanyActivity extends BaseActivity {

	private Button bt;
	private EditText et;
	private PullToRefreshListView ptr_lv;
	/**
	 * 1-based page number sent with each request; pageIndex == 1 is what marks a fresh search in
	 * getDatas and its callbacks.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private MyAdapter adapter;
	private Dialog dialog;
	/**
	 * Replaced by the page-1 results and appended to on later pages; the item click reads units
	 * from it.
	 */
	private List<RequestResult.Unit> list;
	/**
	 * Set from each successful response; once pageIndex >= totalPage, pull-up is disabled.
	 */
	private int totalPage = 0;
	private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_search_company);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		et = (EditText) findViewById(R.id.et);
		bt = (Button) findViewById(R.id.bt);
		ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

	}

	private void initDatas() {

		setBaseTitle("搜索公司");
		// Only pull-up from the end is enabled, since the pull-down callback does nothing.
		ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Created once and reused as the progress dialog for every page-1 load.
		dialog = Util.createProgressDialog(context, "...");
	}

	private void bindListeners() {
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search restarts at page 1, so getDatas replaces the old results instead of
				// appending.
				pageIndex = 1;
				getDatas(et.getText().toString().trim());
			}
		});

		ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The offset of one accounts for the header view that PullToRefreshListView places
				// above the items, so the row at position 1 is list index 0.
				RequestResult.Unit unit = list.get(position - 1);
				// Saves the unit id to SpUtils under connection_unit_id, while the company name
				// goes as an intent extra.
				SpUtils.getInstance(context).save("connection_unit_id", unit.unit_id + "");
				Intent intent = new Intent(context, CompanyPersonnelListView.class);
				intent.putExtra("company_name", unit.name);
				context.startActivity(intent);

			}
		});

		ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				getDatas(et.getText().toString().trim());

			}
		});
	}

	private void getDatas(String key) {
		// Page 1 hides the no-data text, shows the dialog and re-enables pull-up, which an earlier
		// search may have disabled.
		if (pageIndex == 1) {
			tv_nodata.setVisibility(View.GONE);
			Util.showDialog(dialog,context);
			ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<>();
		// 获取登陆成功后的——token
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		try {
			// An empty map is serialized, so the body is "{}"; the search terms travel as query
			// parameters below.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = ConstantUtils.findUnits;
		// Cache expiry 0 makes each page fetch from the server rather than reuse a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("key", key);

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On page 1 the dialog is closed. On later pages pageIndex is stepped back, so the
				// next pull asks for the failed page again: a failed pull for page 3 leaves
				// pageIndex at 2, and the next pull requests 3.
				if (pageIndex == 1) {
					dialog.dismiss();
					ToastUtils.shortgmsg(context, getString(R.string.net_error));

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
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						RequestResult requestResult = JsonUtils.ToGson(msg, RequestResult.class);
						totalPage = requestResult.totalPage;

						if (pageIndex == 1) {
							dialog.dismiss();

							list = requestResult.units;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);
							// When Util.isListNotNull reports the result list as absent or empty,
							// the no-data text is shown in place of rows.
							if (!Util.isListNotNull(list)) {
								tv_nodata.setVisibility(View.VISIBLE);
							}

						} else {
							list.addAll(requestResult.units);
							adapter.notifyDataSetChanged();

						}

						ptr_lv.onRefreshComplete();

						// Example: with totalPage 3, pull-up is disabled after page 3 loads; with
						// totalPage 0 or 1 it is disabled right after the first page.
						if (pageIndex >= totalPage) {
							ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					} else {

						// A page-1 error closes the dialog and also calls loadNonet; a later-page
						// error only steps pageIndex back, like a network failure.
						if (pageIndex == 1) {
							dialog.dismiss();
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

		addXUtilThread(httpHandler);

	}

	/**
	 * Shape of the msg JSON read by JsonUtils.ToGson; only totalPage and units are used here.
	 */
	class RequestResult implements Serializable {
		public int curPage;
		public int totalPage;
		public int totalRecorder;

		public List<Unit> units;

		public class Unit implements Serializable {
			public String unit_id;
			public String is_department;
			public String name;

		}
	}

	class MyAdapter extends BaseListAdapter<RequestResult.Unit> {

		public MyAdapter(Context context, List<RequestResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder from the tag, inflating base_item_tv only
			// when convertView is null; each row shows just the unit name.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position).name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}
}
