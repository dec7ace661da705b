/*
 * Shows the members of one team and, depending on the logged-in user's stored level and unit,
 * offers adding, deleting and promoting members. onCreate reads the intent extras and stored
 * preferences, and each onResume or reload then calls getDatas. getDatas fetches the member list,
 * replaces teamAndGroupUserResult and calls initPage, which sets the adapter and chooses pageType.
 * The adapter and the item click listener both read pageType and teamAndGroupUserResult, and
 * successful delete and set-leader requests call getDatas again to rebuild the page.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.bean.TeamAndGroupUserResult.User;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

/**
 * 
 * Description: 班组班员列表
 * 
 */
public class TeamAndGroupBanzuUserListActivity extends BaseActivity
{

	/**
	 * Page kinds chosen by initPage: PAGE_LEVER5_BANZUZHANG and PAGE_LEVER1OR2 get the add button,
	 * delete buttons and swipe rows, while PAGE_LEVER5_ZUYUAN rows do not open member details.
	 */
	private static final int PAGE_LEVER5_BANZUZHANG = 0;// 五等级的班长
	private static final int PAGE_LEVER5_ZUYUAN = 1;// 五等级的组员
	private static final int PAGE_LEVER1OR2 = 2;// 一二等级的页面
	private static final int PAGE_OTHER = 3;// 其他页面

	private ListView lv;
	private String smart_team_id;
	private String unit_id;
	/**
	 * Starts as the intent extra and is replaced by every successful fetch; row binding, item
	 * clicks and onRight1Click all read its current users list and ids.
	 */
	private TeamAndGroupUserResult teamAndGroupUserResult;
	private int pageType = PAGE_LEVER5_BANZUZHANG;
	private String project_group_id;
	private int level;
	/**
	 * The logged-in user's own unit, compared in initPage with unit_id, the team's unit passed in
	 * the intent; actions are only offered when they match.
	 */
	private String currentUnitId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_swipelistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	/**
	 * Refetching on every resume means members added in AddUserListActivity appear when the user
	 * comes back.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		getDatas();
	}

	private void fetchIntent()
	{
		Intent intent = getIntent();
		smart_team_id = intent.getStringExtra("smart_team_id");
		unit_id = intent.getStringExtra("unit_id");
		teamAndGroupUserResult = (TeamAndGroupUserResult) intent.getSerializableExtra("teamAndGroupUserResult");
	}

	private void bindViews()
	{
		lv = (ListView) findViewById(R.id.slv_base_swipelistview);
	}

	/**
	 * Runs in onCreate before the first onResume, so project_group_id and level are set before
	 * getDatas and initPage use them.
	 */
	private void initDatas()
	{
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
		currentUnitId = SpUtils.getInstance(context).getString("unit_id", "");
	}

