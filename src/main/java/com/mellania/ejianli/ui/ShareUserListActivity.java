/*
 * Lets the user pick recipients, grouped by unit, for an item being shared. onCreate reads the
 * share payload from the launching Intent, falling back to the stored project group id, and
 * getData then fetches that group's units and users. Unless the stored "sytem" value is 3,
 * judgePeople filters the units by people_chose_type before the adapter is attached. Tapping a
 * user row flips that user's ischecked flag, except for the current user. The right title button,
 * labelled only after a successful load, collects the checked users' ids and passes them with the
 * payload to ShareDetail. The units list is the one piece of state read by the filter, the adapter
 * and the selection step.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareUserListActivity extends BaseActivity {

	private ExpandableListView elv_getusersofprojectgroupbyunit;
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

	private String project_task_id;
	private String car_title;
	private String car_type;
	private String car_id;
	private String car_content;
	private String car_mime;
	private String car_navBarTitle;

	private String car_group_id;
	private String userId;
	private String token;
	private String unitKind;
	/**
	 * Starts empty so the adapter and onRight1Click work before any response arrives. It is
	 * replaced wholesale by the response's list, and its users' ischecked flags hold the current
	 * selection.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private boolean is_single = false;// 是否是单选栏
	/**
	 * Request code for ShareDetail, matched again in onActivityResult.
	 */
	private final int TO_SHARE = 1;// 去分享页面标志
	/**
	 * 是不是要过滤人的类型
	 */
	private int people_chose_type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		// 设置标题栏
		setBaseTitle("选择人员");
		fetchIntent();
		bindViews();
		// Read after fetchIntent and used by the child click handler to stop the user from
		// selecting themselves. With the empty default, only a user whose user_id is also empty
		// would match.
		userId = SpUtils.getInstance(context).getString("user_id", "");

		// 不显示分组的指示图标
		elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
		// Runs after bindViews because the success callback sets the adapter on the list view.
		getData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for TO_SHARE is passed on; the launching intent is returned unchanged
		// as this screen's OK result.
		if (resultCode == RESULT_OK) {// 分享成功之后
			switch (requestCode) {
			case TO_SHARE:
				Intent intent=getIntent();			
				UtilLog.e("tag", "分享成功");
				setResult(RESULT_OK, intent);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// 获取选中的项
		List<GetUsersOfProjectGroupByUnit.Unit.User> selectUserList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
		// Every unit and user is walked in order; units with a null or empty users list contribute
		// nothing.
		if (units != null && units.size() > 0) {
			for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
				if (unit.users != null && unit.users.size() > 0) {
					for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
						if (user.ischecked) {
							selectUserList.add(user);
						}
					}
				}
			}
		}

		if (selectUserList != null && selectUserList.size() > 0) {
			// 获取选中项列表
			List<Integer> list = new ArrayList<Integer>();
			// Ids follow display order: unit order first, then user order within each unit.
			for (int i = 0; i < selectUserList.size(); i++) {
				list.add(Util.parseInt(selectUserList.get(i).user_id));
			}
			Intent intent = new Intent(context, ShareDetail.class);
			
			// The cast holds because list was created as an ArrayList just above.
			intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
			intent.putExtra("car_title", car_title);
			intent.putExtra("car_id", car_id);
			intent.putExtra("car_type", car_type);
			intent.putExtra("car_content", car_content);
			intent.putExtra("car_navBarTitle", car_navBarTitle);
			intent.putExtra("car_group_id", car_group_id); 
			// Appending "" sends a missing car_mime as the text "null" rather than as a null
			// extra.
			intent.putExtra("car_mime", car_mime+"");
			// A missing task id is sent as an empty string instead.
			if (project_task_id==null) {
				project_task_id="";
			}
			intent.putExtra("project_task_id", project_task_id+"");
			Log.i("sharecontent1", car_content);
			startActivityForResult(intent, TO_SHARE);
			finish();
		} else {
			// Nothing checked: only a toast is shown and no screen is opened.
			ToastUtils.shortgmsg(context, "当前没有选中任何人员");
		}
	}

	/**
	 * 取出上一个页面传递过来的信息
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		// Extras that are absent stay null. people_chose_type defaults to 0, which means no
		// filtering beyond dropping units that have no users.
		project_task_id = intent.getStringExtra("project_task_id");
		is_single = intent.getBooleanExtra("is_single", false);
		token = SpUtils.getInstance(context).get("token", null);
		car_id = intent.getStringExtra("car_id");
		car_type = intent.getStringExtra("car_type");
		car_title = intent.getStringExtra("car_title");
		car_group_id = intent.getStringExtra("car_group_id");
		//没有传值时取SP里的值
		if(StringUtil.isNullOrEmpty(car_group_id)){
			car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);//所要跳到的项目组id
		}
		car_navBarTitle = intent.getStringExtra("car_navBarTitle");
		car_content = intent.getStringExtra("car_content");
		unitKind = intent.getStringExtra("unitKind");
		car_mime = intent.getStringExtra("car_mime");
		people_chose_type=intent.getIntExtra("people_chose_type", 0);
	}

	/**
	 * 请求网络，数据加载
	 */
	private void getData() {
		// The request carries the stored token as the Authorization header, the group id, and
		// unitKind, which is "0" when no unitKind was passed.
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", car_group_id);
		if (!StringUtil.isNullOrEmpty(unitKind)) {
			params.addQueryStringParameter("unitKind", unitKind);
		} else {
			params.addQueryStringParameter("unitKind", "0");
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						// A transport failure shows the no-network state.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						UtilLog.e("tag", responseInfo.result);

						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as a string; on "200", msg holds the payload
							// JSON, which Gson maps to GetUsersOfProjectGroupByUnit.
							if (errcode.equals("200")) {
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg,
										GetUsersOfProjectGroupByUnit.class);
								if (getUsersOfProjectGroupByUnit.units != null
										&& getUsersOfProjectGroupByUnit.units.size() > 0) {
									units = getUsersOfProjectGroupByUnit.units;
									// 系统类型为3时直接展示,不进行过滤
									if (SpUtils.getInstance(context).getInt("sytem", -1) !=3){
										judgePeople(people_chose_type);
									}
									// A new adapter is created on each successful load, and the
									// share label is set only on this path.
									getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
									elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
									setRight1Text("分享");
								} else {
									loadNoData();
								}

							} else {
								// A non-200 reply shows the server's msg as a toast, then the
								// no-network state.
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
	 * 对list进行过滤操作
	 * 
	 * @param chose_type
	 *            选择的类型
	 */
	private void judgePeople(int chose_type) {
		// Removal is done in place, and the index steps back after each removal so the element
		// shifted into slot i is still checked. Example: with units [A(empty), B(empty), C], i=0
		// removes A, then i returns to 0 and removes B, leaving [C].
		int i = 0;
		//无人的项目组需要移除
		for (i = 0; i < units.size(); i++) {
			GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
			if (!Util.isListNotNull(unit.users)) {
				units.remove(i);
				i--;
			}
		}
		
		// The empty-unit pass has already run, so a unit emptied below stays listed as a group
		// with no children.
		if (chose_type == 2) {
			// 移除类型为5、17、18的单位
			for (i = 0; i < units.size(); i++) {
				if (units.get(i).type.equals("2") || units.get(i).type.equals("3")) {
					// 类型为2、3的单位只排除level为5的人员
					for (int j = 0; j < units.get(i).users.size(); j++) {
						if (units.get(i).users.get(j).level.equals("5")) {
							units.get(i).users.remove(j);
							j--;
						}
					}

				} else if (units.get(i).type.equals("5") || units.get(i).type.equals("17")
						|| units.get(i).type.equals("18")) {
					units.remove(i);
					i--;
				}
			}
		} else if (chose_type == 7) {
			// 所有单位都排除level为5的人员
			for (i = 0; i < units.size(); i++) {

				// Uses the same in-place removal with j stepping back as the unit pass.
				for (int j = 0; j < units.get(i).users.size(); j++) {
					if (units.get(i).users.get(j).level.equals("5")) {
						units.get(i).users.remove(j);
						j--;
					}
				}
			}

		} else if (chose_type == 6) {
			// 类型为2、3的单位排除level为5的人员
			for (i = 0; i < units.size(); i++) {
				// Like type 2, but units of type 5, 17 and 18 are kept. Any other chose_type
				// value, including 0, only gets the empty-unit pass.
				if (units.get(i).type.equals("2") || units.get(i).type.equals("3")) {
					for (int j = 0; j < units.get(i).users.size(); j++) {
						if (units.get(i).users.get(j).level.equals("5")) {
							units.get(i).users.remove(j);
							j--;
						}
					}

				}
			}
		}

	}

	/**
	 * 绑定布局
	 */
	private void bindViews() {
		elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Reads units directly: groups are units and children are their users. Ids are always 0 and
	 * hasStableIds is false, so rows are matched by position only.
	 */
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
		BitmapUtils bitmapUtils = null;

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<GetUsersOfProjectGroupByUnit.Unit.User> users = units.get(groupPosition).users;
			// A null users list counts as zero children.
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).users.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows reuse the item_monthly_report layout and show the unit name in its
				// tv_time view.
				convertView = View.inflate(context, R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(units.get(groupPosition).name);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_share_user_list_child, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.rl_child = (RelativeLayout) convertView.findViewById(R.id.rl_child);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
			// A fresh BitmapUtils is built on each child bind, with employee_avatar1 used both
			// while loading and on failure.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);

			// The selected state of iv_select mirrors the user's ischecked flag on every bind.
			holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);

			// The listener is set again on every bind with the current positions, so a recycled
			// row toggles the user it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current user is found by comparing the stored user_id string with the
					// row's user_id.
					if (userId.equals(units.get(groupPosition).users.get(childPosition).user_id)) {
						ToastUtils.shortgmsg(context, "不能分享给自己");
					} else {
						units.get(groupPosition).users.get(childPosition).ischecked = !units.get(groupPosition).users
								.get(childPosition).ischecked;
						// Redraws the list so iv_select reflects the toggled flag.
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Shared by group and child rows; group rows fill only tv_name.
	 */
	static class ViewHolder {
		public RelativeLayout rl_child;
		public TextView tv_name;
		public TextView tv_type;
		public CircleImageView iv_icon;
		public ImageView iv_select;

	}

}
