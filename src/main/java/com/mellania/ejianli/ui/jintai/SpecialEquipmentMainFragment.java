/*
 * Shows a paged, pull-to-refresh list of special equipment for one unit, under a header row that
 * can open a unit chooser. The constructor's condition and the stored unit_type decide where the
 * unit comes from: the stored login unit, or the first unit that getData fetches (type "7" or
 * "8"). getData hands off to getDatas, which loads one page of equipment for unit_id. Page 1
 * replaces the list and adapter, and later pages append to them. pageIndex, unit_id, equipments
 * and getEquipments are shared by every load path. The refresh, reload and chooser-return paths
 * reset pageIndex to 1 before calling getDatas, while onLoadMore advances it from the last
 * response's curPage.
 */
package com.mellania.ejianli.ui.jintai;

import android.annotation.SuppressLint;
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
import com.mellania.ejianli.bean.GetEquipments;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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

@SuppressLint("ValidFragment")
public class SpecialEquipmentMainFragment extends BaseFragment implements XListView.IXListViewListener {

	View view;
	private ImageView iv_arrow;
	private TextView tv_name;
	private XListView xListView;
	private RelativeLayout rl_project;
	private SpecialEquipmentAdapter specialEquipmentAdapter;

	private String unit_type;
	// 当前页
	private int pageIndex = 1;
	// 每页显示多少
	private int pageSize = 20;
	// 总页数
	private int totalPage = 0;
	/**
	 * Backing list the adapter reads directly; page 1 replaces this reference with the response's
	 * list, later pages append to it.
	 */
	private List<GetEquipments.Equipment> equipments = new ArrayList<GetEquipments.Equipment>();

	private final static int TO_UNIT = 1;// 跳转选择单位
	private final static int TO_DETAIL = 2;// 跳转设备详情
	/**
	 * Last parsed page response; onLoadMore uses its totalRecorder and curPage, and it stays null
	 * until the first successful page.
	 */
	private GetEquipments getEquipments;
	/**
	 * When set, it is sent as punitId to narrow the unit lookup and forwarded to the unit chooser.
	 */
	private String parent_unit_id;
	private String unit_id;
	private String unit_name;
	private String condition;