	/**
	 * Trace: if the unit check passes, level is 5 and a row has team_leader 1 with the stored
	 * user_id, the page is PAGE_LEVER5_BANZUZHANG. Level 5 without such a row gives
	 * PAGE_LEVER5_ZUYUAN, and level 1 or 2 gives PAGE_LEVER1OR2. Any other level, or a unit
	 * mismatch, gives PAGE_OTHER.
	 */
	private void initPage()
	{
		setBaseTitle(teamAndGroupUserResult.team_name);
		lv.setAdapter(new MyAdapter(context, teamAndGroupUserResult.users));

		String userId = SpUtils.getInstance(context).getString("user_id", "");
		if (Util.isCurrentUnitIsShigongfang(context) && currentUnitId.equals(unit_id))
		{
			if (level == 5)
			{// 等级等于5的情况下
				// 首先判断是不是班长的页面
				boolean isBanzuzhang = false;
				if (Util.isListNotNull(teamAndGroupUserResult.users))
				{
					// 遍历用户列表，查明是否有与当前用户id相等的班组长
					for (User user : teamAndGroupUserResult.users)
					{
						if (user.team_leader == 1 && user.user_id.equals(userId))
						{
							isBanzuzhang = true;
							break;
						}
					}
				}

				if (isBanzuzhang)
				{// 班长的页面，班长需要有删除班员和添加班员的按钮
					pageType = PAGE_LEVER5_BANZUZHANG;
				} else
				{// 组员页面
					pageType = PAGE_LEVER5_ZUYUAN;
				}

			} else if (level == 1 || level == 2)
			{
				pageType = PAGE_LEVER1OR2;
			} else
			{
				pageType = PAGE_OTHER;
			}
		} else
		{// 其他页面
			pageType = PAGE_OTHER;
		}
		// Only the two managing page kinds get the right-hand add button, which leads to
		// onRight1Click.
		if (pageType == PAGE_LEVER5_BANZUZHANG || pageType == PAGE_LEVER1OR2)
		{
			setRight1ResouceId(R.drawable.new_add);
		}
	}

	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		// The team's speciaty and smart_team_id come from the latest fetched result, not from the
		// intent.
		Intent intent = new Intent(context, AddUserListActivity.class);
		intent.putExtra("speciaty", teamAndGroupUserResult.speciaty);
		intent.putExtra("smart_team_id", teamAndGroupUserResult.smart_team_id);
		startActivity(intent);
	}

	private void bindListeners()
	{
		lv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes teamAndGroupUserResult.users, the same list the adapter was
				// built from in initPage, so row and member match.
				if (pageType != PAGE_LEVER5_ZUYUAN)
				{
					User user = teamAndGroupUserResult.users.get(position);
					Intent intent = new Intent(context, TeamAndGroupPersonDetailsActivity.class);
					intent.putExtra("smart_team_id", user.smart_team_id);
					intent.putExtra("team_name", teamAndGroupUserResult.team_name);
					intent.putExtra("user_id", user.user_id);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Loading, no-data and no-network states go through BaseActivity's loadStart, loadNoData and
	 * loadNonet. An empty member list still calls initPage, so the title and add button are set
	 * for a team with no members.
	 */
	private void getDatas()
	{
		loadStart();
		HttpHandler httpHandler = TeamAndGroupModel.getTeamUserList(context, project_group_id, smart_team_id, new OnRequestListener<TeamAndGroupUserResult>()
		{

			@Override
			public void onSuccess(TeamAndGroupUserResult result)
			{
				teamAndGroupUserResult = result;
				loadSuccess();
				if (result != null && Util.isListNotNull(result.users))
				{
					initPage();
				} else
				{
					setBaseTitle("班组详情");
					loadNoData();
					initPage();
				}

			}

			@Override
			public void onError(String msg)
			{
				loadNonet();
			}

			@Override
			public void onTimeOut(String msg)
			{
				loadNonet();
			}
		});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onReloadClick()
	{
		super.onReloadClick();
		getDatas();
	}

	/**
	 * One BitmapUtils per adapter shows each member's picture, with the pepple drawable as both
	 * loading and failure placeholder.
	 */
	class MyAdapter extends BaseListAdapter<User>
	{
		private BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<User> list)
		{
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			final User user = list.get(position);
			ViewHolder viewHolder = null;
			// A recycled view is reused only when its kind matches what this row needs: a
			// SwipeItemLayout for rows with actions, a plain item otherwise. For example, on a
			// leader page the leader's own row needs a plain view, so a recycled swipe row is
			// discarded and built again.
			if (convertView == null || (convertView instanceof SwipeItemLayout)
					!= ((pageType == PAGE_LEVER5_BANZUZHANG && user.team_leader != 1) || pageType == PAGE_LEVER1OR2))
			{
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				// Swipe rows are used for non-leader members on a leader page, and for every
				// member on a level 1 or 2 page.
				if ((pageType == PAGE_LEVER5_BANZUZHANG && user.team_leader != 1) || pageType == PAGE_LEVER1OR2)
				{// 如果是班长的页面，并且当前用户不是班组长，那么传入右侧的滑动布局，并且右侧布局有两个操作按钮
					View leftView = inflater.inflate(R.layout.item_teamandgroup_user_list_left, null);
					View righView = inflater.inflate(R.layout.item_teamandgroup_user_list_right, null);
					convertView = new SwipeItemLayout(leftView, righView, null, null);

					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_banzhang_biaozhi = (TextView) convertView.findViewById(R.id.tv_banzhang_biaozhi);
					viewHolder.tv_speciaty = (TextView) convertView.findViewById(R.id.tv_speciaty);
					viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);

					viewHolder.ll_set_banzuzhang = (LinearLayout) convertView.findViewById(R.id.ll_set_banzuzhang);
					viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);

				} else
				{
					convertView = inflater.inflate(R.layout.item_teamandgroup_user_list_left, null);
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_banzhang_biaozhi = (TextView) convertView.findViewById(R.id.tv_banzhang_biaozhi);
					viewHolder.tv_speciaty = (TextView) convertView.findViewById(R.id.tv_speciaty);
					viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);

				}
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(user.name);
			if (user.team_leader == 1)
			{
				viewHolder.tv_banzhang_biaozhi.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.tv_banzhang_biaozhi.setVisibility(View.GONE);
			}
			viewHolder.tv_speciaty.setText(user.speciaty_desc);
			bitmapUtils.display(viewHolder.civ, user.user_pic);

			// ll_delete and ll_set_banzuzhang are only looked up in the swipe branch, so they stay
			// null for plain rows and these blocks are skipped.
			if (viewHolder.ll_delete != null)
			{
				if (pageType == PAGE_LEVER5_BANZUZHANG || pageType == PAGE_LEVER1OR2)
				{// 如果是班长的页面，那么有删除的按钮
					viewHolder.ll_delete.setVisibility(View.VISIBLE);
				} else
				{
					viewHolder.ll_delete.setVisibility(View.GONE);
				}
				// The listener is set again on every bind, so it captures the user of the row as
				// currently shown, not the one the view was first created for.
				viewHolder.ll_delete.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						HttpHandler httpHandler = TeamAndGroupModel.requestDeleteTeamUser(context, user.smart_team_id, user.user_id, new AbstractOnRequestSuccessListener<String>()
						{

							@Override
							public void onSuccess(String result)
							{
								getDatas();
							}
						});
						addXUtilThread(httpHandler);
					}
				});
			}

			if (viewHolder.ll_set_banzuzhang != null)
			{
				// The set-leader button appears only on the level 1 or 2 page for members who are
				// not already leader; on a leader's page it stays hidden.
				if (pageType == PAGE_LEVER1OR2 && user.team_leader != 1)
				{
					// 如果是一二等级的页面，在当前用户不是班长的情况下，有设置班组长的按钮
					viewHolder.ll_set_banzuzhang.setVisibility(View.VISIBLE);
					viewHolder.ll_set_banzuzhang.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							HttpHandler httpHandler = TeamAndGroupModel.requestLeaderPut(context, user.smart_team_id, user.user_id, new AbstractOnRequestSuccessListener<String>()
							{

								@Override
								public void onSuccess(String result)
								{
									getDatas();
								}
							});
							addXUtilThread(httpHandler);
						}
					});

				} else
				{
					viewHolder.ll_set_banzuzhang.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's views so reused rows skip the findViewById lookups; the two LinearLayout
		 * fields are filled only for swipe rows.
		 */
		class ViewHolder
		{
			TextView tv_name;
			TextView tv_banzhang_biaozhi;
			TextView tv_speciaty;
			CircleImageView civ;
			LinearLayout ll_delete;
			LinearLayout ll_set_banzuzhang;
		}
	}
}
