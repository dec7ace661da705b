/*
 * Lets the user pick a company for the current project group and returns its id and name to the
 * caller as an OK result. On a successful load the list holds the unit saved in SpUtils under
 * "unit_id" and "unit_name" as its first row, followed by the kind-3 units from the GET request.
 * initDatas must run before getData, since it fills project_group_id and the saved unit that
 * onSuccess reads. Tapping any row, the first one included, ends the screen with that row's
 * values.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamandgroupSelectFenbaoUnitListActivity extends BaseActivity {
	private ListView lv;
	private String project_group_id;
	/**
	 * Read from SpUtils with "" when unset; they become the first row of unitList.
	 */
	private String unit_id,unit_name;
	/**
	 * Shared by the adapter and the click listener, so a row position is also an index into this
	 * list.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> unitList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// The request depends on project_group_id, unit_id and unit_name, all set by initDatas
		// just above.
		getData();
	}

	private void fetchIntent() {
		getIntent();
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		unit_id = SpUtils.getInstance(context).getString("unit_id", "");
		unit_name = SpUtils.getInstance(context).getString("unit_name", "");
		setBaseTitle("选择公司");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the saved unit, so picking it returns the same id and name that
				// initDatas read.
				GetUsersOfProjectGroupByUnit.Unit unit = unitList.get(position);

				Intent intent = new Intent();
				// Concatenating with "" yields a String extra; a null id would become the text
				// "null".
				intent.putExtra("unit_id", "" + unit.unit_id);
				intent.putExtra("unit_name", unit.name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKinds", "3");//单位类型：2抽查，3施工，多个用英文逗号分隔，例unitKinds=2,3
		params.addQueryStringParameter("with_user", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new
				RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						UtilLog.e("tag", "网络请求失败" + exception + "--;r" + errorMsg);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading state ends before parsing; a JSON failure only prints the
						// stack trace and leaves no list on screen.
						loadSuccess();
						UtilLog.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// Clearing first keeps a reload from stacking a second copy of the
								// saved unit and earlier server results.
								unitList.clear();
								// For example, a saved unit S and server units A and B give the
								// rows S, A, B, and tapping row 1 returns A.
								GetUsersOfProjectGroupByUnit.Unit currentUnit = new GetUsersOfProjectGroupByUnit.Unit();
								currentUnit.name = unit_name;
								currentUnit.unit_id = unit_id;
								unitList.add(currentUnit);

								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
								// When the server list is null or empty, unitList holds only the
								// saved unit, yet the adapter gets null and the no-data state is
								// shown.
								if (Util.isListNotNull(getUsersOfProjectGroupByUnit.units)) {
									unitList.addAll(getUsersOfProjectGroupByUnit.units);
									lv.setAdapter(new MyAdapter(context, unitList));
								} else {
									lv.setAdapter(new MyAdapter(context, null));
									loadNoData();
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
								// A non-200 errcode shows msg as a toast and reuses the no-network
								// state, so onReloadClick can retry.
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Repeats the request; the clear in onSuccess keeps the rows from doubling.
		getData();
	}

	class MyAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit> {

		public MyAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The holder is kept in the row's tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.base_item_tv, null);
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
