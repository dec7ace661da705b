/*
 * Shows one special equipment record fetched by the id passed in the intent: number, name,
 * address, validity period, an alarm marker and the history of validity changes. getData loads the
 * record, and parseData fills the views and a fresh HistoryAdapter. When the stored unit_id
 * matches the record's insert_unit and isguiji is false, a reset button opens a bottom time picker
 * popup. Submitting it sends a PUT with the new validity period; on success the activity sets
 * RESULT_OK, records a track entry and calls getData again to reload the record.
 */
package com.mellania.ejianli.ui.jintai;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.GetEquipment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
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

public class SpecialEquipmentDetailActivity extends BaseActivity {

	private TextView tv_number;
	private TextView tv_name;
	private TextView tv_adress;
	private ListView lv_history;
	private TextView tv_validity_period;

	/**
	 * Last parsed server reply; parseData and the history rows read from it.
	 */
	private GetEquipment getEquipment;
	private String special_equipment_id;
	/**
	 * Replaced by the record's history list on each parseData; HistoryAdapter reads this field
	 * directly.
	 */
	private List<GetEquipment.Equipment.History> histories = new ArrayList<>();
	/**
	 * Read from shared preferences with "" as the default, so the comparison in parseData never
	 * runs on null.
	 */
	private String unit_id;
	/**
	 * Time string chosen in the picker; it is preset to the current time whenever the popup opens.
	 */
	private String newtime;

	private TextView tv_reset;
	private LinearLayout ll_content;
	/**
	 * Taken from the intent extra of the same name, default false; when true the reset button
	 * stays hidden even for the inserting unit.
	 */
	private boolean isguiji = false;
	private ImageView iv_is_alarm;

	/**
	 * fetchIntent runs before getData because the request URL is built from special_equipment_id.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_special_equipment_detail);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	/**
	 * Only tv_reset is handled here; a click on tv_validity_period reaches super.onClick alone.
	 */
	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_reset:
				showTimePicker();
				break;
		}
	}

	private void showTimePicker() {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		// Presetting newtime means that submitting without moving the picker sends the current
		// time.
		newtime = TimeTools.getCurTime();
		tpv_base.setPickerType(2);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override public void getTime(String time) {
				newtime = time;
			}
		});
		// The popup is dismissed before the request starts, and its dismiss listener restores full
		// screen brightness.
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pw_timepicker.dismiss();
				updateEquipmentValidityPeriod(TimeTools.createTime(newtime));
			}
		});


		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		// Dims the screen to 0.7 while the popup is open; the dismiss listener below sets it back
		// to 1.0.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup close it, which also fires the dismiss listener.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				Util.setScreenAlpha(SpecialEquipmentDetailActivity.this, 1.0f);

			}
		});
	}

	/**
	 * Sends special_equipment_id and the new validity_period as a PUT body with the stored token
	 * as the Authorization header.
	 */
	private void updateEquipmentValidityPeriod(String time) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.updateEquipmentValidityPeriod;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("special_equipment_id", special_equipment_id);
		params.addBodyParameter("validity_period", time);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// On errcode "200" the caller gets RESULT_OK, a track entry is added with the
					// stored project_group_id and code "25", and the record is fetched again so
					// the new period and history appear; the track callback does nothing.
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "更新成功");
						setResult(RESULT_OK);
						String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
						AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "25", special_equipment_id, new AddTrackCallBack() {
							@Override public void finishNow(boolean isFinishActivity) {

							}
						});
						getData();
					} else {

						// On any other errcode, the server's msg text is shown as a toast.
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A network failure ends the loading state with loadSuccess and reports the failure in
			// a toast.
			@Override public void onFailure(HttpException e, String msg) {
				loadSuccess();
				ToastUtils.shortgmsg(context, "更新失败,请检查网络");
				UtilLog.e("tag", e.toString());

			}
		});

	}


	private void bindListener() {
		tv_validity_period.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
	}

	/**
	 * Fetches the record at the getEquipment URL with the id appended as a path segment; errcode
	 * "200" with an equipment object leads to parseData, and every other reply shows the no-data
	 * state.
	 */
	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getEquipment + "/" + special_equipment_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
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
						getEquipment = JsonUtils.ToGson(msg, GetEquipment.class);
						if (getEquipment.equipment != null) {
							parseData();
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

	private void parseData() {

		tv_number.setText(getEquipment.equipment.number);
		tv_name.setText(getEquipment.equipment.name);
		tv_adress.setText(getEquipment.equipment.address);
		tv_validity_period.setText(TimeTools.parseTime(getEquipment.equipment.validity_period, TimeTools.ZI_YMD));
		// "0".equals keeps a null is_alarm from throwing; any value other than "0", null included,
		// shows the alarm icon.
		if ("0".equals(getEquipment.equipment.is_alarm)) {
			iv_is_alarm.setVisibility(View.GONE);
		} else {
			iv_is_alarm.setVisibility(View.VISIBLE);
		}
		// Example: stored unit_id "12", insert_unit "12" and isguiji false show the reset button;
		// insert_unit "7", or isguiji true, hide it.
		if (unit_id.equals(getEquipment.equipment.insert_unit) && isguiji == false) {
			tv_reset.setVisibility(View.VISIBLE);
		} else {
			tv_reset.setVisibility(View.GONE);
		}
		// A new adapter is built on each load so the list reflects the newly assigned histories
		// list.
		histories = getEquipment.equipment.histories;
		HistoryAdapter historyAdapter = new HistoryAdapter();
		lv_history.setAdapter(historyAdapter);
	}


	private void initData() {
		setBaseTitle("特种设备详情");
		String unit_type = SpUtils.getInstance(context).get("unit_type", null);

	}


	private void bindViews() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_validity_period = (TextView) findViewById(R.id.tv_validity_period);
		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_is_alarm = (ImageView) findViewById(R.id.iv_is_alarm);
	}

	private void fetchIntent() {
		special_equipment_id = getIntent().getStringExtra("special_equipment_id");
		unit_id = SpUtils.getInstance(this).get("unit_id", "");
		isguiji = getIntent().getBooleanExtra("isguiji", false);
	}


	private class HistoryAdapter extends BaseAdapter {
		@Override public int getCount() {
			return histories.size();
		}

		@Override public Object getItem(int position) {
			return histories.get(position);
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use SpecialPersonDetailActivity's ViewHolder, which has the three fields filled
			// here; each row shows the update date, the updating user and the validity period as
			// year-month-day.
			SpecialPersonDetailActivity.ViewHolder holder;
			if (convertView == null) {
				holder = new SpecialPersonDetailActivity.ViewHolder();
				convertView = View.inflate(context, R.layout.item_specialperson_history, null);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_certificate_validity_period = (TextView) convertView.findViewById(R.id.tv_certificate_validity_period);

				convertView.setTag(holder);
			} else {
				holder = (SpecialPersonDetailActivity.ViewHolder) convertView.getTag();

			}
			holder.tv_insert_time.setText(TimeTools.parseTime(histories.get(position).update_time, TimeTools.ZI_YMD));
			holder.tv_name.setText(histories.get(position).update_user_name);
			holder.tv_certificate_validity_period.setText("有效期:" + TimeTools.parseTime(histories.get(position).validity_period, TimeTools.ZI_YMD));

			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv_insert_time;
		public TextView tv_name;
		public TextView tv_certificate_validity_period;
	}
}
