/*
 * Lists the companies of unit kinds 2 and 3 in the current project group, fetched by a GET
 * request, and uses the "isBack" intent extra to pick what a tap does. With "isBack" true the
 * tapped unit's id and name go back to the caller as an OK result; otherwise they are passed to
 * TeamAndGroupJiafangGroupListActivity, which is started in its place. onCreate reads the intent,
 * binds the list and its listener, loads project_group_id from SpUtils and only then requests the
 * data. In both cases the tapped unit is also handed to Util.saveBanzuSelectShigongUnit.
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

public class TeamandgroupJiafangSelectShigongUnitListActivity extends BaseActivity {
	private ListView lv;
	private String project_group_id;
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
	private boolean isBack = false;//是否是返回选择的公司名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// Order matters: fetchIntent sets isBack before any tap can read it, and bindViews must
		// run before bindListeners so lv is not null.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// getData has to follow initDatas, which fills project_group_id for the query string; run
		// earlier, the request would carry a null group id.
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Defaults to false when the caller sets no "isBack" extra, so a tap then opens the group
		// list instead of returning a result.
		isBack = intent.getBooleanExtra("isBack",isBack);
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		setBaseTitle("选择公司");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// units and the adapter rows share the same list, so the tapped position is also a
				// valid index here.
				GetUsersOfProjectGroupByUnit.Unit unit = units.get(position);
				if(isBack){//选择的公司名称
					Intent intent = new Intent();
					// Concatenating with "" makes the extra a String whatever type unit_id has; a
					// null id would be sent as the text "null".
					intent.putExtra("unit_id", "" + unit.unit_id);
					intent.putExtra("unit_name", unit.name);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent(context, TeamAndGroupJiafangGroupListActivity.class);
					intent.putExtra("unit_id", "" + unit.unit_id);
					intent.putExtra("unit_name", unit.name);
					startActivity(intent);
					finish();
				}
				// finish() does not stop this method, so the unit is passed here after either
				// branch has run.
				Util.saveBanzuSelectShigongUnit(context,""+ unit.unit_id,unit.name);
			}
		});
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKinds", "2,3");//施工单位 2抽查，3施工，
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
						// The loading state ends before parsing; if the JSON throws, only the
						// stack trace is printed and no list is shown.
						loadSuccess();
						UtilLog.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
								// units is replaced only by a non-empty result; after an empty one
								// it keeps its earlier contents while the list shows nothing.
								if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
									units = getUsersOfProjectGroupByUnit.units;
									lv.setAdapter(new MyAdapter(context, units));
								} else {
									lv.setAdapter(new MyAdapter(context, null));
									loadNoData();
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
								// A non-200 errcode shows msg as a toast and reuses the no-network
								// state of a failed request, so onReloadClick can retry.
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
		// Runs the whole request again with the project_group_id read in onCreate.
		getData();
	}

	class MyAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit> {

		public MyAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The holder is kept in the row's tag so a recycled row skips the findViewById lookup.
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
