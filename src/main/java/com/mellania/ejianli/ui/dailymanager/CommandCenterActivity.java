/*
 * Builds a company-management menu from three icon grids. Each grid is backed by its own list of
 * NineInfo entries, which initData fills and hands to one shared adapter class. A tap goes through
 * that grid's listener to clickTop, clickMiddle or clickBottom. The handler fetches the entry by
 * position and switches on its id. Ids are unique only within one list, so the same id means
 * different things in each grid.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CommandCenterActivity extends BaseActivity {
	private MyGridView mgv_top;
	private MyGridView mgv_middle;
	private MyGridView mgv_bottom;
	private List<NineInfo> managerTopList = new ArrayList<NineInfo>();
	private List<NineInfo> managerMiddleList = new ArrayList<NineInfo>();
	private List<NineInfo> managerBottomList = new ArrayList<NineInfo>();
	private String project_group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_command_center);
		// Order matters here: the project id must be read and the grids found before the listeners
		// and adapters are attached to them.
		fetchIntent();
		bindViews();
		setListener();
		initData();
		// Visibility is set after initData, so the bottom grid's items are built but the grid is
		// hidden. The middle grid (safety and quality) is hidden when any of the four Util unit
		// checks matches the current user.
		mgv_bottom.setVisibility(View.GONE);
		if (Util.isCurrentUnitIsSheJiYuan(this) || Util.isCurrentUnitIsZaoJia(this) || Util.isCurrentUnitIsKanCaYuan(this) || Util.isCurrentUnitIsWuYe(this)) {
			mgv_middle.setVisibility(View.GONE);
		} else {
			mgv_middle.setVisibility(View.VISIBLE);
		}

	}

	private void fetchIntent() {
		// Read from shared preferences rather than the Intent. When nothing is stored, the
		// empty-string default makes the meeting entry refuse to open.
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
	}


	private void bindViews() {
		mgv_top = (MyGridView) findViewById(R.id.mgv_top);
		mgv_middle = (MyGridView) findViewById(R.id.mgv_middle);
		mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);
	}


	private void setListener() {
		mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				clickTop(position);
			}
		});
		mgv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				clickMiddle(position);
			}
		});
		mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				clickBottom(position);
			}
		});
	}


	private void clickTop(int position) {
		// Position maps straight to a list index because the adapter shows managerTopList in
		// order. Id 1 opens the announcement screen. Id 2 opens Meeting with meeting_belong 2 and
		// showAdd true, but only when a project id is stored; otherwise a toast asks the user to
		// contact operations staff.
		NineInfo nineInfo = managerTopList.get(position);
		switch (nineInfo.id) {
			case 1:
				Intent intent = new Intent(context, KinTaiAnnounceActivity.class);
				startActivity(intent);
				break;
			case 2:
				if (!TextUtils.isEmpty(project_group_id)) {
					Intent intent1 = new Intent(context, Meeting.class);
					intent1.putExtra("meeting_belong", 2);
					intent1.putExtra("showAdd", true);
					startActivity(intent1);
				} else {
					ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
				}

				break;
			default:
				break;
		}
	}


	private void clickMiddle(int position) {
		// Id 1 (safety) opens SafeManagerActivity and id 2 (quality) opens QualityManagerActivity.
		// Any other id does nothing.
		NineInfo nineInfo = managerMiddleList.get(position);
		switch (nineInfo.id) {
			case 1:
				Intent intent = new Intent(context, SafeManagerActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(context, QualityManagerActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	private void clickBottom(int position) {
		NineInfo nineInfo = managerBottomList.get(position);
		switch (nineInfo.id) {
			default:
				break;
		}

	}

	/**
	 * 数据展示
	 */
	private void initData() {
		// 设置顶部导航栏
		setBaseTitle("公司管理");

		// Each entry's id is what the click handlers switch on, and its list position is where it
		// appears in the grid. For example, meeting is added second, so a tap at position 1 yields
		// id 2 and opens the meeting screen.
		NineInfo notice = new NineInfo();
		notice.name = "公    告";
		notice.id = 1;
		notice.image = R.drawable.tz;
		NineInfo meeting = new NineInfo();
		meeting.name = "会   议";
		meeting.id = 2;
		meeting.image = R.drawable.meet_leader_manager;
		managerTopList.add(notice);
		managerTopList.add(meeting);
		ManagerGridViewItemAdapter managerTopGridViewItemAdapter = new ManagerGridViewItemAdapter(managerTopList);
		mgv_top.setAdapter(managerTopGridViewItemAdapter);

		NineInfo safe = new NineInfo();
		safe.name = "安    全";
		safe.id = 1;
		safe.image = R.drawable.safe_icon;
		NineInfo quality = new NineInfo();
		quality.name = "质    量";
		quality.id = 2;
		quality.image = R.drawable.quality_icon;
		managerMiddleList.add(safe);
		managerMiddleList.add(quality);
		ManagerGridViewItemAdapter managerMiddleGridViewItemAdapter = new ManagerGridViewItemAdapter(managerMiddleList);
		mgv_middle.setAdapter(managerMiddleGridViewItemAdapter);

		// These three entries fill the bottom grid, which onCreate hides after this method
		// returns.
		NineInfo supervise = new NineInfo();
		supervise.name = "督     办";
		supervise.id = 1;
		supervise.image = R.drawable.supervise_icon;
		NineInfo comment = new NineInfo();
		comment.name = "批     示";
		comment.id = 2;
		comment.image = R.drawable.comment_icon;
		NineInfo request = new NineInfo();
		request.name = "请     示";
		request.id = 3;
		request.image = R.drawable.request_icon;
		managerBottomList.add(supervise);
		managerBottomList.add(comment);
		managerBottomList.add(request);
		ManagerGridViewItemAdapter managerBottomGridViewItemAdapter = new ManagerGridViewItemAdapter(managerBottomList);
		mgv_bottom.setAdapter(managerBottomGridViewItemAdapter);

	}

	/**
	 * One adapter class serves all three grids. It keeps a reference to the caller's list rather
	 * than a copy, so getCount and getView read that same list.
	 */
	private class ManagerGridViewItemAdapter extends BaseAdapter {
		private List<NineInfo> managerList = new ArrayList<NineInfo>();

		public ManagerGridViewItemAdapter(List<NineInfo> managerList) {
			this.managerList = managerList;
		}

		@Override
		public int getCount() {
			return managerList.size();
		}

		@Override
		public Object getItem(int position) {
			return managerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a row is inflated and its child views cached in a
			// ViewHolder tag only when no recycled view is passed in. A recycled row reuses its
			// tag, so the text and icon are set again for every position below.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_comprehensive, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NineInfo nineInfo = managerList.get(position);
			holder.tv_name.setText(nineInfo.name);
			holder.iv_icon.setBackgroundResource(nineInfo.image);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public ImageView iv_icon;
			public LinearLayout ll_item;
		}
	}
}
