/*
 * Searches the stored project group for teams that match the intent's team name, specialty and
 * unit id, and lists them with their specialty and, when set, their leader. The fetch runs in
 * onResume, so the list is refreshed whenever the screen comes back to the front, for example
 * after the team member screen it opens. Each row is a SwipeLayout whose delete panel is enabled
 * only under the unit and level check in the adapter. A successful delete reloads the list.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupResult;
import com.mellania.ejianli.bean.TeamAndGroupResult.Team;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupListActivity extends BaseActivity {
	private ListView lv;
	public String team_name;
	public String speciaty;
	private String unit_id;
	private String project_group_id;
	/**
	 * currentUnitId and level come from preferences and, with unit_id, decide whether rows can
	 * swipe to delete.
	 */
	private String currentUnitId;
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.base_listview);

		fetchIntent();

		bindViews();

		bindListeners();

		// No fetch happens here; onResume performs the first load and every later one.
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also refreshes the list after returning from a team's member screen, where members or
		// leaders may have changed.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		team_name = intent.getStringExtra("team_name");
		speciaty = intent.getStringExtra("speciaty");
		unit_id = intent.getStringExtra("unit_id");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		level = Util.parseInt(SpUtils.getInstance(context).getString(
				"level", ""));
		setBaseTitle("\u73ed\u7ec4");
		currentUnitId = SpUtils.getInstance(context).getString(
				"unit_id", "");
	}

	private void bindListeners() {

	}

	/**
	 * Sends the team search with the stored token as the Authorization header. Empty filters are
	 * left out, and the specialty is sent as "speciatys". There is no name filter here, unlike the
	 * member search.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(context).get(
				"token", null);
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 means each onResume and each post-delete reload reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (!StringUtil.isNullOrEmpty(team_name)) {
			params.addQueryStringParameter("team_name", team_name);
		}
		if (!StringUtil.isNullOrEmpty(speciaty)) {
			params.addQueryStringParameter("speciatys", speciaty);
		}
		if (!StringUtil.isNullOrEmpty(unit_id)) {
			params.addQueryStringParameter("unit_id", unit_id);
		}
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getSmartTeamRetrievals, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json
									.getString("errcode");
							String msg = json.getString("msg");
							// The loading state ends for any parseable reply; a non-200 code then
							// shows the no-net state and toasts the server's msg.
							loadSuccess();
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								TeamAndGroupResult teamAndGroupResult = JsonUtils
										.ToGson(msg, TeamAndGroupResult.class);
								if (teamAndGroupResult != null
										&& Util.isListNotNull(teamAndGroupResult.teams)) {
									lv.setAdapter(new MyAdapter(context,
											teamAndGroupResult.teams));
								} else {
									loadNoData();
								}
							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();

		getDatas();
	}

	/**
	 * The passed convertView is never reused: each call builds a new SwipeLayout and inflates both
	 * layouts, so every row reflects the current level and unit.
	 */
	class MyAdapter extends BaseListAdapter<Team> {

		public MyAdapter(Context context, List<Team> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			SwipeLayout sl = new SwipeLayout(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_teamandgroup_list_left, null);
			TextView tv_team_name = (TextView) view
					.findViewById(R.id.tv_team_name);
			TextView tv_team_type = (TextView) view
					.findViewById(R.id.tv_team_type);
			TextView tv_team_banzhang_name = (TextView) view
					.findViewById(R.id.tv_team_banzhang_name);

			View right = LayoutInflater.from(context).inflate(
					R.layout.item_teamandgroup_list_right, null);

			final Team team = list.get(position);
			tv_team_name.setText(team.team_name);
			tv_team_type.setText("\u73ed\u7ec4\u7c7b\u578b: "+team.speciaty_desc);
			// The leader line appears only when the team has a non-empty leader name; otherwise it
			// takes no space.
			if(!StringUtil.isNullOrEmpty(team.name)){
				tv_team_banzhang_name.setVisibility(View.VISIBLE);
				tv_team_banzhang_name.setText("\u73ed\u7ec4\u957f: "+team.name);
			}else{
				tv_team_banzhang_name.setVisibility(View.GONE);
			}
			
			
			sl.setContentView(view);
			// 只有当前施工方单位的一级或二级管理员可以滑动删除班组
			if (Util.isCurrentUnitIsShigongfang(context)
					&& (level == 1 || level == 2)
					&& currentUnitId.equals(unit_id)) {
				// The delete panel is attached only when swiping is allowed, so other users see
				// just the content.
				sl.setRightView(right);
				sl.setCanSide(true);
			} else {
				sl.setCanSide(false);
			}

			// Tapping the content opens the team's member list, passing this screen's unit_id and
			// the tapped team's id.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TeamAndGroupBanzuUserListActivity.class);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("smart_team_id", team.smart_team_id);
					startActivity(intent);
				}
			});

			// The listener is set even when the panel is not attached; a successful delete runs
			// getDatas again to rebuild the list.
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpHandler httpHandler = TeamAndGroupModel
							.requestDeleteTeam(context, team.smart_team_id,
									new AbstractOnRequestSuccessListener<String>() {
										@Override
										public void onSuccess(String result) {
											getDatas();
										}
									});
					addXUtilThread(httpHandler);
				}
			});
			return sl;
		}
	}
}
