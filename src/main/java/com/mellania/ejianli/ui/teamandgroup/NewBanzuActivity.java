/*
 * Builds a new team (班组) form. The user first picks a type through BanzuTypeSelectActivity, then
 * picks team leaders and members through AddGroupSelectUserListActivity. Both pickers report back
 * through onActivityResult, which fills curretspeciatyCodeId and the two user lists. Picking
 * people is refused until a type exists, and switching to a different type clears both lists. On
 * submit, isLegal validates the form. Leaders are then flagged, merged ahead of members,
 * serialized to JSON and sent with the project group id via TeamAndGroupModel.requestAddTeam. A
 * successful response returns RESULT_OK to the caller and closes the screen.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupUnAddUserResult.User;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建班组
 * @ClassName NewBanzuActivity 
 *
 */
public class NewBanzuActivity extends BaseActivity {

	private EditText et_banzu_name;
	private LinearLayout ll_select_banzu_type;
	private TextView tv_banzu_type;
	private ImageView iv_add_banzuzhang;
	private MyListView lv_banzuzhang;
	private ImageView iv_add_banzuchengyuan;
	private MyListView lv_banzuchengyuan;
	private Button bt;

	/**
	 * Request codes that tell onActivityResult which picker answered. Both person buttons share
	 * TO_SELECT_PERSON because the returned intent always carries both lists.
	 */
	private static final int TO_SELECT_TYPE = 0;
	private static final int TO_SELECT_PERSON = 1;

	/**
	 * Selected type id. It is null until the first selection, and its emptiness decides whether
	 * the person pickers may open.
	 */
	private String curretspeciatyCodeId;
	private String currentSpeciatyDesc;

	/**
	 * Filled in initDatas from SharedPreferences. It falls back to an empty string when nothing is
	 * stored and is passed unchanged to requestAddTeam.
	 */
	private String project_group_id;

