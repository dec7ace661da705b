/*
 * Lets the user pick a company from the current project group, then either hands the choice back
 * to the caller or opens the labor-staff screen for it. onCreate reads the isBack flag, wires the
 * row click, loads project_group_id from preferences and only then calls getData, because the
 * request sends that id. A successful response replaces the units field. The click handler looks
 * up rows by position in that same list, and the adapter is built from it, so the two always
 * agree.
 */
package com.mellania.ejianli.ui.dailymanager.contract;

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

/**
 * 单位列表
 */
public class ContractSelectShigongUnitListActivity extends BaseActivity {

	private ListView lv;
	private String project_group_id;
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
	/**
	 * True when this screen is launched for a result, as from the labor-staff screen's company
	 * row; the default false makes a plain launch open that screen instead.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Passing the current value as the default keeps false when the extra is absent.
		isBack = intent.getBooleanExtra("isBack", isBack);
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		// Falls back to an empty string when nothing is saved, and that empty value is still sent
		// as the query parameter.
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		setBaseTitle("选择公司");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes units directly because the adapter was built from this same
				// list.
				GetUsersOfProjectGroupByUnit.Unit unit = units.get(position);


				if(isBack){
					Intent intent=new Intent();
					// String concatenation turns the id into text, e.g. 12 becomes "12", which is
					// the form both receivers read with getStringExtra.
					intent.putExtra("unit_id", "" + unit.unit_id);
					intent.putExtra("unit_name", unit.name);
					setResult(RESULT_OK, intent);
					// finish() does not leave this method, so the selection is still saved through
					// Util after either branch runs.
					finish();
				}else{
					Intent intent = new Intent(context, ShigongfangContractLaowuUserSelectActivity.class);
					intent.putExtra("unit_id", "" + unit.unit_id);
					intent.putExtra("unit_name", unit.name);

					startActivity(intent);
					finish();
				}


				//保存当前选中的施工方
				Util.saveContractSelectShigongUnit(context,""+unit.unit_id,unit.name);

			}
		});
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		// The token saved in preferences goes into the Authorization header of the request.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);

		params.addQueryStringParameter("unitKinds", "2,3");
		params.addQueryStringParameter("with_user", "1");// 包含用户数据
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "网络请求失败" + error + "--;r" + msg);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The loading state ends on any HTTP success, before errcode is checked; a non-200
				// errcode then switches the screen to the no-network view.
				loadSuccess();
				UtilLog.e("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// The code is compared as text; getString also turns a numeric 200 in the JSON
					// into "200", so either form matches.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						// On success msg carries the payload JSON; on error it carries the text
						// shown in the toast.
						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);

						// A null or empty unit list clears the rows and shows the empty state, and
						// the units field keeps its previous contents.
						if(getUsersOfProjectGroupByUnit.units==null || getUsersOfProjectGroupByUnit.units.size()<=0){
							lv.setAdapter(new MyAdapter(context,null));
							loadNoData();
							return;
						}

						units = getUsersOfProjectGroupByUnit.units;
						lv.setAdapter(new MyAdapter(context, units));
					} else {// 请求错误
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 重新加载按钮
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Sends the same request again with the unchanged project_group_id.
		getData();
	}

	class MyAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit> {

		public MyAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; recycled rows reuse the
				// ViewHolder stored in their tag.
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
