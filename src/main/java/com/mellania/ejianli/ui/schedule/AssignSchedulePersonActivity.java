/*
 * Lets the user pick people from an expandable list grouped by unit and hands the choice back to
 * the calling activity. People come from one of two sources: getData, a GET request, or getDataZC,
 * the group member list model. The source is chosen by task_type together with the stored "sytem"
 * value. Both sources fill assignUsers and install a new ElvAdapter that reads that list by
 * position. In single mode a tap on a person returns that person at once. Otherwise taps toggle
 * is_checked, and the right-hand "完成" button returns every checked user. fetchIntent must run
 * before the rest of setup, because every later step reads the fields it sets.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAssignUser;
import com.mellania.ejianli.bean.GetAssignUser.AssignUser;
import com.mellania.ejianli.bean.GetSmGroupMemberList;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: AssignSchedulePersonActivity
* @Description: 指派选择人员
*
 */
public class AssignSchedulePersonActivity extends BaseActivity {
	private ExpandableListView elv_base_expandable_listview;
	private ElvAdapter elvAdapter;
	/**
	 * Groups shown by the adapter. getData replaces the whole list, while getDataZC appends to it;
	 * the adapter methods and click handlers index straight into it.
	 */
	private List<AssignUser> assignUsers = new ArrayList<AssignUser>();
	private String project_group_id;
	private String token;
	/**
	 * True when the extra is absent. It decides whether a tap returns the person at once (true) or
	 * toggles a checkbox (false).
	 */
	private boolean isSingle = true;
	private String file_id;
	/**
	 * Only the value 3 makes judgePeople filter anything; AssignScheduleTaskActivity passes 3.
	 */
	private int people_chose_type = 0;
	/**
	 * -1 when the extra is absent. The value 10, when the stored "sytem" is not 3, sends loading
	 * to getDataZC.
	 */
	private int task_type = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		setBaseTitle("选择人员");
		// Runs first because initDatas reads isSingle and the branch below reads task_type.
		fetchIntent();
		bindViews();
		initDatas();
		// Example: task_type 10 with a stored "sytem" of 1 calls getDataZC, while task_type 10
		// with "sytem" 3 calls getData. A missing "sytem" reads as -1, which counts as not 3.
		if((task_type==10)&&SpUtils.getInstance(context).getInt("sytem", -1) != 3){
			getDataZC();
		}else{
			getData();
		}
	}

	private void initDatas() {
		// The right button only gets a label in multi mode, and onRight1Click only acts in that
		// mode too.
		if (!isSingle)
			setRight1Text("完成");
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (!isSingle) {
			// Walks every group in list order and collects the checked users. If nothing is
			// checked, an empty list is returned.
			List<AssignUser.User> users = new ArrayList<AssignUser.User>();
			for (int i = 0; i < assignUsers.size(); i++) {
				for (int j = 0; j < assignUsers.get(i).users.size(); j++) {
					if (assignUsers.get(i).users.get(j).is_checked) {
						users.add(assignUsers.get(i).users.get(j));
					}
				}
			}
			// Reuses the Intent that started this activity, so the caller's own extras come back
			// alongside "users".
			Intent intent = getIntent();
			// ArrayList implements Serializable, so this cast succeeds.
			intent.putExtra("users", (Serializable) users);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// A reload repeats the same source choice that onCreate made.
		if((task_type==10)&&SpUtils.getInstance(context).getInt("sytem", -1) != 3){
			getDataZC();
		}else{
			getData();
		}
	}

	private void getData() {
		String url = ConstantUtils.getSmAssignUser;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Both the token and project_group_id come from SharedPreferences in fetchIntent, and
		// either may be null if it was never stored.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("file_id", file_id);
		// Each outcome then moves the screen to loadSuccess, loadNoData or loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("addSmTaskOfNode", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The reply must carry string fields errcode and msg, and msg holds the
					// GetAssignUser JSON. Only "200" counts as success. A missing key throws
					// JSONException, which is only printed.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						GetAssignUser getAssignUser = JsonUtils.ToGson(msg, GetAssignUser.class);
						if (getAssignUser.assignUsers != null && getAssignUser.assignUsers.size() > 0) {
							// Replaces the list reference, so the adapter is rebuilt below instead
							// of being notified.
							assignUsers = getAssignUser.assignUsers;
							// The exclusion filter is skipped when the stored "sytem" is 3.
							if(SpUtils.getInstance(context).getInt("sytem", -1) != 3){
								judgePeople(people_chose_type);
							}
							elvAdapter = new ElvAdapter();
							elv_base_expandable_listview.setAdapter(elvAdapter);
						} else
							loadNoData();
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadNonet();
			}
		});
	}

	/**
	 * 
	 * @Title: judgePeople
	 * @Description: 判断执行人需要排除的类型
	 * @param chose_type
	 * @return void
	 * @throws
	 */
	private void judgePeople(int chose_type) {
		// Example with chose_type 3: groups [type "2" with user levels "5" and "1", type "17"]
		// become [type "2" with only the level "1" user]. Groups of other types pass through
		// unchanged.
		if (chose_type == 3) {
			for (int i = 0; i < assignUsers.size(); i++) {

				if (assignUsers.get(i).type.equals("2") || assignUsers.get(i).type.equals("3")) {
					for (int j = 0; j < assignUsers.get(i).users.size(); j++) {

						if (assignUsers.get(i).users.get(j).level.equals("5")) {
							assignUsers.get(i).users.remove(j);
							// Steps back after a removal so the element that shifted into index j
							// is still checked; i-- below does the same for groups.
							j--;
						}
					}
				} else if (assignUsers.get(i).type.equals("5") || assignUsers.get(i).type.equals("17") || assignUsers.get(i).type.equals("18")) {
					assignUsers.remove(i);
					i--;
				}
			}
		}

	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		// Hides the built-in arrow; getGroupView draws its own open and close icon instead.
		elv_base_expandable_listview.setGroupIndicator(null);
	}

	private void fetchIntent() {
		// Both values come from SharedPreferences, not from the intent.
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		isSingle = intent.getBooleanExtra("isSingle", true);
		file_id = intent.getStringExtra("file_id");
		people_chose_type = intent.getIntExtra("people_chose_type", 0);
		task_type = getIntent().getIntExtra("task_type",-1);
	}

	// 总承的部分
	// 获取分包分组
	private void getDataZC() {
		// This local shadows the field and defaults to "" instead of null.
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		loadStart();
		// The returned handler is passed to addXUtilThread once the request is set up.
		HttpHandler httpHandler = SmGroupMemberListModel.getSmGroupMemberList(context, project_group_id, "1", "10",
				new OnRequestListener<List<GetSmGroupMemberList.Unit>>() {

					@Override
					public void onSuccess(List<GetSmGroupMemberList.Unit> reunits) {
						loadSuccess();
						if (Util.isListNotNull(reunits)) {
							// Converts each Unit into an AssignUser. Each member's isselected
							// becomes its starting is_checked, and user_type_name becomes
							// user_type, which the child row shows. judgePeople is not applied on
							// this path.
							for (int i = 0; i < reunits.size(); i++) {
								AssignUser unit = new AssignUser();
								unit.name = reunits.get(i).unit_name;
								unit.type = reunits.get(i).type;
								unit.unit_id = reunits.get(i).unit_id;
								unit.users = new ArrayList<GetAssignUser.AssignUser.User>();
								for (int j = 0; j < reunits.get(i).users.size(); j++) {
									AssignUser.User user = new AssignUser.User();
									user.is_checked = reunits.get(i).users.get(j).isselected;
									user.user_name = reunits.get(i).users.get(j).user_name;
									user.user_id = reunits.get(i).users.get(j).user_id;
									user.level = reunits.get(i).users.get(j).level;
									user.user_pic = reunits.get(i).users.get(j).user_pic;
									user.user_type = reunits.get(i).users.get(j).user_type_name;
									unit.users.add(user);
								}

								// Appends to assignUsers as it currently stands.
								assignUsers.add(unit);
							}
							elvAdapter = new ElvAdapter();
							elv_base_expandable_listview.setAdapter(elvAdapter);
						} else {
							loadNoData();
						}

					}

					@Override
					public void onError(String msg) {
						loadNonet();
					}

					@Override
					public void onTimeOut(String msg) {
						loadNonet();
					}
				});
		addXUtilThread(httpHandler);
	}

	// 分组项的视图缓存
	static class GroupHolder {
		/**
		 * View cache stored with setTag, so recycled group rows skip findViewById.
		 */
		public TextView tv_unit_name;
		public LinearLayout ll_group_content;
		public ImageView iv_icon;
	}

	static class ViewHolder {
		public CircleImageView civ_user_pic;
		public TextView tv_user_name;
		public TextView tv_user_type;
		public ImageView iv_ischecked;
		public LinearLayout ll_child;
	}

	private class ElvAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return assignUsers.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 children when users is null or empty.
			return (assignUsers.get(groupPosition).users != null && assignUsers.get(groupPosition).users.size() > 0) ? assignUsers.get(groupPosition).users.size()
					: 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return assignUsers.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return assignUsers.get(groupPosition).users.get(childPosition) != null ? assignUsers.get(groupPosition).users.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is consistent with hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(context, R.layout.item_group_schedule_person, null);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.ll_group_content = (LinearLayout) convertView.findViewById(R.id.ll_group_content);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(assignUsers.get(groupPosition).name);
			// Expanded groups show the close drawable and collapsed groups show open.
			if (isExpanded) {
				holder.iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.close));
			} else {
				holder.iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.open));
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_child_schedule_person, null);
				holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_user_type = (TextView) convertView.findViewById(R.id.tv_user_type);
				holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
				holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_user_name.setText(assignUsers.get(groupPosition).users.get(childPosition).user_name);
			holder.tv_user_type.setText(assignUsers.get(groupPosition).users.get(childPosition).user_type);
			// Creates a new BitmapUtils for every bind. The default avatar is shown both while the
			// image loads and if it fails.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.civ_user_pic, assignUsers.get(groupPosition).users.get(childPosition).user_pic);
			// Mirrors is_checked into the selected state of the check image. In single mode the
			// image is hidden just below.
			holder.iv_ischecked.setSelected(assignUsers.get(groupPosition).users.get(childPosition).is_checked);
			if (isSingle) {
				holder.iv_ischecked.setVisibility(View.GONE);
			} else {
				holder.iv_ischecked.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on every bind, so the captured positions always match the
			// row currently shown.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isSingle) {
						Intent intent = getIntent();
						// AssignScheduleTaskActivity reads "leader" (the user_id) and
						// "leader_name" in its onActivityResult.
						intent.putExtra("leader", assignUsers.get(groupPosition).users.get(childPosition).user_id);
						intent.putExtra("leader_name", assignUsers.get(groupPosition).users.get(childPosition).user_name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						if (assignUsers.get(groupPosition).users.get(childPosition).is_checked) {
							assignUsers.get(groupPosition).users.get(childPosition).is_checked = false;
						} else {
							assignUsers.get(groupPosition).users.get(childPosition).is_checked = true;
						}
						// Redraws the list so the check image reflects the toggled flag.
						elvAdapter.notifyDataSetChanged();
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
}
