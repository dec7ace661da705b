/*
 * Lists the teams of one unit in the project group saved in SpUtils, and links each team to its
 * member list, as well as to unassigned people, search, team creation and team deletion. initDatas
 * reads project_group_id, level and unit_id once. onResume then sets the title-bar right icon and
 * reloads the list through getDatas, which switches the progress, error and empty views from the
 * TeamAndGroupModel callbacks. Choosing another unit replaces unit_id but not currentUnitId, so
 * the own-unit checks fail while another unit is shown.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupResult;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.SwipeLayout;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class TeamAndGroupManageActivity extends BaseActivity {

	private LinearLayout ll_unit_name;
	private TextView tv_unit_name;

	private String project_group_id;

	/**
	 * Parsed with Util.parseInt from the stored "level" string; only the values 1 and 2 unlock the
	 * more menu and swipe delete.
	 */
	private int level;

	/**
	 * Unit whose teams are requested and passed to child screens; starts as the stored unit and is
	 * replaced by onActivityResult.
	 */
	private String unit_id;

	/**
	 * Stays at the stored unit id for the whole activity, so comparing it with unit_id tells
	 * whether the user is viewing their own unit.
	 */
	private String currentUnitId;

	private String unit_name;
	private ListView lv;
	private ProgressBar pb;
	private TextView tv_no_data;
	private LinearLayout ll_err;
	private Button bt_restart;
	private LinearLayout ll_unhuafenbanzu_person;
	/**
	 * Request codes for startActivityForResult; onActivityResult has no branch for TO_NEW_GROUP,
	 * and the list is refreshed on return because onResume calls getDatas.
	 */
	private static final int TO_SELECT_FENBAO_UNIT = 1;

	private final int TO_NEW_GROUP = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_teamandgroup_manage);
		fetchIntent();
		bindViews();
		bindListeners();
		// Must run after bindViews because it writes to tv_unit_name, and before onResume because
		// onResume calls currentUnitId.equals.
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume because a unit picked in onActivityResult, which runs before
		// onResume, can make the own-unit test false.
		if (Util.isCurrentUnitIsShigongfang(context) && (level == 1 || level == 2) && currentUnitId.equals(unit_id)) {
			setRight1ResouceId(R.drawable.more_white); // 更多
		} else {
			setRight1ResouceId(R.drawable.his_search); // 搜索
		}

		// Reloading here also picks up a unit chosen in the picker and teams created or deleted on
		// other screens.
		getDatas();

	}

	private void fetchIntent() {

	}

	private void bindViews() {
		ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		lv = (ListView) findViewById(R.id.lv);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		bt_restart = (Button) findViewById(R.id.bt_restart);

		ll_unhuafenbanzu_person = (LinearLayout) findViewById(R.id.ll_unhuafenbanzu_person);
	}

	private void initDatas() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
		unit_id = SpUtils.getInstance(context).getString("unit_id", "");
		currentUnitId = unit_id;
		unit_name = SpUtils.getInstance(context).getString("unit_name", "");

		// Only a unit that passes isCurrentUnitIsZongBao gets the row that opens the unit picker;
		// for other units unit_id never changes.
		if (Util.isCurrentUnitIsZongBao(context)) {
			tv_unit_name.setText(unit_name);
			ll_unit_name.setVisibility(View.VISIBLE);
		} else {
			ll_unit_name.setVisibility(View.GONE);
		}

		setBaseTitle("班组管理");

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Uses the same test as onResume so that the action matches the icon on display: more menu
		// or direct search.
		if (Util.isCurrentUnitIsShigongfang(context) && (level == 1 || level == 2) && currentUnitId.equals(unit_id)) {
			showChoosePW();
		} else {
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("unit_id", unit_id);
			startActivity(intent);
		}
	}

	private void bindListeners() {
		bt_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDatas();
			}
		});
		ll_unit_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TeamandgroupSelectFenbaoUnitListActivity.class);
				startActivityForResult(intent, TO_SELECT_FENBAO_UNIT);
			}
		});

		ll_unhuafenbanzu_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, UnSelectBanzuUserListActivity.class);
				intent.putExtra("unit_id", unit_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds three parallel lists whose entries match by index (label, icon, listener); "create
	 * team" is added only for the own unit, and search is always added last.
	 */
	private void showChoosePW() {

		List<String> list = new ArrayList<String>();
		List<Integer> iconList = new ArrayList<Integer>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

		if (currentUnitId.equals(unit_id)) {
			list.add("创建班组");
			iconList.add(R.drawable.new_add);

			listenerList.add(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, NewBanzuActivity.class);
					startActivityForResult(intent, TO_NEW_GROUP);
				}
			});
		}

		list.add("搜索    ");
		iconList.add(R.drawable.his_search);
		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("unit_id", unit_id);
				startActivity(intent);
			}
		});

		BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
		// The popup is anchored to the title bar's right icon view, the one that triggered
		// onRight1Click.
		pw.showPopupWindow(findViewById(R.id.iv_base_right1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears posts on the field handler only; the HttpHandler locals named handler in getDatas
		// and the delete click hide this field.
		handler.removeCallbacksAndMessages(null);

	}

	private Handler handler = new Handler();

	private void getDatas() {

		// Before each request, only the progress bar is shown, so a retry from the error view
		// starts clean.
		pb.setVisibility(View.VISIBLE);
		ll_err.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.GONE);

		HttpHandler handler = TeamAndGroupModel.getTeamList(context, project_group_id, unit_id, new OnRequestListener<List<TeamAndGroupResult.Team>>() {
			@Override
			public void onSuccess(List<TeamAndGroupResult.Team> teamList) {

				pb.setVisibility(View.GONE);
				ll_err.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.GONE);
				if (Util.isListNotNull(teamList)) {
					lv.setAdapter(new MyAdapter(context, teamList));

				} else {
					// The adapter is replaced even for an empty result, so rows from a previous
					// unit or a deleted team disappear before "no data" appears.
					lv.setAdapter(new MyAdapter(context, teamList));
					tv_no_data.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String msg) {

				pb.setVisibility(View.GONE);
				// Errors and timeouts both show ll_err, whose bt_restart calls getDatas again.
				ll_err.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);

			}

			@Override
			public void onTimeOut(String msg) {

				pb.setVisibility(View.GONE);
				ll_err.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);

			}

		});
		// Hands the request handle to BaseActivity's addXUtilThread, as every request in this
		// activity does.
		addXUtilThread(handler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();

	}

	/**
	 * Builds a new SwipeLayout for each row without reusing convertView, with team name, type and
	 * optional leader on the left and a delete view on the right.
	 */
	class MyAdapter extends BaseListAdapter<TeamAndGroupResult.Team> {

		public MyAdapter(Context context, List<TeamAndGroupResult.Team> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			SwipeLayout swipeLayout = new SwipeLayout(context);
			View content = LayoutInflater.from(context).inflate(R.layout.item_teamandgroup_list_left, null);
			TextView tv_team_name = (TextView) content.findViewById(R.id.tv_team_name);
			TextView tv_team_type = (TextView) content.findViewById(R.id.tv_team_type);
			TextView tv_team_banzhang_name = (TextView) content.findViewById(R.id.tv_team_banzhang_name);

			View right = LayoutInflater.from(context).inflate(R.layout.item_teamandgroup_list_right, null);

			final TeamAndGroupResult.Team team = list.get(position);

			tv_team_name.setText(team.team_name);
			tv_team_type.setText("班组类型: " + team.speciaty_desc);

			// The leader line is hidden when team.name is null or empty, so a team with no leader
			// shows two lines.
			if (!StringUtil.isNullOrEmpty(team.name)) {
				tv_team_banzhang_name.setVisibility(View.VISIBLE);
				tv_team_banzhang_name.setText("班组长: " + team.name);
			} else {
				tv_team_banzhang_name.setVisibility(View.GONE);
			}

			swipeLayout.setContentView(content);

			// 施工方且级别为1或2、查看本单位时才可侧滑删除
			if (Util.isCurrentUnitIsShigongfang(context) && (level == 1 || level == 2) && currentUnitId.equals(unit_id)) {
				swipeLayout.setRightView(right);
				swipeLayout.setCanSide(true);
			} else {
				swipeLayout.setCanSide(false);
			}

			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// 查看该班组的人员列表

					Intent intent = new Intent(context, TeamAndGroupBanzuUserListActivity.class);
					// The member list gets the unit being viewed, which may be a picked unit
					// rather than the user's own.
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("smart_team_id", team.smart_team_id);
					startActivity(intent);
				}
			});


			// 删除班组，并刷新界面
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletes without confirmation; only onSuccess is overridden, and it reloads
					// the whole list through getDatas.
					HttpHandler handler = TeamAndGroupModel.requestDeleteTeam(context, team.smart_team_id, new AbstractOnRequestSuccessListener<String>() {
						@Override
						public void onSuccess(String requstResult) {
							getDatas();

						}
					});
					addXUtilThread(handler);
				}
			});


			return swipeLayout;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the picker returns RESULT_OK, so a cancelled picker keeps the current
		// unit and its name.
		if (requestCode == TO_SELECT_FENBAO_UNIT && resultCode == Activity.RESULT_OK) {
			unit_id = data.getStringExtra("unit_id");

			unit_name = data.getStringExtra("unit_name");
			tv_unit_name.setText(unit_name);
		}
	}
}