	/**
	 * Chosen leaders and members. They stay null until the picker returns and are reset to null
	 * when the type changes. Both lists go to the picker on either button, so it sees the whole
	 * current selection.
	 */
	private List<User> banzuzhangUserList;
	private List<User> banzuChengyuanUserList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_teamandgroup_new_banzu);
		// bindViews must run before bindListeners, which attaches click handlers to the views it
		// looks up.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

	}

	private void fetchIntent() {

	}

	private void bindViews() {
		et_banzu_name = (EditText) findViewById(R.id.et_banzu_name);
		ll_select_banzu_type = (LinearLayout) findViewById(R.id.ll_select_banzu_type);
		tv_banzu_type = (TextView) findViewById(R.id.tv_banzu_type);
		iv_add_banzuzhang = (ImageView) findViewById(R.id.iv_add_banzuzhang);
		lv_banzuzhang = (MyListView) findViewById(R.id.lv_banzuzhang);
		iv_add_banzuchengyuan = (ImageView) findViewById(R.id.iv_add_banzuchengyuan);
		lv_banzuchengyuan = (MyListView) findViewById(R.id.lv_banzuchengyuan);
		bt = (Button) findViewById(R.id.bt);

	}

	private void initDatas() {
		setBaseTitle("创建班组");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

	}

	private void bindListeners() {
		ll_select_banzu_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BanzuTypeSelectActivity.class);
				startActivityForResult(intent, TO_SELECT_TYPE);
			}
		});

		iv_add_banzuzhang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker receives the type as "speciaty", so people can only be chosen once a
				// type is set.
				if (!StringUtil.isNullOrEmpty(curretspeciatyCodeId)) {
					Intent intent = new Intent(context, AddGroupSelectUserListActivity.class);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					// isSelectBanzuzhang tells the shared picker which role is being edited. Both
					// lists still travel each way.
					intent.putExtra("isSelectBanzuzhang", true);
					intent.putExtra("banzuChengyuanUserList", (Serializable) banzuChengyuanUserList);
					intent.putExtra("banzuzhangUserList", (Serializable) banzuzhangUserList);
					startActivityForResult(intent, TO_SELECT_PERSON);
				} else {
					ToastUtils.shortgmsg(context, "请先选择班组类型");
				}
			}
		});

		iv_add_banzuchengyuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(curretspeciatyCodeId)) {
					Intent intent = new Intent(context, AddGroupSelectUserListActivity.class);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					intent.putExtra("isSelectBanzuzhang", false);
					intent.putExtra("banzuChengyuanUserList", (Serializable) banzuChengyuanUserList);
					intent.putExtra("banzuzhangUserList", (Serializable) banzuzhangUserList);
					startActivityForResult(intent, TO_SELECT_PERSON);
				} else {
					ToastUtils.shortgmsg(context, "请先选择班组类型");
				}
			}
		});

		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLegal()) {
					// Leaders are flagged on the very User objects held in banzuzhangUserList
					// before the merge. Members keep whatever team_leader value they came with.
					// Example: one leader and three members give a four-element list with the
					// leader first.
					for (int i = 0; i < banzuzhangUserList.size(); i++) {
						banzuzhangUserList.get(i).team_leader = 1;
					}
					List<User> userList = new ArrayList<User>();
					userList.addAll(banzuzhangUserList);
					userList.addAll(banzuChengyuanUserList);

					HttpHandler httpHandler = TeamAndGroupModel.requestAddTeam(context, project_group_id, curretspeciatyCodeId,
							et_banzu_name.getText().toString().trim(), JsonUtils.toJSonStr(userList),
							new AbstractOnRequestSuccessListener<String>() {

								@Override
								public void onSuccess(String result) {
									setResult(RESULT_OK);
									finish();
								}

							});
					// Hands the xUtils request handle to BaseActivity through addXUtilThread.
					addXUtilThread(httpHandler);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_TYPE && resultCode == RESULT_OK) {
			String speciatyCodeId = data.getStringExtra("curretspeciatyCodeId");
			String speciatyDesc = data.getStringExtra("currentSpeciatyDesc");
			// Only a different type resets the form. Re-picking the same type keeps the chosen
			// people. Fresh adapters built with a null list empty both displayed lists.
			if (!speciatyCodeId.equals(curretspeciatyCodeId)) {
				curretspeciatyCodeId = speciatyCodeId;
				currentSpeciatyDesc = speciatyDesc;
				tv_banzu_type.setText(currentSpeciatyDesc);
				banzuzhangUserList = null;
				banzuChengyuanUserList = null;
				lv_banzuzhang.setAdapter(new PersonAdapter(context, null));
				lv_banzuchengyuan.setAdapter(new PersonAdapter(context, null));
			}
		} else if (requestCode == TO_SELECT_PERSON && resultCode == RESULT_OK) {
			// The picker returns both lists whole, so they replace the previous selections rather
			// than adding to them.
			banzuChengyuanUserList = (List<User>) data.getSerializableExtra("banzuChengyuanUserList");
			banzuzhangUserList = (List<User>) data.getSerializableExtra("banzuzhangUserList");
			lv_banzuzhang.setAdapter(new PersonAdapter(context, banzuzhangUserList));
			lv_banzuchengyuan.setAdapter(new PersonAdapter(context, banzuChengyuanUserList));
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure is toasted. Example: name filled,
	 * type chosen, no leaders gives "班组长不能为空" and false, without checking members.
	 */
	private boolean isLegal() {
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(et_banzu_name.getText().toString().trim())) {
			ToastUtils.shortgmsg(context, "班组名不能为空");
		} else if (StringUtil.isNullOrEmpty(curretspeciatyCodeId)) {
			ToastUtils.shortgmsg(context, "班组类型不能为空");
		} else if (!Util.isListNotNull(banzuzhangUserList)) {
			ToastUtils.shortgmsg(context, "班组长不能为空");
		} else if (!Util.isListNotNull(banzuChengyuanUserList)) {
			ToastUtils.shortgmsg(context, "班组成员不能为空");
		} else {
			isLegal = true;
		}

		return isLegal;

	}

	/**
	 * Shows each User's name in a one-text-view row, reusing convertView through a tagged
	 * ViewHolder.
	 */
	class PersonAdapter extends BaseListAdapter<User> {

		public PersonAdapter(Context context, List<User> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position).name);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}

}
