/*
 * Shows a paged list of special-work personnel for the unit whose id, type and name are read from
 * SpUtils preferences. onCreate reads those preferences first, then finds views, sets up the title
 * and add button, attaches listeners, and requests page 1. getDatas sends a GET with the stored
 * token and the current pageIndex. Its callback either replaces or appends to the shared users
 * list that SpecialPersonAdapter renders. Pull-to-refresh, load-more, and returns from the add and
 * detail screens all work by setting pageIndex and calling getDatas again.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSpeWorkUsers;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

/**
 * 特种作业人员管理
 */
public class SpecialPersonnelMainActivity extends BaseActivity {
	private XListView xlv_special_personnel;
	private List<GetSpeWorkUsers.User> users = new ArrayList<>();
	/**
	 * One-based page number sent with the next request: reset to 1 for a reload, set to curPage +
	 * 1 for load-more, and read again in onSuccess to choose between replacing and appending.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private String unit_type;
	private String unit_name;
	private String local_unit_id;
	private GetSpeWorkUsers getSpeWorkUsers;
	private SpecialPersonAdapter specialPersonAdapter;
	private LinearLayout ll_unit;
	private TextView tv_unit;
	private ImageView iv_delete;

	/**
	 * Request codes that onActivityResult uses to tell the add, unit and detail screens apart.
	 */
	private final int TO_ADD = 1;
	private final int TO_UNIT = 2;
	private final int TO_DETAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_special_personnel_main);
		fetchIntent();
		bindViews();
		initData();
		bindListener();
		getDatas();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from TO_UNIT is the only case that skips the reload; every other result,
		// including a cancel from the add or detail screen, reloads page 1.
		if (resultCode == RESULT_OK && requestCode == TO_ADD) {
			pageIndex = 1;
			getDatas();
		} else if (resultCode == RESULT_OK && requestCode == TO_UNIT) {
			// 选择单位返回时不刷新
		} else {
			pageIndex = 1;
			getDatas();
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, AddSpecialPersonActivity.class);
		startActivityForResult(intent, TO_ADD);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void bindListener() {
		iv_delete.setOnClickListener(this);
		xlv_special_personnel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one, so position 1 maps to users index 0; position
				// 0 and positions past the last user are ignored.
				if (position >= 1 && position <= users.size()) {
					Intent intent = new Intent(context, SpecialPersonDetailActivity.class);
					intent.putExtra("special_work_user_id", users.get((position - 1)).special_work_user_id);
					startActivityForResult(intent,TO_DETAIL);
				}
			}
		});
		xlv_special_personnel.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// No further request is made before the first page has been parsed, or once the
				// loaded count has reached the server total. Example: totalRecorder 45, 40 users
				// loaded, curPage 2, so pageIndex becomes 3.
				if (null == getSpeWorkUsers || getSpeWorkUsers.totalRecorder <= users.size()) {
					xlv_special_personnel.stopLoadMore();
					xlv_special_personnel.setPullLoadFinish();
				} else {
					pageIndex = getSpeWorkUsers.curPage + 1;
					getDatas();
				}
			}
		});
	}

	/**
	 * 请求项目特种作业人员
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getSpeWorkUsersOfUnit;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token comes from preferences and may be null if none was saved.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("unit_id", local_unit_id + "");
		UtilLog.e("tag",unit_type + "--" + local_unit_id );

		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag",responseInfo.result.toString());

				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The msg field holds the paging payload as JSON, parsed into a
						// GetSpeWorkUsers that also carries curPage and totalRecorder for
						// onLoadMore.
						getSpeWorkUsers = JsonUtils.ToGson(msg, GetSpeWorkUsers.class);
						if (null != getSpeWorkUsers.users && getSpeWorkUsers.users.size() > 0) {
							// On page 1 the parsed list itself becomes users and a new adapter is
							// set, discarding earlier rows. Later pages append to that same list
							// object in place.
							if (pageIndex == 1) {
								users = getSpeWorkUsers.users;
								specialPersonAdapter = new SpecialPersonAdapter();
								xlv_special_personnel.setAdapter(specialPersonAdapter);
							} else {
								users.addAll(getSpeWorkUsers.users);
								specialPersonAdapter.notifyDataSetChanged();
							}
							// Load-more is turned off once the counts match exactly. Example: a
							// total of 20 with pageSize 20 finishes after the first page.
							if (getSpeWorkUsers.totalRecorder == users.size()) {
								xlv_special_personnel.setPullLoadFinish();
							}
						} else {
							// An empty first page shows the no-data state; an empty later page
							// only shows the server message as a toast.
							if (pageIndex == 1) {
								loadNoData();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						}
					} else {
						loadNoData();
					}
					// Both indicators are stopped, because the request could have come from either
					// pull-to-refresh or load-more.
					xlv_special_personnel.stopLoadMore();
					xlv_special_personnel.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadNonet();
				UtilLog.e("tag",e.toString());
			}
		});
	}

	private void initData() {
		setBaseTitle("特种作业人员管理");
		xlv_special_personnel.setPullLoadEnable(true);
		xlv_special_personnel.setPullRefreshEnable(true);
		// The add button appears when unit_type is "8" or either Util check on the current unit
		// passes; onRight1Click opens the add screen.
		if ("8".equals(unit_type) || Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			setRight1ResouceId(R.drawable.add_change_task);
		}
		ll_unit.setVisibility(View.VISIBLE);
		tv_unit.setText(unit_name);
	}

	private void bindViews() {
		xlv_special_personnel = (XListView) findViewById(R.id.xlv_special_personnel);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
	}

	private void fetchIntent() {
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		unit_name = SpUtils.getInstance(context).get("unit_name", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

	static class ViewHolder {
		public TextView tv_certificatenumber;
		public ImageView iv_warn;
		public TextView tv_user_name;
		public TextView tv_titile;
		public TextView tv_certificate_validity_period;
	}

	private class SpecialPersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no convertView is supplied.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_special_person, null);
				holder.tv_certificatenumber = (TextView) convertView.findViewById(R.id.tv_certificatenumber);
				holder.iv_warn = (ImageView) convertView.findViewById(R.id.iv_warn);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_titile = (TextView) convertView.findViewById(R.id.tv_titile);
				holder.tv_certificate_validity_period = (TextView) convertView
						.findViewById(R.id.tv_certificate_validity_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_certificatenumber.setText("资格证书编号:" + users.get(position).certificate_number);
			// The warning icon is hidden only when is_warning is exactly "0"; any other value,
			// including null, shows it.
			if ("0".equals(users.get(position).is_warning)) {
				holder.iv_warn.setVisibility(View.GONE);
			} else {
				holder.iv_warn.setVisibility(View.VISIBLE);
			}
			holder.tv_user_name.setText(users.get(position).name);
			holder.tv_titile.setText(users.get(position).titile);
			// The date is formatted through TimeTools only when present; otherwise the text is
			// cleared so a recycled row does not keep a previous person's date.
			if (!TextUtils.isEmpty(users.get(position).certificate_validity_period)) {
				holder.tv_certificate_validity_period.setText("证书有效期:"
						+ TimeTools.parseTime(users.get(position).certificate_validity_period, TimeTools.ZI_YMD));
			} else {
				holder.tv_certificate_validity_period.setText("");
			}

			return convertView;
		}

	}

}