	/**
	 * Condition "1" selects the company tab, which requests unit type "7"; any other value selects
	 * the project tab, which requests type "8".
	 */
	public SpecialEquipmentMainFragment(String condition) {
		this.condition = condition;
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_special_person_main, R.id.rl_project, R.id.xlv_base);
		bindViews();
		bindListener();
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// A stored unit_type of "1" is treated as a company login, anything else as a project
		// login.
		unit_type = SpUtils.getInstance(context).getString("unit_type", "");
		if ("1".equals(condition)) {// 公司
			if ("1".equals(unit_type)) {// 公司
				rl_project.setOnClickListener(this);
				parent_unit_id = SpUtils.getInstance(context).getString("unit_id", "");
				getData();
			} else {// 项目部
				// For a project login on the company tab, the unit is fixed to the logged-in one:
				// no click listener is attached to rl_project, the arrow is hidden and equipment
				// loads directly without getData.
				unit_id = SpUtils.getInstance(context).getString("unit_id", "");
				unit_name = SpUtils.getInstance(context).getString("unit_name", "");
				// 如果是项目登录的话，不能更换项目名称
				tv_name.setText(unit_name);
				iv_arrow.setVisibility(View.GONE);
				getDatas();

			}
		} else {// 工程
			// On the project tab the header always opens the chooser; a company login leaves
			// parent_unit_id null, so no punitId is sent.
			rl_project.setOnClickListener(this);
			if ("1".equals(unit_type)) {// 公司
				getData();
			} else {// 项目部
				parent_unit_id = SpUtils.getInstance(context).getString("unit_id", "");
				getData();
			}
		}
	}

	/**
	 * Picks the first unit returned for the tab's type and loads its first equipment page; an
	 * empty unit list or a non-"200" errcode shows the no-data view instead.
	 */
	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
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
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");

					if (str.equals("200")) {// 成功
						GetUnitsByType getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);
						// Example: units [A, B] makes A the current unit, shows A's name and
						// requests A's page 1.
						if (getUnitsByType.units != null && getUnitsByType.units.size() > 0) {
							unit_id = getUnitsByType.units.get(0).unit_id;
							tv_name.setText(getUnitsByType.units.get(0).name);
							pageIndex = 1;
							xListView.setPullLoadEnable(true);
							getDatas();
						} else {
							// 没有数据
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部，位置需减一
				if (position >= 1 && position <= equipments.size()) {
					Intent intent = new Intent(context, SpecialEquipmentDetailActivity.class);
					intent.putExtra("special_equipment_id", equipments.get(position - 1).special_equipment_id);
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
			case R.id.rl_project:// 跳转到切换项目列表页
				Intent intent = new Intent(context, ChooseUnitActivity.class);
				// Both tabs forward parent_unit_id when present; only the type extra differs.
				if ("1".equals(condition)) {
					if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
						intent.putExtra("parent_unit_id", parent_unit_id);
					}
					intent.putExtra("type", "7");
				} else {
					if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
						intent.putExtra("parent_unit_id", parent_unit_id);
					}
					intent.putExtra("type", "8");
				}
				startActivityForResult(intent, TO_UNIT);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the chooser changes the unit, taking the first entry of the
		// returned "units" list; any other result, such as returning from the detail screen,
		// reloads page 1 of the current unit.
		if (resultCode == getActivity().RESULT_OK && requestCode == TO_UNIT) {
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
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// 下拉刷新时重新允许上拉加载
		xListView.setPullLoadEnable(true);
		getDatas();

	}

	@Override
	public void onLoadMore() {
		// Example: totalRecorder 45, 40 items loaded, curPage 2 gives pageIndex 3; once everything
		// is loaded or before any response, the footer is stopped and load-more is disabled.
		if (getEquipments != null && getEquipments.totalRecorder > equipments.size()) {
			pageIndex = getEquipments.curPage + 1;
			getDatas();
		} else {
			xListView.stopLoadMore();
			xListView.setPullLoadFinish();
		}

	}

	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getEquipmentsOfUnit;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		// String concatenation sends "null" when unit_id was never set.
		params.addQueryStringParameter("unit_id", unit_id + "");
		UtilLog.e("tag", unit_type + "--" + unit_id);
		// Only the first page shows the full loading view; later pages rely on the list footer.
		if (pageIndex == 1) {
			loadStart();
		}

		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");

					if (str.equals("200")) {// 成功
						getEquipments = JsonUtils.ToGson(msg, GetEquipments.class);
						if (getEquipments.equipments != null && getEquipments.equipments.size() > 0) {
							// A fresh adapter on page 1 rebinds the list from the top; appended
							// pages just notify the existing adapter.
							if (pageIndex == 1) {
								equipments = getEquipments.equipments;
								specialEquipmentAdapter = new SpecialEquipmentAdapter();
								xListView.setAdapter(specialEquipmentAdapter);
							} else {
								equipments.addAll(getEquipments.equipments);
								specialEquipmentAdapter.notifyDataSetChanged();
							}
							// Example: pages of 20, 20 and 5 against totalRecorder 45 reach 45, so
							// pulling up is switched off.
							if (getEquipments.totalRecorder == equipments.size()) {
								// 如果listview展示出来的数据跟服务器返回的总数一样的时候，就禁止上拉加载功能
								xListView.setPullLoadFinish();
							}
						} else {
							// 无数据
							if (pageIndex == 1) {
								loadNoData();
							}
							if (equipments != null) {
								equipments.clear();
							}
							if (specialEquipmentAdapter != null) {
								specialEquipmentAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (equipments != null) {
							equipments.clear();
						}
						if (specialEquipmentAdapter != null) {
							specialEquipmentAdapter.notifyDataSetChanged();
						}
						loadNoData();
					}
					// Header and footer animations are stopped only after a response parses; a
					// JSONException skips these calls.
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
	 * Public reload entry: restarts at page 1 for the current unit and re-enables load-more.
	 */
	public void refresh() {
		pageIndex = 1;
		xListView.setPullLoadEnable(true);
		getDatas();
	}

	static class ViewHolder {
		public TextView tv_number;// 设备编号
		public ImageView iv_warn;// 是否报警
		public TextView tv_name;// 名称
		public TextView tv_address;// 地址
		public TextView tv_validity_period;// 保养有效期
	}

	/**
	 * Every call reads the outer equipments field, so swapping that reference on page 1 is seen
	 * without passing the list in.
	 */
	private class SpecialEquipmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return equipments.size();
		}

		@Override
		public Object getItem(int position) {
			return equipments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handler works from position alone.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are recycled: holders are created once per inflated view and reused
			// through the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_special_equipment, null);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.iv_warn = (ImageView) convertView.findViewById(R.id.iv_warn);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_validity_period = (TextView) convertView.findViewById(R.id.tv_validity_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_number.setText("设备编号:" + equipments.get(position).number);
			// The alarm icon is hidden only when is_alarm is exactly "0"; null or any other value
			// shows it.
			if ("0".equals(equipments.get(position).is_alarm)) {
				holder.iv_warn.setVisibility(View.GONE);
			} else {
				holder.iv_warn.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(equipments.get(position).name);
			holder.tv_address.setText(equipments.get(position).address);
			// A missing date clears the text so a recycled row does not keep the previous row's
			// date.
			if(!TextUtils.isEmpty(equipments.get(position).validity_period)){
				holder.tv_validity_period.setText("保养有效期:"
						+ TimeTools.parseTime(equipments.get(position).validity_period, TimeTools.ZI_YMD));
			}else{
				holder.tv_validity_period.setText("");
			}
			
			return convertView;
		}
	}

}
