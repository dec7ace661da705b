/*
 * Lets the user pick a company (unit) from a server list and returns it to the caller. onCreate
 * reads type and an optional parent unit id from the intent, then getData fetches the matching
 * units and attaches UnitAdapter to the list. Tapping a row leaves only that unit flagged in the
 * shared units list. The right title button gathers the flagged units and finishes with RESULT_OK,
 * or shows a toast when nothing is flagged.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUnitActivity extends BaseActivity {


	/**
	 * Read from the launching intent; type is always sent as the type query parameter, while this
	 * id is sent as punitId only when it is non-empty.
	 */
	private String parent_unit_id;
	private String type;

	private ListView lv_unit;

	private UnitAdapter unitAdapter;
	/**
	 * Starts empty and is replaced wholesale by the server list in getData; UnitAdapter reads this
	 * field on every call rather than keeping its own copy.
	 */
	private List<GetUnitsByType.Unit> units = new ArrayList<>();

	/**
	 * fetchIntent must run before getData, because the request parameters come from the intent.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_choose_unit);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}


	/**
	 * Taps leave exactly one unit flagged, so the result holds at most one unit; if no row was
	 * tapped, a toast asks for a company and the screen stays open.
	 */
	@Override public void onRight1Click() {
		super.onRight1Click();
		List<GetUnitsByType.Unit> reunits = new ArrayList<>();
		for (int i = 0; i < units.size(); i++) {
			if (units.get(i).isSelected) {
				reunits.add(units.get(i));
			}
		}
		if (reunits.size() == 0) {
			ToastUtils.shortgmsg(context, "必须选择公司");
		} else {
			// Reuses the launching intent, so its parent_unit_id and type extras travel back with
			// the result alongside "units".
			Intent intent = getIntent();
			intent.putExtra("units", (Serializable) reunits);
			this.setResult(RESULT_OK, intent);
			finish();
		}

	}

	private void bindListener() {
		lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// resetData clears every flag and the tapped flag then flips from false to true, so a
			// tap always selects that row alone, even a row already selected; position is used
			// because getItemId returns 0 for every row.
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resetData();
				units.get(position).isSelected = !units.get(position).isSelected;
				unitAdapter.notifyDataSetChanged();
			}
		});

	}

	private void resetData() {
		for (int i = 0; i < units.size(); i++) {
			units.get(i).isSelected = false;
		}
	}

	/**
	 * The list gets an adapter only after a successful, non-empty reply, so rows cannot be tapped
	 * before units is filled.
	 */
	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getMyConstrctionUnits;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
			params.addQueryStringParameter("punitId", parent_unit_id);
		}
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");

					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// msg is taken as a string and parsed a second time into GetUnitsByType.
						GetUnitsByType getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);
						if (getUnitsByType.units != null && getUnitsByType.units.size() > 0) {
							units = getUnitsByType.units;
							unitAdapter = new UnitAdapter();
							lv_unit.setAdapter(unitAdapter);
						} else {
							loadNoData();
						}
					} else {

						loadNoData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override public void onFailure(HttpException e, String msg) {
				loadNonet();
				UtilLog.e("tag", e.toString());

			}
		});
	}

	private void initData() {
		setBaseTitle("选择公司");
		setRight1Text("确定");

	}

	private void bindViews() {
		lv_unit = (ListView) findViewById(R.id.lv_unit);
	}

	private void fetchIntent() {
		parent_unit_id = getIntent().getStringExtra("parent_unit_id");
		type = getIntent().getStringExtra("type");
	}

	private class UnitAdapter extends BaseAdapter {
		@Override public int getCount() {
			return units.size();
		}

		@Override public Object getItem(int position) {
			return units.get(position);
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choose_units, null);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(units.get(position).name);
			// Both branches are set because a recycled row would otherwise keep the previous row's
			// selected state.
			if (units.get(position).isSelected) {
				holder.iv_selected.setSelected(true);
			} else {
				holder.iv_selected.setSelected(false);
			}

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv_unit_name;
		public ImageView iv_selected;
	}
}
