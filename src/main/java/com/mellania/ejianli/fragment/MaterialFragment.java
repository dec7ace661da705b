/*
 * Shows a paged list of warehouse material records for the "type" argument, fetched over HTTP with
 * the saved token and project group, and adds later pages as the user pulls up from the end of the
 * list. initView builds the view, reads the argument, wires the listeners, then starts the first
 * request. pageIndex, totalPage, list and adapter are shared between getDatas, its callback and
 * the listeners. A page-1 response replaces list and adapter, later pages append to that same
 * list, and onReloadClick or onRefreshFragment go back to page 1. Tapping a row opens the detail
 * screen with that record's id.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.materialmanage.MyMaterialDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 我的仓库物料列表
 *
 */
public class MaterialFragment extends BaseFragment implements OnFragmentRefreshListener {
	private PullToRefreshListView ptr_lv;
	private View view;
	public String type;
	private BaseListAdapter adapter;
	/**
	 * Holds the rows of every page loaded so far; the first page replaces it, later pages grow it,
	 * and the click listener reads it.
	 */
	private List<RequstResult.Material> list;

	/**
	 * 1-based page number of the request in flight or last loaded; a failed later page rolls it
	 * back by one so the next pull asks for the same page again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Page count reported by the server; once pageIndex reaches it, pulling is turned off.
	 */
	private int totalPage = 0;

	@Override
	public View initView() {
		// Order matters below: the argument must be read and the list view found before the first
		// request, since getDatas sends type and updates ptr_lv.
		view = createViewLoad(R.layout.base_ptrlistview, 0, R.id.rl_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

		getDatas();
		return view;
	}

	private void fetchIntent() {
		Bundle arguments = getArguments();
		type = arguments.getString("type");
	}



	private void bindViews() {
		ptr_lv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
		ptr_lv.setDividerPadding(Util.dip2px(context, 10));
	}

	private void initDatas() {
		ptr_lv.setMode(Mode.PULL_FROM_END);
	}

	private void bindListeners() {
		ptr_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions here are one ahead of the data rows, so position 1 is list index
				// 0.
				RequstResult.Material material = list.get(position - 1);
				Intent intent = new Intent(context, MyMaterialDetailsActivity.class);
				intent.putExtra("myhouse_material_id",""+material.myhouse_material_id);
				startActivity(intent);
			}
		});

		ptr_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances first so getDatas requests the next page; onFailure or a non-200
				// errcode undoes this.
				pageIndex++;
				getDatas();
			}
		});
	}

	private void getDatas() {
		// Only the first page shows the full loading state and turns pull-up back on, which a
		// previous last page may have disabled.
		if (pageIndex == 1) {
			loadStart();
			ptr_lv.setMode(Mode.PULL_FROM_END);
		}
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		Map<String, String> hasMap = new HashMap<String, String>();

		// The token is read from saved preferences on each call and sent unchanged as the
		// Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		// 添加到请求头
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		try {
			StringEntity entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 获取缓存的project_group_id
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");


		//请求的url
		String url = ConstantUtils.getMatManMyhouseList;
		// 不使用缓存
		httpUtils.configCurrentHttpCacheExpiry(0);

		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// pageIndex and pageSize go out as text, e.g. page 2 with size 10.
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure switches to the no-network view with its reload action; a
				// later page only toasts, stops the spinner and keeps the rows already shown.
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());

				try {
					JSONObject jo = new JSONObject(responseInfo.result);

					String errcode = jo.getString("errcode");
					String msg = jo.getString("msg");
					// The server reports success as the string "200" in errcode; msg then holds
					// the page payload as JSON text, and otherwise holds the text shown to the
					// user.
					if (errcode.equals("200")) {
						RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						totalPage = requstResult.totalPage;
						if(pageIndex == 1) {
							loadSuccess();
							list = requstResult.myhouseList;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);

							// An empty or absent first page switches to the no-data view.
							if(!Util.isListNotNull(list)){
								loadNoData();
							}
						}
						else{
							list.addAll(requstResult.myhouseList);
							adapter.notifyDataSetChanged();
						}
						ptr_lv.onRefreshComplete();
						// Example: with totalPage 3, pulls fetch pages 2 and 3 and the page-3
						// response disables pulling; with totalPage 0 or 1, the first page
						// disables it at once.
						if(pageIndex >= totalPage){
							ptr_lv.setMode(Mode.DISABLED);
						}

					} else {
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context,msg);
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

	/**
	 * 出错时重新加载点击
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// Forces a fresh first page, replacing list and adapter on success.
		pageIndex = 1;
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<RequstResult.Material> {
		public MyAdapter(Context context, List<RequstResult.Material> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through the tagged holder, so each branch below
			// must set both colour and background to avoid carrying over another row's look.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_material_fragment, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A residue count that parses to 0 draws the row gray, any other count draws it black;
			// the text joins name, model, count and unit, e.g. Pipe, DN20, 5, m gives "Pipe[DN20]
			// [5] m".
			RequstResult.Material material = list.get(position);

			// 存货为0
			if (Util.parseInt(material.residue_count) == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_gray));
				viewHolder.ll_parent.setBackgroundResource(R.drawable.base_shape5_gray_border);
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
				viewHolder.ll_parent.setBackgroundResource(R.drawable.base_shape5_black_border);
			}
			//（名称、规格，存货、单位）
			viewHolder.tv.setText(material.material_name + "[" + material.material_model + "] ["
					+ material.residue_count + "] " + material.measuring);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
			LinearLayout ll_parent;
		}
	}

	/**
	 * Gson target for the msg payload; field names must match the JSON keys.
	 */
	static class RequstResult implements Serializable {

		public int totalPage;
		public int curPage;
		public int totalRecorder;
		public List<Material> myhouseList;//我的仓库列表

		static class  Material implements Serializable{

			// residue_count:剩余库存
			public String material_name;
			public String total_count;
			public int type;
			public String material_model;
			public String myhouse_material_id;
			public String myhouse_id;
			public String material_type;
			public String measuring;
			public String material_id;
			public String residue_count;
		}

	}



}
