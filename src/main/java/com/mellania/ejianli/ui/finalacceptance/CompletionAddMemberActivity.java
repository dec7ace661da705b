/*
 * Lets the user pick project members, grouped by unit, and add them to a project group. onCreate
 * binds the views, reads the group id from the intent, sets the title, then fetches the members
 * with a GET. The success callback parses the JSON, filters units and users according to a stored
 * int, and attaches an inner expandable adapter that reads the shared members list directly.
 * Tapping a user row toggles both of that user's flags. The right title button collects the users
 * with both flags set and POSTs their ids with the group id, closing with RESULT_OK when errcode
 * is "200".
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionProjectsMemberInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CompletionAddMemberActivity extends BaseActivity {

	private ExpandableListView elv;
	private ProgressBar pb;
	private String project_group_id;
	/**
	 * Starts empty and is replaced by the parsed list only when the response has at least one
	 * unit; the adapter reads this field, so removals made here change what the list shows.
	 */
	private List<CompletionProjectsMemberInfo.Members> members = new ArrayList<CompletionProjectsMemberInfo.Members>();
	private CompletionProjectsMemberInfo completionProjectsMemberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views are bound before initDatas touches elv, and fetchIntent runs
		// before getData because the query uses project_group_id.
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		bindViews();
		fetchIntent();
		initDatas();
		getData();
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		pb = (ProgressBar) findViewById(R.id.pb_base_expandable_listview);
	}

	private void fetchIntent() {
		project_group_id = getIntent().getStringExtra("project_group_id");
	}

	/**
	 * Marks the page as loading, sends the member query with the stored token, and on success
	 * fills members and builds the adapter.
	 */
	private void getData() {
		loadStart();
		// The token is read with a null default and is sent unchanged as the Authorization header.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getProjectGroupMemberByUnits;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// 是否在小组中
		params.addQueryStringParameter("is_in_group", "0");
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
				// On failure the page shows its no-network state; onReloadClick calls getData
				// again from there.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The page is switched to success before parsing; a non-200 errcode then switches
				// it to the no-network state.
				loadSuccess();
				UtilLog.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The payload is the string held in the msg field, which is parsed into
						// the bean.
						completionProjectsMemberInfo = JsonUtils.ToGson(msg, CompletionProjectsMemberInfo.class);
						// The right button is set only after a 200 response, so onRight1Click
						// works on loaded data.
						setRight1Text("确定");
						if (completionProjectsMemberInfo.members != null && completionProjectsMemberInfo.members.size() > 0) {
							members = completionProjectsMemberInfo.members;
							// The int is read under the key "sytem" with default -1; value 3
							// selects the whitelist in judgePeople, and any other value selects
							// the filter below.
							int system = SpUtils.getInstance(context).getInt("sytem", -1);
							if (system == 3) {
								judgePeople();
							} else {
								// Removing inside an index loop needs i-- so that the element
								// shifted into slot i is checked too. Example: unit types
								// [16,16,2] give i=0, remove, i=-1→0, remove the second 16, then
								// keep 2.
								for (int i = 0; i < members.size(); i++) {
									int type = members.get(i).unit_type;
									if (type == 16) {
										members.remove(i);
										i--;
									} else if ((type == 2 || type == 3) && members.get(i).users != null) {
										for (int j = 0; j < members.get(i).users.size(); j++) {
											if (members.get(i).users.get(j).level.equals("5")) {
												members.get(i).users.remove(j);
												j--;
											}
										}
									}
								}
							}
							// A new adapter is built on every successful load, reloads included,
							// after filtering so that the group counts match the filtered list.
							MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(context);
							elv.setAdapter(myExpandableAdapter);
						} else {
							// Reached when the parsed members are null or empty.
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (Exception e) {
					// Parse errors are only printed, and the page keeps the success state set
					// above.
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Keeps only units of type 8, 4, 2 or 3 and removes the others in place. Example: types
	 * [1,8,5] become [8]. Unlike the other branch, users are not filtered by level.
	 */
	private void judgePeople() {
		for (int i = 0; i < members.size(); i++) {
			int type = members.get(i).unit_type;
			if (type != 8 && type != 4 && type != 2 && type != 3) {
				members.remove(i);
				i--;
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<Integer> returnmembers = new ArrayList<Integer>();
		if (members != null && members.size() > 0) {
			for (CompletionProjectsMemberInfo.Members unit : members) {
				if (unit.users != null && unit.users.size() > 0) {
					for (CompletionProjectsMemberInfo.Members.Users user : unit.users) {
						if (user.isSelect && user.isZuzheren) {
							returnmembers.add(Integer.valueOf(user.user_id));
						}
					}
				}
			}
		}
		if (returnmembers.size() > 0) {
			addMember(returnmembers);
		} else {
			Toast.makeText(context, "当前没有选中任何成员", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows the progress bar and POSTs a JSON body such as
	 * {"project_group_id":12,"members":[5,9]}. Key order may vary because a HashMap is used.
	 * project_group_id is parsed with Integer.parseInt, so a missing or non-numeric extra throws
	 * before any request is made.
	 */
	private void addMember(List<Integer> members) {
		pb.setVisibility(View.VISIBLE);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_group_id", Integer.parseInt(project_group_id));
		map.put("members", members);
		// The log line uses JsonUtils, while the body actually sent is serialized separately with
		// Gson.
		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addComAccGroupMember, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
				// The progress bar is hidden on both outcomes so the screen does not stay busy.
				pb.setVisibility(View.GONE);
				Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result);
				pb.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
						// RESULT_OK is returned to the launching activity before this one closes.
						setResult(RESULT_OK);
						finish();
					} else {
						// On a non-200 response the server's msg is shown and the screen stays
						// open, so the user can retry.
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Groups are the units in the outer members list and children are their users. Because it
	 * reads that list directly, any change to members needs a new adapter or a
	 * notifyDataSetChanged call.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		/**
		 * Configured with the same placeholder image for both loading and failed loads of user
		 * pictures.
		 */
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 for a null or empty list, so an empty list shows no groups.
			return members != null && members.size() > 0 ? members.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A unit with null users reports 0 children; groupPosition is assumed to be in range.
			List<CompletionProjectsMemberInfo.Members.Users> userList = members.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return members != null && members.size() > 0 ? members.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<CompletionProjectsMemberInfo.Members.Users> userList = members.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; hasStableIds returns false, so they are not relied on
			// across data changes.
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
			ViewHolderParent viewHolderParent;
			// A recycled row reuses the holder stored in its tag instead of repeating
			// findViewById.
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_measure_add_member_parent, null);
				viewHolderParent.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
				viewHolderParent.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
				viewHolderParent.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			CompletionProjectsMemberInfo.Members unit = members.get(groupPosition);
			// The expanded arrow appears only for a unit that has users and is expanded; units
			// without users always show the collapsed arrow.
			if (unit.users != null && unit.users.size() > 0) {
				if (isExpanded) {
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				} else {
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			} else {
				viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			viewHolderParent.tv_company_name.setText(unit.unit_name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_new_group_manager, null);
				viewHolderChild.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
				viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
				viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
				viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);
				viewHolderChild.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// final so that the click listener below captures this row's user.
			final CompletionProjectsMemberInfo.Members.Users user = members.get(groupPosition).users.get(childPosition);
			bitmapUtils.display(viewHolderChild.civ_head, user.user_pic);
			if (user.isSelect) {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			viewHolderChild.tv_name.setText(user.name);
			viewHolderChild.tv_company.setText(members.get(groupPosition).unit_name);

			// When isZuzheren is set, the row shows the mark text and the red star; otherwise the
			// text is hidden but still takes up space.
			if (user.isZuzheren) {
				viewHolderChild.tv_quanxian_mark.setVisibility(View.VISIBLE);
				viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);
			} else {
				viewHolderChild.tv_quanxian_mark.setVisibility(View.INVISIBLE);
				viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_unselect);
			}

			// The listener is set again on every bind, so a recycled row toggles its current user
			// and not the user it showed before.
			viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user.isSelect = !user.isSelect;
					// Both flags flip together, so they stay equal whenever they start equal,
					// which is what onRight1Click needs to collect the user.
					user.isZuzheren = !user.isZuzheren;
					// Redraws every row so the selector and star icons match the new flags.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderParent {
			private TextView tv_company_type;
			private TextView tv_company_name;
			private ImageView iv_mark;

		}

		class ViewHolderChild {
			private ImageView iv_member_select;
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_company;
			private TextView tv_quanxian_mark;
			private ImageView iv_quanxian_mark;
			private LinearLayout ll_parent;

		}
	}

	/**
	 * Returns true for the strings "8", "2", "3" and "4", the same set judgePeople keeps but
	 * compared as strings.
	 */
	private boolean addUnit(String unit_type) {
		return "8".equals(unit_type) || "2".equals(unit_type) || "3".equals(unit_type) || "4".equals(unit_type);
	}

	/**
	 * Sets the title and removes the default group indicator, since getGroupView draws its own
	 * arrow in iv_mark.
	 */
	private void initDatas() {
		setBaseTitle("添加小组成员");
		elv.setGroupIndicator(null);

	}

}
