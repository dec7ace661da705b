/*
 * Shows the people of the current project group, grouped by unit, in an expandable list, and
 * returns the one the user ticks to the caller, marked as not an approver. onCreate binds the
 * views and the confirm listener, loads the user id, project group id and token from SpUtils, and
 * then calls getData. getData issues an HTTP GET authorised by the token. On success it stores the
 * returned units in a shared field, after removing units that have no users, and attaches a fresh
 * adapter. That adapter draws from the same field, and its row clicks set ischecked on a single
 * user. The confirm button scans the field for that user and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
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

/**
 * 选择领料人页面
 */
public class SelectLingliaorenActivity extends BaseActivity {
	private Button bt_confirm;
	private ExpandableListView elv_base_expandable_listview;
	private String token;
	private String userId;
	private String project_group_id;
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	/**
	 * Read by both the adapter and the confirm listener. It begins as an empty list so both handle
	 * the time before the response, and onSuccess swaps in the server's list.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();

	@Override
	protected void onCreate(Bundle arg0) {
		super .onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_material_select_lingliaoren);
		setBaseTitle("选择领料人");
		// bindViews has to precede bindLisenteners and initData, which use bt_confirm and the list
		// view. initData has to precede getData, which needs token and project_group_id.
		fetchIntent();
		bindViews();
		bindLisenteners();
		initData();
		getData();
	}

	private void initData() {
		// Missing SpUtils entries come back as "".
		userId = SpUtils.getInstance(context).getString("user_id", "");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		token = SpUtils.getInstance(context).getString("token", "");
		// null hides the built-in group expand indicator.
		elv_base_expandable_listview.setGroupIndicator(null);

	}

	/**
	 * 绑定监听器
	 */
	private void bindLisenteners() {
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Remains "" when no user is checked. The loop keeps the last checked user it
				// meets, but row clicks never leave more than one checked.
				String operaterId = "";
				if (units != null && units.size() > 0) {
					for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
						if (unit.users != null && unit.users.size() > 0) {
							for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
								if (user.ischecked) {
									operaterId = user.user_id + "";
								}
							}
						}
					}
				}

				// An empty id keeps the screen open and shows a toast instead.
				if (!StringUtil.isNullOrEmpty(operaterId)) {
					Intent intent = new Intent();
					// The result always carries isApprover=false alongside the chosen id in
					// "operaterId".
					intent.putExtra("isApprover", false);		//不是审批人。
					intent.putExtra("operaterId", operaterId);
					setResult(RESULT_OK, intent);
					finish();
				}else {
					ToastUtils.shortgmsg(context, "当前没有选中任何人员");
				}
			}
		});
	}

	private void fetchIntent() {

	}

	/**
	 * 获得数据
	 */
	private void getData() {
		// Enters the loading state. The callbacks later replace it with loadSuccess, loadNonet or
		// loadNoData.
		loadStart();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKinds", "2");
		params.addQueryStringParameter("with_user", "1");

		HttpUtils httpUtils = new HttpUtils();
		// Asynchronous: the adapter is set only from onSuccess, so nothing is listed until a valid
		// response arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			// 请求失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
				// Failure logs the error and shows the no-network state without retrying.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Called before parsing, so an exception caught below leaves the loaded state
				// without an adapter.
				loadSuccess();
				UtilLog.e("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// getString throws when either key is absent, sending control to the catch. On
					// "200", msg is parsed as the JSON payload; otherwise it is shown as an error
					// text.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
						units = getUsersOfProjectGroupByUnit.units;
						if (Util.isListNotNull(units)) {
							for (int i = 0; i < units.size(); i++) {
								GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
								// After remove, later units move down one index, so i-- re-checks
								// the same slot. For example, [X, Y(empty), Z(empty)] keeps X,
								// removes Y at index 1, then removes Z at index 1, and ends as
								// [X].
								if (!Util.isListNotNull(unit.users)) {
									units.remove(i);
									i--;
								}
							}
							if (Util.isListNotNull(units)) {
								// Assigns the same list object that was filtered in place above.
								units = getUsersOfProjectGroupByUnit.units;
								getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
								elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
							} else {
								loadNoData();
							}
						} else {
							loadNoData();
						}
					} else {
						// Any errcode other than "200" toasts the server's msg and shows the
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
	 * 绑定控件
	 */
	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}

	/**
	 * Shared by group and child rows; group rows set only tv_name.
	 */
	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public ImageView iv_select;
		public RelativeLayout rl_child;
	}

	/**
	 * Maps units to groups and their users to children, reading the activity's units field on
	 * every call. getChildrenCount assumes onSuccess removed units whose users failed
	 * Util.isListNotNull.
	 */
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
		BitmapUtils bitmapUtils = null;

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return units.get(groupPosition).users.size();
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
			// Ids are all 0, and hasStableIds is false, so the list does not rely on ids to match
			// rows.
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
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views bring their holder back through getTag. The unit name is written into
			// the group layout's tv_time view.
			if (convertView == null) {
				holder = new ViewHolder();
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
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			
			// Creates a BitmapUtils for every bind, using one avatar drawable both as the loading
			// placeholder and as the failure image.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
			// Mirrors ischecked onto iv_select's selected state, so recycled rows show the correct
			// tick.
			holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets ischecked for all users in all units before ticking the tapped one,
					// so choosing in one unit drops a tick held in another.
					for (int i = 0; i < units.size(); i++) {
						GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
						if (Util.isListNotNull(unit.users)) {
							for (int j = 0; j < unit.users.size(); j++) {
								unit.users.get(j).ischecked = false;
							}
						}
					}
					units.get(groupPosition).users.get(childPosition).ischecked = true;
					// Redraws the visible rows to move the tick.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
}
