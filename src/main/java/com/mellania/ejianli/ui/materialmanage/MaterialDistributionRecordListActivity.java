/*
 * Fetches and lists the material records of one user with a single GET request, driven by the
 * material_id, type and user_id intent extras. The reply is JSON with errcode and msg, where msg
 * is itself JSON and is parsed into RequestResult; its record_list feeds MyAdapter.
 * Pull-to-refresh is off, so data loads once in onCreate and again only through onReloadClick. The
 * loading-state calls inherited from BaseActivity (loadStart, loadSuccess, loadNoData, loadNonet)
 * mark each step of the request.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物资分配记录列表页面
 */
public class MaterialDistributionRecordListActivity extends BaseActivity {

	/** 界面View */
	private PullToRefreshListView ptr_lv;

	private String material_id;// 物资id
	private String type;// 记录类型，1为使用，2为归还
	private String user_id;
	private String project_group_id;// 项目组id

	/**
	 * Read from preferences with "" as the default; the adapter compares it with each record's
	 * receive_user_id to choose the wording for transfer rows.
	 */
	private String currentUserId;// 当前用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_ptrlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	/** 获取intent信息 */
	private void fetchIntent() {
		Intent intent = getIntent();
		material_id = intent.getStringExtra("material_id");
		type = intent.getStringExtra("type");
		user_id = intent.getStringExtra("user_id");
		project_group_id = intent.getStringExtra("project_group_id");
	}

	/** 初始化view */
	private void bindViews() {
		ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
	}

	/** 初始化数据 */
	private void initDatas() {
		currentUserId = SpUtils.getInstance(context).getString("user_id", "");
		if ("1".equals(type)) {
			setBaseTitle("使用记录");
		} else {
			setBaseTitle("归还记录");
		}
		ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	/** 绑定监听事件 */
	private void bindListeners() {

	}

	/** 获取数据 */
	private void getDatas() {
		// The stored token is sent unchanged as the Authorization header, and the default is null
		// when none is saved.
		String token = SpUtils.getInstance(context).get("token", null);

		loadStart();
		HttpUtils utils = new HttpUtils();
		// A cache expiry of 0 stops xUtils from answering a repeated GET from its response cache,
		// so a reload always hits the server.
		utils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The project group sent in the query comes from shared preferences under
		// "project_group_id".
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id",project_group_id);
		params.addQueryStringParameter("material_id", material_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("user_id", user_id);
		HttpHandler handler = utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMatManRecordByUser, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure shows the retry state and a toast, and the user can
						// then trigger onReloadClick.
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// loadSuccess runs only after both errcode and msg have been read from
							// the reply.
							loadSuccess();
							UtilLog.e("tag", msg);

							// errcode arrives as a string and is compared as an integer, so "200"
							// counts as success.
							if (Integer.parseInt(errcode) == 200) {
								// msg holds a nested JSON document with the same shape as
								// RequestResult.
								RequestResult result = JsonUtils.ToGson(msg, MaterialDistributionRecordListActivity.RequestResult.class);
								MyAdapter myAdapter = new MyAdapter(context, result.record_list);
								ptr_lv.setAdapter(myAdapter);
								// The adapter is set even when the list is empty or null; the
								// no-data view is then shown over it.
								if (!Util.isListNotNull(result.record_list)) {
									loadNoData();
								}
							} else {
								// Any other errcode reuses the retry state and shows the server's
								// msg as a toast.
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							// A malformed reply is only printed.
							e.printStackTrace();
						}
					}

				});
		addXUtilThread(handler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Sends the same request again with the same intent values.
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<RequestResult.Record> {

		public MyAdapter(Context context, List<RequestResult.Record> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
			// run once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_material_distribution_record_list, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RequestResult.Record record = list.get(position);
			// 1为领取，2为分配转移，其余按归还显示
			if (record.option_type == 1) {
				// 领取
				viewHolder.tv_content.setText("从管理员处领取 [" + record.amount + "] " + record.measuring);
				// Pickup from the administrator: an amount of "5" with measuring "kg" reads
				// "从管理员处领取 [5] kg" on a green tag.
				viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_green));
				viewHolder.tv_state.setText("领取");

			} else if (record.option_type == 2) {
				viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_orange));
				// 如果我是领取人
				if (currentUserId.equals(record.receive_user_id)) {
					viewHolder.tv_content.setText(record.insert_user_name + "给了[" + record.amount + "] " + record.measuring);

				} else {
					viewHolder.tv_content.setText("转移给" + record.receive_user_name + "[" + record.amount + "] " + record.measuring);
				}
			} else {
				// Every option_type other than 1 and 2 is shown as a return to the storekeeper on
				// a blue tag.
				viewHolder.tv_state.setBackgroundColor(getResources().getColor(R.color.bg_blue));
				viewHolder.tv_state.setText("归还");
				viewHolder.tv_content.setText("归还给库管员 [" + record.amount + "] " + record.measuring);
			}

			// The time line is hidden when receive_time is null or empty.
			if (!StringUtil.isNullOrEmpty(record.receive_time)) {
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText("时间: " + TimeTools.parseTimeYMDHM(record.receive_time));
			} else {
				viewHolder.tv_time.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {

			private TextView tv_content;

			private TextView tv_state;

			private TextView tv_time;

		}
	}

	/**
	 * Mirrors the nested msg JSON; field names must match the JSON keys for JsonUtils.ToGson to
	 * fill them.
	 */
	class RequestResult implements Serializable {

		public List<Record> record_list;

		class Record implements Serializable {

			public String receive_time; // 领取时间
			public String insert_time;// 插入时间
			public String amount; // 转移数量
			public String transfer_id; // 转移表id
			public String measuring; // 计量单位
			public String insert_user_name; // 操作人姓名
			public String receive_user_name; // 领取人
			public String insert_user_id; // 操作人id
			public String receive_user_id; // 领取人id
			/**
			 * Selects the row wording and colour in MyAdapter.getItemView.
			 */
			public int option_type; // 1为领取，2为分配转移
			public int status; // 记录状态

		}
	}

}
