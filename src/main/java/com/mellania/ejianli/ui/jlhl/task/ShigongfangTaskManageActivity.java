/*
 * Shows a grid of task entry icons for the selected building project. The icons depend on whether
 * the current unit is the general contractor and whether the user level is something other than
 * "5". onCreate builds the icon list and adapter once. onResume reloads the project from
 * preferences keyed by user id plus project group id, then fetches backlog counts and writes them
 * into the shared iconList so the adapter redraws the number badges. Picking a building in
 * FloorList_mian returns through onActivityResult, and grid taps do nothing but show a toast until
 * projectId is set.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.JlhlBackCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.MyTaskActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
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
 * 
 * <p>
 * 描述:施工方任务管理
 * </p>
 *
 */
public class ShigongfangTaskManageActivity extends BaseActivity {

	private GridView gv;
	private TextView tv_top_name;
	private List<IconInfo> iconList = new ArrayList<ShigongfangTaskManageActivity.IconInfo>();
	private MyAdapter adapter;
	private String projectId;
	private String project_name;
	private String user_level;
	private int useTypeId;
	/**
	 * Request code for the building picker; onActivityResult acts only when it comes back with
	 * this code and RESULT_CODE.
	 */
	private final int TO_SELECT_FLOOR = 0;// 选择楼层
	private int RESULT_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_gv);
		// fetchIntent must run before initDatas because user_level decides which icon set is
		// built, and bindViews must run before it because initDatas touches gv and tv_top_name.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

	}

	private void fetchIntent() {
		// Reads the user level from preferences, not from the Intent; both initDatas and the grid
		// click handler compare it with "5".
		user_level = SpUtils.getInstance(context).getString("userlevel", "");

	}

	private void initDatas() {
		useTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));

		setBaseTitle("任务一览");

		iconList.clear();
		// General contractor with a level other than "5" gets six icons, where position 4 is 工程节点
		// and position 5 is 即时执行. Everyone else gets five, where position 4 is 即时执行. The click
		// handler's position checks depend on this exact order.
		if ((Util.isCurrentUnitIsZongBao(context) && !"5".equals(user_level))) {
			int[] resArr = new int[] { R.drawable.task_assign_icon, R.drawable.task_confirm_icon, R.drawable.task_ziliao_icon, R.drawable.task_excute_icon, R.drawable.task_code_icon,
					R.drawable.zongjian_zizhixing_icon };
			String[] nameArr = new String[] { "任务分配", "任务确认", "资料确认", "任务执行", "工程节点", "即时执行" };
			for (int i = 0; i < nameArr.length; i++) {
				IconInfo iconInfo = new IconInfo();
				iconInfo.resId = resArr[i];
				iconInfo.name = nameArr[i];
				iconList.add(iconInfo);
			}
		} else {
			int[] resArr = new int[] { R.drawable.task_assign_icon, R.drawable.task_confirm_icon, R.drawable.task_ziliao_icon, R.drawable.task_excute_icon,
					R.drawable.zongjian_zizhixing_icon };
			String[] nameArr = new String[] { "任务分配", "任务确认", "资料确认", "任务执行", "即时执行" };
			for (int i = 0; i < nameArr.length; i++) {
				IconInfo iconInfo = new IconInfo();
				iconInfo.resId = resArr[i];
				iconInfo.name = nameArr[i];
				iconList.add(iconInfo);
			}
		}

		adapter = new MyAdapter(context, iconList);
		gv.setAdapter(adapter);

		tv_top_name.setVisibility(View.VISIBLE);
		String userId = SpUtils.getInstance(context).getString("user_id", "");
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// Without a user or group id no project is loaded, so projectId stays null and every grid
		// tap only shows the toast.
		if (StringUtil.isNullOrEmpty(userId) || StringUtil.isNullOrEmpty(project_group_id)) {
			return;
		}
		// Project keys are plain concatenations; for user "12" and group "3" the id is read from
		// "123projectid".
		projectId = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid", null);
		project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "project_name", null);
		String project_or_goup = SpUtils.getInstance(context).getString(userId + project_group_id + "project_or_group", "");

		if (!StringUtil.isNullOrEmpty(project_name)) {
			tv_top_name.setText(project_name);
			// Mirrors the prefixed project values into the unprefixed keys "project_id",
			// "project_name" and "project_or_group".
			SpUtils.getInstance(getApplicationContext()).save("project_id", projectId);
			SpUtils.getInstance(getApplicationContext()).save("project_name", project_name);
			SpUtils.getInstance(getApplicationContext()).save("project_or_group", project_or_goup);
		} else {
			// No stored project name, so the building picker opens right away; its result is
			// handled in onActivityResult.
			tv_top_name.setText("请先选择楼");
			Intent intent = new Intent(context, FloorList_mian.class);
			intent.putExtra("Floor_intent_id", "1");
			startActivityForResult(intent, TO_SELECT_FLOOR);
		}

	}

	private void bindListeners() {
		tv_top_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FloorList_mian.class);
				intent.putExtra("Floor_intent_id", "1");
				startActivityForResult(intent, TO_SELECT_FLOOR);
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every entry needs a project, so the guard comes before any position is checked.
				if (StringUtil.isNullOrEmpty(projectId)) {
					ToastUtils.shortgmsg(context, "请先选择楼");
					return;
				}
				if (position == 0) {
					Intent intent = new Intent(context, ZongjianAssignTaskListActivity.class);
					intent.putExtra("isShow", false);
					intent.putExtra("isShigongfang", true);
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(context, ZongjianTaskConfirmActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(context, ShigongfangTaskZiliaoConfirmActivity.class);
					startActivity(intent);
				} else if (position == 3) {
					Intent intent = new Intent(context, MyTaskActivity.class);
					intent.putExtra("projectId", projectId);
					intent.putExtra("loupanName", project_name);
					startActivity(intent);
				} else if (position == 4) {
					// Position 4 is resolved with the same condition that built the list, so it
					// opens the node list in the six-icon layout and the instant-execution list in
					// the five-icon layout.
					if (Util.isCurrentUnitIsZongBao(context) && !"5".equals(user_level)) {
						Intent intent = new Intent(context, TopCodeListActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, ZizhixingListActivity.class);
						intent.putExtra("isShow", false);
						intent.putExtra("isShigongfang", true);
						startActivity(intent);
					}
				} else if (position == 5) {
					// Position 5 exists only in the six-icon list, which is built only for the
					// general contractor.
					if (Util.isCurrentUnitIsZongBao(context)) {
						Intent intent = new Intent(context, ZizhixingListActivity.class);
						intent.putExtra("isShow", false);
						intent.putExtra("isShigongfang", true);
						startActivity(intent);
					}
				}

			}
		});

	}

	private void bindViews() {
		gv = (GridView) findViewById(R.id.gv_base_gv);
		tv_top_name = (TextView) findViewById(R.id.tv_top_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = SpUtils.getInstance(context).getString("user_id", "");
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
			// Re-reads the project on each resume, so a project chosen on another screen under the
			// same prefixed keys shows up here.
			projectId = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid", null);
			project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "project_name", null);
			tv_top_name.setText(project_name);

		}
		// Runs on every resume, even with no project, so the badges are refreshed each time the
		// screen comes back.
		getData();

	}

	private void getData() {
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes xUtils skip any cached response, so the counts come from the server
		// each time.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		String url = "";
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// With no project the path ends in "/0" and the group id is sent as a query parameter;
		// with project "88" the path ends in "/88" and no group id is sent.
		if (StringUtil.isNullOrEmpty(projectId)) {
			url = ConstantUtils.getJlhlBacklogCount + "/" + "0";
			params.addQueryStringParameter("project_group_id", project_group_id);

		} else {
			url = ConstantUtils.getJlhlBacklogCount + "/" + projectId;
		}

		params.addQueryStringParameter("condition", "0");
		params.addQueryStringParameter("belong", "1");

		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				UtilLog.e("tagF", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The counts are a JSON string held inside the msg field, which Gson parses
					// below.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// Only errcode 200 updates the badges; any other code leaves the old counts in
					// place.
					if (Integer.parseInt(errcode) == 200) {
						Gson gson = new Gson();
						JlhlBackCountBean jlhlBackCountBean = gson.fromJson(msg, JlhlBackCountBean.class);

						if (Util.isListNotNull(iconList)) {
							for (IconInfo iconInfo : iconList) {
								// Counts are matched by display label, so renaming a label in
								// initDatas stops its badge updating. 工程节点 and 即时执行 get no count
								// and keep 0.
								if ("任务执行".equals(iconInfo.name)) {
									iconInfo.num = jlhlBackCountBean.taskExe;
								} else if ("任务确认".equals(iconInfo.name)) {
									iconInfo.num = jlhlBackCountBean.taskConfirm;
								} else if ("资料确认".equals(iconInfo.name)) {
									iconInfo.num = jlhlBackCountBean.taskDocConfirm;
								}
							}
						}
						// The adapter holds the same iconList, so this redraw shows the updated
						// num values.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_CODE) {
			// The picker returns the name under "name" and the id under "project_id".
			project_name = data.getStringExtra("name");
			projectId = data.getStringExtra("project_id");
			// Persists the choice through Util.saveProjectInfor so later onResume calls can reload
			// it.
			Util.saveProjectInfor(context, projectId, project_name);
			tv_top_name.setText(project_name);
		}
	}

	/**
	 * One grid cell: drawable id, label, and badge count. num starts at 0, which hides the badge.
	 */
	class IconInfo {
		int resId;
		String name;
		int num;
	}

	class MyAdapter extends BaseListAdapter<IconInfo> {

		public MyAdapter(Context context, List<IconInfo> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a cell only when there is no recycled view and keeps its child views in a
			// ViewHolder tag, so a reused view skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_task_manage, null);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				viewHolder.rl_number = (RelativeLayout) convertView.findViewById(R.id.rl_number);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			IconInfo iconInfo = list.get(position);
			// A count of 0 hides the badge, 150 shows "+99", and 42 shows "42".
			if (iconInfo.num == 0) {
				viewHolder.rl_number.setVisibility(View.GONE);
			} else {
				viewHolder.rl_number.setVisibility(View.VISIBLE);
				if (iconInfo.num > 99) {
					viewHolder.tv_number.setText("+99");
				} else {
					viewHolder.tv_number.setText(iconInfo.num + "");
				}

			}
			viewHolder.iv.setImageResource(iconInfo.resId);
			viewHolder.tv_name.setText(iconInfo.name);
			return convertView;
		}

		class ViewHolder {

			ImageView iv;

			TextView tv_name;

			private RelativeLayout rl_number;

			private TextView tv_number;
		}

	}

}
