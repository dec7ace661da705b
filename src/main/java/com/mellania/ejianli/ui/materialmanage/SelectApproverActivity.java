/*
 * Shows the users of the current project group, grouped by unit, in an expandable list so one
 * person can be picked as approver, then returns that choice to the calling activity. onCreate
 * binds views, reads the user id, token and project group id through SpUtils, and fetches the unit
 * list with a GET request. The filtered response is kept in the units field, which the nested
 * adapter renders and updates and the approve button scans. Tapping a person leaves only that
 * person checked, and approve returns that user's id with isApprover true. The skip button opens
 * SelectLingliaorenActivity and passes back whatever it returns.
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
 * 选择审批人
 */
public class SelectApproverActivity extends BaseActivity {
	private ExpandableListView elv_base_expandable_listview;
	/**
	 * Shared state: getData replaces it with the parsed response, the adapter renders it and
	 * writes ischecked, and the approve handler reads ischecked.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	private String userId;
	private String token;
	private String project_group_id;
	private Button bt_skip;
	private Button bt_approve;
	/**
	 * Request code that lets onActivityResult recognise the result from SelectLingliaorenActivity.
	 */
	private static final int TO_SELECT_LINGLIAOREN = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_material_select_approver);
		setBaseTitle("选择审批人");
		fetchIntent();
		// bindViews must run before initData, which touches the list view, and initData before
		// getData, which sends the token and project group id that initData reads.
		bindViews();
		bindLisenteners();
		initData();
		getData();
	}

	private void initData() {
		userId = SpUtils.getInstance(context).getString("user_id", "");
		project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		token = SpUtils.getInstance(context).getString("token", "");
		// Null removes the default expand arrow from group rows.
		elv_base_expandable_listview.setGroupIndicator(null);

	}

	private void bindLisenteners() {
		bt_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectLingliaorenActivity.class);
				startActivityForResult(intent, TO_SELECT_LINGLIAOREN);
			}
		});
		bt_approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String operaterId="";
				if(units!=null&&units.size()>0){
					for (GetUsersOfProjectGroupByUnit.Unit unit : units) 
					{
						if(unit.users!=null&&unit.users.size()>0){
							for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) 
							{
								// If several users were checked, the last one found would win, but
								// the row click handler keeps at most one checked.
								if(user.ischecked){
									operaterId=user.user_id+"";
								}
							}
						}
					}
				}
				
				
				// An empty id means no one was tapped, so the activity stays open and only shows a
				// toast.
				if(!StringUtil.isNullOrEmpty(operaterId)){
					Intent intent=new Intent();
					intent.putExtra("isApprover", true);
					intent.putExtra("operaterId",operaterId);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtils.shortgmsg(context, "当前没有选中任何人员");
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TO_SELECT_LINGLIAOREN){
			// Only a RESULT_OK from the skip screen is passed on; any other result leaves this
			// screen open.
			if(resultCode==RESULT_OK){
				String operaterId=data.getStringExtra("operaterId");
				// The extras are copied into a fresh intent, with isApprover defaulting to false
				// when the child activity did not set it.
				boolean isApprover=data.getBooleanExtra("isApprover", false);
				Intent intent=new Intent();
				intent.putExtra("operaterId", operaterId);
				intent.putExtra("isApprover", isApprover);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	private void fetchIntent() {

	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKinds", "2");
		params.addQueryStringParameter("with_user","1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						// On a network failure the no-network state is shown, and no adapter is
						// set.
						loadNonet();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadSuccess();
						UtilLog.e("tag", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// errcode is read as a string, so a numeric 200 in the JSON still
							// matches "200" through org.json's conversion.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								// msg carries the payload, which JsonUtils.ToGson converts into
								// the bean.
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
										.ToGson(msg,
												GetUsersOfProjectGroupByUnit.class);
								units = getUsersOfProjectGroupByUnit.units;
								if (Util.isListNotNull(units)) {
									// 去掉当前登录用户
									for (int i = 0; i < units.size(); i++) 
									{
										GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
										if(Util.isListNotNull(unit.users)){
											for (int j = 0; j < unit.users.size(); j++) 
											{
												GetUsersOfProjectGroupByUnit.Unit.User user = unit.users.get(j);
												// Appending "" turns the id into a string for
												// comparison with the stored user_id, and the break
												// removes only the first match in each unit.
												if (userId.equals(user.user_id + "")) {
													unit.users.remove(j);
													j--;
													break;
												}
											}
										}
									}
									//去掉没有人员的单位
									for (int i = 0; i < units.size(); i++) 
									{
										// Example: units A[me, u2] and B[me] become A[u2] and B[]
										// after the first pass. Here B is removed and i steps
										// back, so the unit that shifted into its index is still
										// checked, leaving one group.
										GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
										if(!Util.isListNotNull(unit.users)){
											units.remove(i);
											i--;//此处已经移除了一个，索引减1对应刷新，避免遗漏
										}
									}
									if(Util.isListNotNull(units)){
										//设置返回的集合
										units=getUsersOfProjectGroupByUnit.units;
										
										// The adapter is built only after both filtering passes,
										// because its getChildrenCount reads users.size() for
										// every remaining unit.
										getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
										elv_base_expandable_listview
												.setAdapter(getUsersOfProjectGroupByUnitAdapter);
									}else{
										// Units were returned, but none is left once the current
										// user and empty units are removed.
										loadNoData();
									}

								} else {
									loadNoData();
								}
							} else {// 各种失败原因
								// Any other errcode shows the server's msg text and the no-network
								// state.
								ToastUtils.shortgmsg(context, msg);
								loadNonet();
							}

						} catch (Exception e) {
							// Exceptions are only printed, and loadSuccess has already run, so the
							// screen stays in its loaded state without a list.
							e.printStackTrace();
						}
					}
				});

	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		 bt_skip = (Button) findViewById(R.id.bt_skip);
		 bt_approve = (Button) findViewById(R.id.bt_approve);
	}

	/**
	 * One holder class serves both row types: group rows fill only tv_name, while child rows fill
	 * all five views.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public ImageView iv_select;
		public RelativeLayout rl_child;
		public CircleImageView iv_icon;
	}

	/** 单位 */
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
		/** 人员头像的网络图片工具类 */
		BitmapUtils bitmapUtils = null;

		// 组item的个数
		@Override
		public int getGroupCount() {
			return units.size();
		}

		// 组内部小条目的个数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Reads users directly; getData removes units whose users fail Util.isListNotNull
			// before creating this adapter.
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
			// Ids are always zero and hasStableIds returns false, so the list does not use ids to
			// track rows across changes.
			return 0;
		}

		// 子item的id
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 返回view，item内容
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows reuse the item_monthly_report layout, whose tv_time view shows the
				// unit name.
				convertView = View.inflate(context,
						R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).name);

			return convertView;
		}

		// 返回子条目view
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_share_user_list_child, null);
				holder.iv_icon = (CircleImageView) convertView
						.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type_friends_addresslist);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				holder.rl_child = (RelativeLayout) convertView
						.findViewById(R.id.rl_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).users
					.get(childPosition).name);
			// 人员头像
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils
					.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users
					.get(childPosition).user_pic);

			holder.tv_type
					.setText(units.get(groupPosition).users.get(childPosition).title);

			// The selected state of iv_select mirrors ischecked, so the notifyDataSetChanged call
			// after a tap redraws every mark.
			holder.iv_select
					.setSelected(units.get(groupPosition).users
							.get(childPosition).ischecked);
			
			// 单选：先清空所有选中，再选中当前人员
			convertView.setOnClickListener(new View.OnClickListener() {
				// The listener is replaced on each bind, so a recycled row always acts on its
				// current positions. A tap clears every user in all units and then checks this
				// one, which keeps the choice single across groups.
				@Override
				public void onClick(View v) {
					for (int i = 0; i <units.size(); i++) {
						GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
						if(Util.isListNotNull(unit.users)){
							for (int j = 0; j < unit.users.size(); j++) {
								GetUsersOfProjectGroupByUnit.Unit.User user=unit.users.get(j);
								user.ischecked=false;
							}
						}
					}
					units.get(groupPosition).users.get(childPosition).ischecked=true;
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		// 控制子条目是否被点击
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
