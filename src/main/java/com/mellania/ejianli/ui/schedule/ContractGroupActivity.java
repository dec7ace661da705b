/*
 * Shows the members of the current project group who belong to the user's own unit, in a
 * pull-to-refresh list, and lets a group manager add, remove or hand over management. getData
 * reads the group id from preferences, keeps only users whose unit_id matches the stored one, and
 * uses curIsMagager to decide whether the add button and swipe menus appear. Swipe actions either
 * call updateSmGroupAuthority or open ChangeManageActivity. Every successful add, remove or
 * handover leads back to getData. A handover result also passes the new authority back to this
 * screen's caller.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmGroupMemberList;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.SwipeLayout;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

// 合约小组
public class ContractGroupActivity extends BaseActivity {
	/**
	 * Only pull-to-refresh is enabled, so each refresh reloads the whole list through getData.
	 */
	private XListView xlv_base;
	/**
	 * Request code for the add-member screen; a RESULT_OK reply only triggers a reload.
	 */
	private final int TO_ADD_USER = 1;
	/**
	 * Written only from a handover result, then forwarded to this activity's caller.
	 */
	private String authority;// 自己的权限
	/**
	 * Request code for the management handover screen.
	 */
	private final int TO_CHANGE_MANAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		// bindViews must run before bindListener and initData, because both use xlv_base; getData
		// runs last, once the list is configured.
		bindViews();
		bindListener();
		initData();
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TO_ADD_USER) {
			getData();
		} else if (resultCode == RESULT_OK && requestCode == TO_CHANGE_MANAGE) {
			// Relies on the handover screen returning an intent that carries "authority".
			authority = data.getStringExtra("authority");
			// Reuses the launch intent as this activity's result, so the caller gets its original
			// extras plus the updated authority.
			Intent intent = getIntent();
			intent.putExtra("authority", authority);
			this.setResult(RESULT_OK, intent);
			getData();
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// 添加人员
		Intent intent = new Intent(context, SmNonGroupMemberListActivity.class);
		startActivityForResult(intent, TO_ADD_USER);
	}

	private void getData() {
		// The group id comes from shared preferences and falls back to an empty string when it is
		// unset.
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		loadStart();
		// The fixed arguments "1" and "10" are the only values ever passed, and load-more is off,
		// so each refresh makes just this one request.
		HttpHandler httpHandler = SmGroupMemberListModel.getSmGroupMemberList(context, project_group_id, "1", "10",
				new OnRequestListener<List<GetSmGroupMemberList.Unit>>() {

					@Override
					public void onSuccess(List<GetSmGroupMemberList.Unit> list) {
						loadSuccess();
						xlv_base.stopRefresh();
						// A null or empty unit list shows the no-data state. A non-empty list with
						// no matching unit shows an empty list instead.
						if (Util.isListNotNull(list)) {
							List<GetSmGroupMemberList.User> users = new ArrayList<GetSmGroupMemberList.User>();
							// Flattens the users of every unit whose unit_id equals the stored
							// one. For example, units A (3 users) and B (2 users) with a stored
							// unit of B give 2 rows.
							String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
							for (int i = 0; i < list.size(); i++) {
								if (local_unit_id.equals(list.get(i).unit_id)) {
									for (int j = 0; j < list.get(i).users.size(); j++) {
										users.add(list.get(i).users.get(j));

									}
								}
							}
							// The add button's icon is shown only to a manager of the filtered
							// users; id 0 clears it.
							if (curIsMagager(users)) {
								setRight1ResouceId(R.drawable.add_change_task);
							} else {
								setRight1ResouceId(0);
							}
							// A new adapter is built on each load and replaces the previous one.
							ContractAdapter contractAdapter = new ContractAdapter(context, users);
							xlv_base.setAdapter(contractAdapter);
						} else {
							loadNoData();
						}
					}

					@Override
					public void onError(String msg) {
						// Errors and timeouts both show the no-network state and end the refresh
						// animation.
						loadNonet();
						xlv_base.stopRefresh();

					}

					@Override
					public void onTimeOut(String msg) {
						loadNonet();
						xlv_base.stopRefresh();
					}
				});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void initData() {
		setBaseTitle("合约招采小组");
		xlv_base.setPullLoadEnable(false);
		xlv_base.setPullRefreshEnable(true);
		xlv_base.setPullLoadFinish();
	}

	private void bindListener() {
		xlv_base.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			// Intentionally empty, because load-more is disabled in initData.
			@Override
			public void onLoadMore() {

			}
		});
	}

	private void bindViews() {
		xlv_base = (XListView) findViewById(R.id.xlv_base);

	}

	private void fetchIntent() {

	}

	/**
	 * Lists one swipeable row per user. members is the same list handed to the base adapter.
	 */
	private class ContractAdapter extends BaseListAdapter<GetSmGroupMemberList.User> {

		BitmapUtils bitmapUtils = new BitmapUtils(context);
		private List<GetSmGroupMemberList.User> members = new ArrayList<GetSmGroupMemberList.User>();

		public ContractAdapter(Context context, List<GetSmGroupMemberList.User> list) {
			super(context, list);
			members = list;
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Each new row is a SwipeLayout that wraps a content view and a menu view, so
				// findViewById on it reaches the views in both inflated layouts.
				SwipeLayout sl = new SwipeLayout(context);
				View leftView = View.inflate(context, R.layout.item_contract_group_left, null);
				View menuView = View.inflate(context, R.layout.item_contract_group_right, null);
				sl.setContentView(leftView);
				sl.setRightView(menuView);
				convertView = sl;
				holder.civ_user_pic = (ImageView) convertView.findViewById(R.id.civ_user_pic);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_user_title = (TextView) convertView.findViewById(R.id.tv_user_title);
				holder.iv_privilege = (ImageView) convertView.findViewById(R.id.iv_privilege);
				holder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao);
				holder.ll_yichu = (LinearLayout) convertView.findViewById(R.id.ll_yichu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
			bitmapUtils.display(holder.civ_user_pic, members.get(position).user_pic);
			holder.tv_user_name.setText(members.get(position).user_name);
			holder.tv_user_title.setText(members.get(position).user_type_name);
			holder.tv_unit_name.setText(members.get(position).unit_name);
			// The privilege icon is visible only for authority "1"; "0", "2" and any other value
			// hide it.
			if ("0".equals(members.get(position).authority)) {
				holder.iv_privilege.setVisibility(View.INVISIBLE);
			} else if ("1".equals(members.get(position).authority)) {
				holder.iv_privilege.setVisibility(View.VISIBLE);
			} else if ("2".equals(members.get(position).authority)) {
				holder.iv_privilege.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_privilege.setVisibility(View.INVISIBLE);
			}
			// Rescans the whole list on every row bind. A manager sees "handover" on authority-"1"
			// rows and "remove" on the others. A non-manager sees neither.
			if (curIsMagager(members)) {
				if ("1".equals(members.get(position).authority)) {
					holder.ll_yijiao.setVisibility(View.VISIBLE);
					holder.ll_yichu.setVisibility(View.GONE);
				} else {
					holder.ll_yijiao.setVisibility(View.GONE);
					holder.ll_yichu.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ll_yijiao.setVisibility(View.GONE);
				holder.ll_yichu.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled row acts on its current
			// position.
			holder.ll_yichu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 移除
					updateSmGroupAuthority(0, members.get(position).user_id, 0);
				}
			});

			holder.ll_yijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The handover screen gets single selection, the stored group and unit ids,
					// and with_user "1"; its result comes back under TO_CHANGE_MANAGE.
					String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
					String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
					Intent intent = new Intent(context, ChangeManageActivity.class);
					intent.putExtra("is_single", true);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("with_user", "1");
					intent.putExtra("unit_id", local_unit_id);
					startActivityForResult(intent, TO_CHANGE_MANAGE);
				}
			});

			return convertView;
		}
	}

	// 修改小组成员权限
	private void updateSmGroupAuthority(final int new_authority, String user_id, final int is_exit) {
		// The progress dialog stays up until one of the three callbacks dismisses it.
		final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
		Util.showDialog(dialog, context);

		final UploadData uploadData = new UploadData();
		uploadData.is_exit = is_exit;
		uploadData.new_authority = new_authority;
		// A non-numeric user_id makes parseInt throw before any request is sent.
		uploadData.user_id = Integer.parseInt(user_id);
		uploadData.project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		HttpHandler httpHandler = SmGroupMemberListModel.updateSmGroupAuthority(context, uploadData,
				new OnRequestListener<String>() {

					@Override
					public void onSuccess(String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);
						// With is_exit 1, the screen returns RESULT_OK and closes; every call in
						// this class passes 0, so they all reload.
						if (is_exit == 1) {
							// 退出成功 返回
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						} else {
							getData();
						}
					}

					@Override
					public void onError(String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);
					}

					@Override
					public void onTimeOut(String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);

					}
				});
		addXUtilThread(httpHandler);
	}

	/**
	 * Caches the row's views so a recycled convertView skips the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView civ_user_pic;
		public TextView tv_user_name;
		public TextView tv_unit_name;
		public TextView tv_user_title;
		public ImageView iv_privilege;
		public LinearLayout ll_yijiao;
		public LinearLayout ll_yichu;
	}

	// 当前用户是否是小组管理员
	private boolean curIsMagager(List<GetSmGroupMemberList.User> users) {
		// The current user counts as a manager only if an entry with their stored user_id has
		// authority "1". A null or empty list gives false.
		String local_user_id = SpUtils.getInstance(context).get("user_id", "");
		if (Util.isListNotNull(users)) {
			for (int i = 0; i < users.size(); i++) {
				if ("1".equals(users.get(i).authority) && local_user_id.equals(users.get(i).user_id)) {
					return true;
				}
			}
		}
		return false;
	}

}
