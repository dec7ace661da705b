/*
 * Lists the teams of one unit in the current project group and links to each team's members, to
 * unit selection, to unassigned members and to search. getDatas fetches the teams by
 * project_group_id and unit_id and switches pb, ll_err and tv_no_data to match the outcome; it
 * runs on every onResume and from the retry button. A unit picked in the selection screen replaces
 * unit_id in onActivityResult, which Android calls before the following onResume, so the reload
 * uses the new unit.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupResult;
import com.mellania.ejianli.bean.TeamAndGroupResult.Team;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.SwipeLayout;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

public class TeamAndGroupJiafangGroupListActivity extends BaseActivity
{

	private LinearLayout ll_unit_name;
	private TextView tv_unit_name;
	private MyListView lv;
	private ProgressBar pb;
	private TextView tv_no_data;
	private LinearLayout ll_err;
	private Button bt_restart;
	private String unit_id;
	private String project_group_id;
	private String unit_name;
	/**
	 * Request code that links the unit selection started from ll_unit_name to onActivityResult.
	 */
	private final int TO_SELECT_SHIGONG_UNIT = 0;
	private LinearLayout ll_unhuafenbanzu_person;
	private ScrollView sv;
	/**
	 * Posts the scroll-to-top after each load; its pending callbacks are cleared in onDestroy.
	 */
	private Handler handler = new Handler();
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_teamandgroup_jiafang_group_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getDatas();
	}

	private void fetchIntent()
	{
		Intent intent = getIntent();
		unit_id = intent.getStringExtra("unit_id");
		unit_name = intent.getStringExtra("unit_name");
	}

	private void bindViews()
	{
		sv = (ScrollView) findViewById(R.id.sv);
		ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		lv = (MyListView) findViewById(R.id.lv);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		bt_restart = (Button) findViewById(R.id.bt_restart);
		ll_unhuafenbanzu_person = (LinearLayout) findViewById(R.id.ll_unhuafenbanzu_person);
	}

	/**
	 * Reads the stored project group and level, and sets the search button, title and starting
	 * unit name before the first fetch in onResume.
	 */
	private void initDatas()
	{
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
		setRight1ResouceId(R.drawable.his_search);
		setBaseTitle("班组管理");
		tv_unit_name.setText(unit_name);
	}

	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("unit_id", unit_id);
		startActivity(intent);
	}

	private void bindListeners()
	{

		ll_unit_name.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Started for a result so the chosen unit comes back through onActivityResult.
				Intent intent = new Intent(context, TeamandgroupJiafangSelectShigongUnitListActivity.class);
				intent.putExtra("isBack", true);
				startActivityForResult(intent, TO_SELECT_SHIGONG_UNIT);
			}
		});
		bt_restart.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getDatas();
			}
		});

		ll_unhuafenbanzu_person.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, UnSelectBanzuUserListActivity.class);
				intent.putExtra("unit_id", unit_id);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves unit_id and the shown name unchanged.
		if (requestCode == TO_SELECT_SHIGONG_UNIT && resultCode == Activity.RESULT_OK)
		{
			unit_id = data.getStringExtra("unit_id");
			unit_name = data.getStringExtra("unit_name");
			tv_unit_name.setText(unit_name);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops a pending scroll runnable so it does not run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shows the progress bar and hides the error and empty views before each request, so a retry
	 * starts from a clean state.
	 */
	private void getDatas()
	{
		pb.setVisibility(View.VISIBLE);
		ll_err.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.GONE);
		HttpHandler httpHandler = TeamAndGroupModel.getTeamList(context, project_group_id, unit_id, new OnRequestListener<List<TeamAndGroupResult.Team>>()
		{

			@Override
			public void onSuccess(List<TeamAndGroupResult.Team> result)
			{
				pb.setVisibility(View.GONE);
				ll_err.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.GONE);
				if (Util.isListNotNull(result))
				{
					lv.setAdapter(new MyAdapter(context, result));
				} else
				{
					// The adapter is replaced even when the list is empty, so teams from an
					// earlier unit do not stay on screen under the no-data text.
					lv.setAdapter(new MyAdapter(context, result));
					tv_no_data.setVisibility(View.VISIBLE);
				}
				// Posted rather than called directly, so the scroll runs after this callback has
				// finished and the new adapter has been set; the list sits inside sv.
				handler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						sv.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}

			// Error and timeout are handled the same way: the progress bar hides and ll_err, with
			// its retry button, is shown.
			@Override
			public void onError(String msg)
			{
				pb.setVisibility(View.GONE);
				ll_err.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);

			}

			@Override
			public void onTimeOut(String msg)
			{
				pb.setVisibility(View.GONE);
				ll_err.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);

			}
		});
		addXUtilThread(httpHandler);
	}

	class MyAdapter extends BaseListAdapter<TeamAndGroupResult.Team>
	{

		public MyAdapter(Context context, List<Team> list)
		{
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			// Every call builds a new SwipeLayout and content view and ignores convertView;
			// swiping is turned off, so each row is just a clickable team card.
			SwipeLayout swipeLayout = new SwipeLayout(context);
			View content = LayoutInflater.from(context).inflate(R.layout.item_teamandgroup_list_left, null);
			TextView tv_team_name = (TextView) content.findViewById(R.id.tv_team_name);
			TextView tv_team_type = (TextView) content.findViewById(R.id.tv_team_type);
			TextView tv_team_banzhang_name = (TextView) content.findViewById(R.id.tv_team_banzhang_name);
			LayoutInflater.from(context).inflate(R.layout.item_teamandgroup_list_right, null);
			final Team team = list.get(position);
			tv_team_name.setText(team.team_name);
			tv_team_type.setText("班组类型: " + team.speciaty_desc);
			// The team leader line is shown only when the team has a non-empty leader name.
			if (!StringUtil.isNullOrEmpty(team.name))
			{
				tv_team_banzhang_name.setVisibility(View.VISIBLE);
				tv_team_banzhang_name.setText("班组长: " + team.name);
			} else
			{
				tv_team_banzhang_name.setVisibility(View.GONE);
			}

			swipeLayout.setContentView(content);
			swipeLayout.setCanSide(false);
			content.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Passes the currently selected unit_id; TeamAndGroupBanzuUserListActivity
					// compares it with the logged-in user's unit to decide which member actions to
					// offer.
					Intent intent = new Intent(context, TeamAndGroupBanzuUserListActivity.class);
					intent.putExtra("smart_team_id", team.smart_team_id);
					intent.putExtra("unit_id", unit_id);
					startActivity(intent);

				}
			});
			return swipeLayout;
		}

	}
}
