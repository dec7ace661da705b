/*
 * Loads the members of the current project group, grouped by unit, into an expandable list, lets
 * the user pick one person and returns that person's id to the calling screen. onCreate binds the
 * views and the confirm listener, reads the user id, project group id and token from SpUtils, then
 * getData sends an HTTP GET with the token as the Authorization header. When the response
 * succeeds, the shared units field is replaced by the server's list with empty units removed, and
 * a new adapter is attached. The adapter and the confirm button both read that field. Tapping a
 * person clears every ischecked flag and sets the tapped one; confirm finishes with RESULT_OK and
 * an "operaterId" extra, or shows a toast when nobody is checked.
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
 * 选择负责人
 */
public class SelectFuzerenActivity extends BaseActivity {
	private Button bt_confirm;
	private ExpandableListView elv_base_expandable_listview;
	private String token;
	private String userId;
	private String project_group_id;
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	/**
	 * Shared by the adapter and the confirm listener. It starts empty so both see zero units
	 * before the response arrives, and onSuccess replaces it with the server's list.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	@Override
	protected void onCreate(Bundle arg0) {
		super .onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_material_selectfuzeren);
		setBaseTitle("选择负责人");
		// Order matters: bindViews must run before bindLisenteners and initData, because both use
		// bt_confirm or the list view; initData must run before getData, which sends the token and
		// project_group_id.
		fetchIntent();
		bindViews();
		bindLisenteners();
		initData();
		getData();
	}

	private void initData() {
		// Each stored value falls back to "" when SpUtils has no entry for its key.
		userId = SpUtils.getInstance(context).getString("user_id", "");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		token = SpUtils.getInstance(context).getString("token", "");
		// Passing null removes the default expand/collapse arrow from group rows.
		elv_base_expandable_listview.setGroupIndicator(null);

	}

	/**
	 * 绑定监听器
	 */
	private void bindLisenteners() {
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays "" unless some user is checked. If several were checked, the last one in
				// list order would win; the row click handler below leaves at most one checked.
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

				// With no selection the activity stays open and only shows a toast.
				if (!StringUtil.isNullOrEmpty(operaterId)) {
					Intent intent = new Intent();
					// The caller reads the chosen id as a String from the "operaterId" extra.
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
		// Shows the loading state first; each callback path then switches to loadSuccess,
		// loadNonet or loadNoData.
		loadStart();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKinds", "2");
		params.addQueryStringParameter("with_user", "1");

		HttpUtils httpUtils = new HttpUtils();
		// The callback runs later, and the adapter is created only inside onSuccess, so the list
		// stays empty until a good response arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			// 请求失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
				// A failure only logs and switches to the no-network state; there is no retry.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// loadSuccess is called before parsing, so a parse error caught below leaves the
				// loaded state with no adapter attached.
				loadSuccess();
				UtilLog.e("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// getString throws if either key is missing, which lands in the catch. When
					// errcode is "200", msg holds the JSON payload; otherwise it holds the text
					// that is toasted.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
						units = getUsersOfProjectGroupByUnit.units;
						if (Util.isListNotNull(units)) {
							for (int i = 0; i < units.size(); i++) {
								GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
								// Removing shifts later units left, so i-- makes the loop re-read
								// the same index. For example, [A(empty), B(empty), C] removes A,
								// then B at index 0 again, and leaves [C].
								if (!Util.isListNotNull(unit.users)) {
									units.remove(i);
									i--;
								}
							}
							if (Util.isListNotNull(units)) {
								// The reference is the same list that was just filtered in place.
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
						// A non-200 errcode shows the server's msg and uses the no-network state.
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
	 * One holder type serves both row kinds; group rows fill only tv_name.
	 */
	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public ImageView iv_select;
		public RelativeLayout rl_child;
	}

	/**
	 * Groups are units and children are their users, read straight from the activity's units
	 * field. getChildrenCount relies on onSuccess having dropped units whose users failed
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
			// Every group and child id is 0, and hasStableIds returns false, so rows are not
			// tracked by id.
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
			// Recycled rows reuse the holder stored with setTag. In the group layout, the tv_time
			// view shows the unit name.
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
			
			// A new BitmapUtils is made on each bind. The same avatar drawable shows while loading
			// and when loading fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
			// The selected state of iv_select follows the user's ischecked flag, so a recycled row
			// shows the right tick.
			holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every user in every unit first, so the choice is single across all
					// units. For example, tapping unit 1 user 0 unticks a user previously ticked
					// in unit 0.
					for (int i = 0; i < units.size(); i++) {
						GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
						if (Util.isListNotNull(unit.users)) {
							for (int j = 0; j < unit.users.size(); j++) {
								unit.users.get(j).ischecked = false;
							}
						}
					}
					units.get(groupPosition).users.get(childPosition).ischecked = true;
					// Rebinds the visible rows so the old tick disappears and the new one appears.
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
