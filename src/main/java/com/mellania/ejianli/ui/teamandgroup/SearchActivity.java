/*
 * Collects search criteria for teams: team name, a type picked through BanzuTypeSelectActivity,
 * and a member name. It opens a results screen with them plus the unit_id handed in by the caller.
 * With an empty member name it starts SearchGroupListActivity with team name and type, either of
 * which may be empty. With a member name it starts SearchBanzuUserListActivity with all three.
 * Reset clears the stored type and all three inputs.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

public class SearchActivity extends BaseActivity {

	private EditText et_banzu_name;
	private LinearLayout ll_select_banzu_type;
	private TextView tv_banzu_type;
	private EditText et_chengyuan_name;
	private Button bt_reset;
	private Button bt_confirm;

	private static final int TO_SELECT_TYPE = 0;

	private String curretspeciatyCodeId;
	private String currentSpeciatyDesc;
	/**
	 * Read from the launching intent and forwarded unchanged to whichever result screen opens.
	 */
	private String unit_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_teamandgroup_search);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

	}

	private void fetchIntent() {
		unit_id = getIntent().getStringExtra("unit_id");
	}

	private void bindViews() {
		et_banzu_name = (EditText) findViewById(R.id.et_banzu_name);
		ll_select_banzu_type = (LinearLayout) findViewById(R.id.ll_select_banzu_type);
		tv_banzu_type = (TextView) findViewById(R.id.tv_banzu_type);
		et_chengyuan_name = (EditText) findViewById(R.id.et_chengyuan_name);
		bt_reset = (Button) findViewById(R.id.bt_reset);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}

	private void initDatas() {
		setBaseTitle("搜索");
	}

	private void bindListeners() {
		ll_select_banzu_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BanzuTypeSelectActivity.class);
				startActivityForResult(intent, TO_SELECT_TYPE);
			}
		});
		bt_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored type id is cleared to an empty string, so onActivityResult treats any
				// later picked id as a change and relabels the field.
				curretspeciatyCodeId = "";
				currentSpeciatyDesc = "";
				tv_banzu_type.setText("");
				et_banzu_name.setText("");
				et_chengyuan_name.setText("");
			}
		});

		bt_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String team_name = et_banzu_name.getText().toString().trim();
				String user_name = et_chengyuan_name.getText().toString().trim();

				// The first four branches all cover an empty trimmed member name. They start the
				// same group-list screen with identical extras and differ only in which of team
				// name and type is filled. Example: name "钢筋", no type, no member matches this
				// first branch.
				if (!StringUtil.isNullOrEmpty(team_name) && StringUtil.isNullOrEmpty(curretspeciatyCodeId) && StringUtil.isNullOrEmpty(user_name)) {// 仅按组名搜索
					Intent intent = new Intent(context, SearchGroupListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("team_name", team_name);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					startActivity(intent);

				} else if (StringUtil.isNullOrEmpty(team_name) && !StringUtil.isNullOrEmpty(curretspeciatyCodeId) && StringUtil.isNullOrEmpty(user_name)) {// 仅按班组类型搜索
					Intent intent = new Intent(context, SearchGroupListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("team_name", team_name);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					startActivity(intent);

				} else if (!StringUtil.isNullOrEmpty(team_name) && !StringUtil.isNullOrEmpty(curretspeciatyCodeId) && StringUtil.isNullOrEmpty(user_name)) {// 按班组类型及班组名搜索
					Intent intent = new Intent(context, SearchGroupListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("team_name", team_name);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					startActivity(intent);
				} else if (StringUtil.isNullOrEmpty(curretspeciatyCodeId)
						&& StringUtil.isNullOrEmpty(et_banzu_name.getText().toString().trim())
						&& StringUtil.isNullOrEmpty(et_chengyuan_name.getText().toString())) {// 所有条件都为空
					Intent intent = new Intent(context, SearchGroupListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("team_name", team_name);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					startActivity(intent);
				} else {// 按班组类型，班组名及人名搜搜索
					// Reached whenever the trimmed member name is non-empty, whatever team name
					// and type hold. Example: a chosen type plus member "张三" opens the user list
					// with all four extras, team_name being empty.
					Intent intent = new Intent(context, SearchBanzuUserListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("team_name", team_name);
					intent.putExtra("speciaty", curretspeciatyCodeId);
					intent.putExtra("user_name", user_name);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Returns false with a toast when type, team name and member name are all empty, and true
	 * otherwise. The member name is tested without trimming.
	 */
	private boolean isLegal() {
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(curretspeciatyCodeId) && StringUtil.isNullOrEmpty(et_banzu_name.getText().toString().trim())
				&& StringUtil.isNullOrEmpty(et_chengyuan_name.getText().toString())) {
			ToastUtils.shortgmsg(context, "当前所有的条件都为空");
		} else {
			isLegal = true;
		}
		return isLegal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_TYPE && resultCode == RESULT_OK) {
			String speciatyCodeId = data.getStringExtra("curretspeciatyCodeId");
			String speciatyDesc = data.getStringExtra("currentSpeciatyDesc");
			// The label changes only when the returned id differs from the stored one. Re-picking
			// the same type leaves everything as it was.
			if (!speciatyCodeId.equals(curretspeciatyCodeId)) {
				curretspeciatyCodeId = speciatyCodeId;
				currentSpeciatyDesc = speciatyDesc;
				tv_banzu_type.setText(currentSpeciatyDesc);
			}
		}
	}

}
