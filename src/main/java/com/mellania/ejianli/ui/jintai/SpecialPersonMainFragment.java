/*
 * Shows a paged list of special-work personnel for one unit, with a header that names the unit and
 * can open a unit chooser. initData reads the stored unit_type and, together with condition, picks
 * one of two paths. On one path, getData first fetches a unit list, takes its first entry as
 * unit_id and then calls getDatas. On the other, the stored unit is used directly and getDatas
 * runs at once. getDatas relies on the shared pageIndex to decide between replacing and appending
 * rows. Refresh, reload, chooser results and detail returns reset pageIndex to 1, while onLoadMore
 * advances it from the last response.
 */
package com.mellania.ejianli.ui.jintai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSpeWorkUsers;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊工作证管理 人员的主界面
 */
@SuppressLint("ValidFragment")
public class SpecialPersonMainFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private RelativeLayout rl_project;
	View view;
	private ImageView iv_arrow;
	private XListView xListView;
	/**
	 * One-based page counter. A value of 1 makes the next response replace the list, and any other
	 * value appends to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private SpecialPersonAdapter specialPersonAdapter;
	/**
	 * The last page response. onLoadMore compares its totalRecorder with users.size() and takes
	 * curPage + 1 as the next page.
	 */
	private GetSpeWorkUsers getSpeWorkUsers;
	/**
	 * Rows backing the adapter. On page 1 the field is reassigned to the response's list, and
	 * later pages extend it.
	 */
	private List<GetSpeWorkUsers.User> users = new ArrayList<GetSpeWorkUsers.User>();
	private TextView tv_name;
	/**
	 * Sent as punitId by getData and passed to the chooser, but only when non-empty. It is filled
	 * from the stored "unit_id" only in some branches of initData.
	 */
	private String parent_unit_id;
	private String unit_id;
	private String unit_type;
	/**
	 * Request codes: TO_UNIT marks the unit chooser and TO_DETAIL marks the person detail screen.
	 */
	private static final int TO_UNIT = 1;
	private String unit_name;
	private static final int TO_DETAIL = 2;
	private String condition;

	/**
	 * This non-default constructor is why the class carries the ValidFragment suppression. A
	 * condition of "1" selects type "7" in requests and the chooser, and any other value selects
	 * "8".
	 */
	public SpecialPersonMainFragment(String condition) {
		super();
		this.condition = condition;
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_special_person_main,
				R.id.rl_project, R.id.xlv_base);
		// Views must be bound before bindListener, which uses xListView.
		bindViews();
		bindListener();
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		unit_type = SpUtils.getInstance(context).getString("unit_type", "");
		// Cases: condition "1" with unit_type "1" makes the header clickable and fetches units
		// under the user's own unit. Condition "1" with any other type lists the user's own unit
		// directly, with the arrow hidden and no click listener. Any other condition makes the
		// header clickable, and the punitId filter is omitted only when unit_type is "1".
		if ("1".equals(condition)) {
			if ("1".equals(unit_type)) {
				rl_project.setOnClickListener(this);
				parent_unit_id = SpUtils.getInstance(context).getString(
						"unit_id", "");
				getData();
			} else {
				// 施工进入 就没有施工单位选择
				unit_id = SpUtils.getInstance(context).getString("unit_id", "");
				unit_name = SpUtils.getInstance(context).getString("unit_name",
						"");
				tv_name.setText(unit_name);
				iv_arrow.setVisibility(View.GONE);
				getDatas();
			}
		} else {
			rl_project.setOnClickListener(this);
			// 先来判断是不是监理，如果是监理的话就选择监理单位加人
			if ("1".equals(unit_type)) {
				getData();
			} else {
				parent_unit_id = SpUtils.getInstance(context).getString(
						"unit_id", "");
				getData();
			}
		}
	}

	/**
	 * Fetches units of type 7 or 8 and makes the first one current, then loads its people from
	 * page 1. An empty list or an errcode other than "200" shows the no-data state, and a
	 * JSONException is only printed.
	 */
	private void getData() {
		String token = SpUtils.getInstance(context)
				.get("token", null);
		String url = ConstantUtils.getMyConstrctionUnits;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if ("1".equals(condition)) {
			params.addQueryStringParameter("type", "7");
		} else {
			params.addQueryStringParameter("type", "8");
		}
		if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
			params.addQueryStringParameter("punitId", parent_unit_id);
		}
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Responses wrap their payload: errcode "200" means success, and msg
							// holds a JSON string that JsonUtils turns into the bean.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								GetUnitsByType getUnitsByType = JsonUtils
										.ToGson(msg, GetUnitsByType.class);
								if (getUnitsByType.units != null
										&& getUnitsByType.units.size() > 0) {
									unit_id = getUnitsByType.units.get(0).unit_id;
									tv_name.setText(getUnitsByType.units.get(0).name);
									pageIndex = 1;
									// Pull-load is turned back on because a previous list may have
									// ended paging with setPullLoadFinish.
									xListView.setPullLoadEnable(true);
									getDatas();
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

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						UtilLog.e("tag", e.toString());
					}
				});
	}

	private void bindViews() {
		xListView = (XListView) view.findViewById(R.id.xlv_base);
		rl_project = (RelativeLayout) view.findViewById(R.id.rl_project);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
	}

	private void bindListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one, so position 1 maps to users.get(0). Position 0 and
				// positions past the list, such as a footer, are ignored.
				if (position >= 1 && position <= users.size()) {
					Intent intent = new Intent(context,
							SpecialPersonDetailActivity.class);
					intent.putExtra("special_work_user_id",
							users.get(position - 1).special_work_user_id);
					// When this screen returns, onActivityResult falls into its reload branch and
					// fetches page 1 again.
					startActivityForResult(intent, TO_DETAIL);
				}
			}
		});
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_project:
			Intent intent = new Intent(context,
					ChooseUnitActivity.class);
			// The two branches differ only in the type extra, "7" or "8".
			if ("1".equals(condition)) {
				if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
					intent.putExtra("parent_unit_id", parent_unit_id);
				}
				intent.putExtra("type", "7");
				startActivityForResult(intent, TO_UNIT);
			} else {
				if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
					intent.putExtra("parent_unit_id", parent_unit_id);
				}
				intent.putExtra("type", "8");
				startActivityForResult(intent, TO_UNIT);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful chooser result switches to the first unit in the serialized "units" list,
		// which must be present and non-empty. Any other result, including a return from detail or
		// a cancelled chooser, reloads page 1 of the current unit.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
			reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
			unit_id = reunits.get(0).unit_id;
			tv_name.setText(reunits.get(0).name);
			pageIndex = 1;
			xListView.setPullLoadEnable(true);
			getDatas();
		} else {
			pageIndex = 1;
			getDatas();
		}
	}

	@Override
	public void onReloadClick() {
		// A retry after a failure starts again from page 1.
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		xListView.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Example: with pageSize 20, after pages 1 and 2 there are 40 users. If totalRecorder is
		// 45, pageIndex becomes curPage 2 + 1 = 3. If totalRecorder is 40, paging is marked
		// finished instead.
		if (getSpeWorkUsers != null
				&& getSpeWorkUsers.totalRecorder > users.size()) {
			pageIndex = getSpeWorkUsers.curPage + 1;
			getDatas();
		} else {
			xListView.stopLoadMore();
			xListView.setPullLoadFinish();
		}
	}

	/**
	 * Requests page pageIndex, holding up to pageSize rows, for unit_id. Only page 1 shows the
	 * full loading state, so the current rows stay visible while later pages load.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(context)
				.get("token", null);
		String url = ConstantUtils.getSpeWorkUsersOfUnit;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("unit_id", unit_id + "");
		UtilLog.e("tag", unit_type + "--" + unit_id);
		if (pageIndex == 1) {
			loadStart();
		}
		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						// The loading state is cleared before parsing, so a success response still
						// ends loading even when it turns out to be empty.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								getSpeWorkUsers = JsonUtils.ToGson(msg,
										GetSpeWorkUsers.class);
								if (getSpeWorkUsers.users != null
										&& getSpeWorkUsers.users.size() > 0) {
									// Page 1 builds a fresh adapter over the new list, and later
									// pages append and notify the existing adapter.
									if (pageIndex == 1) {
										users = getSpeWorkUsers.users;
										specialPersonAdapter = new SpecialPersonAdapter();
										xListView
												.setAdapter(specialPersonAdapter);
									} else {
										users.addAll(getSpeWorkUsers.users);
										specialPersonAdapter
												.notifyDataSetChanged();
									}
									// Paging ends once the loaded count equals the server total.
									// For example, a total of 20 with 20 rows on page 1 stops
									// after one page.
									if (getSpeWorkUsers.totalRecorder == users
											.size()) {
										xListView.setPullLoadFinish();
									}
								} else {
									// An empty later page keeps the rows already shown and
									// displays msg as a toast instead.
									if (pageIndex == 1) {
										loadNoData();
									} else {
										ToastUtils.shortgmsg(context, msg);
									}
								}
							} else {
								loadNoData();
							}
							// Both indicators are stopped after every parsed response, whichever
							// branch ran. This step is skipped only when parsing throws.
							xListView.stopLoadMore();
							xListView.stopRefresh();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						UtilLog.e("tag", e.toString());
					}
				});
		addXUtilThread(httpHandler);
	}

	/**
	 * Reads the fragment's users field on every call, so reassigning users on page 1 is seen at
	 * once.
	 */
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
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and cached in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_special_person, null);
				holder.tv_certificatenumber = (TextView) convertView
						.findViewById(R.id.tv_certificatenumber);
				holder.iv_warn = (ImageView) convertView
						.findViewById(R.id.iv_warn);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.tv_titile = (TextView) convertView
						.findViewById(R.id.tv_titile);
				holder.tv_certificate_validity_period = (TextView) convertView
						.findViewById(R.id.tv_certificate_validity_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_certificatenumber.setText("资格证书编号:"
					+ users.get(position).certificate_number);
			// The warning icon is hidden only when is_warning equals "0". Null or any other value
			// shows it.
			if ("0".equals(users.get(position).is_warning)) {
				holder.iv_warn.setVisibility(View.GONE);
			} else {
				holder.iv_warn.setVisibility(View.VISIBLE);
			}
			holder.tv_user_name.setText(users.get(position).name);
			holder.tv_titile.setText(users.get(position).titile);
			// An empty or null period clears the text, so a recycled row does not keep the
			// previous row's date. Otherwise the period is formatted with the ZI_YMD pattern.
			if (!TextUtils.isEmpty(users.get(position).certificate_validity_period)) {
				holder.tv_certificate_validity_period.setText("证书有效期:"+TimeTools.parseTime(
					users.get(position).certificate_validity_period, TimeTools.ZI_YMD));
			}else {
				holder.tv_certificate_validity_period.setText("");
			}
			return convertView;
		}

	}

	/**
	 * Holds the child views of one row so getView can rebind them without repeated lookups.
	 */
	static class ViewHolder {
		public ImageView iv_warn;
		public TextView tv_certificatenumber;
		public TextView tv_user_name;
		public TextView tv_titile;
		public TextView tv_certificate_validity_period;
	}

	/**
	 * Runs the same steps as onRefresh: back to page 1, pull-load re-enabled, then a new fetch.
	 */
	public void refresh() {
		pageIndex = 1;
		xListView.setPullLoadEnable(true);
		getDatas();
	}
}
