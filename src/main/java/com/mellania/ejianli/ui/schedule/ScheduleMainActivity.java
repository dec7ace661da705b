/*
 * Shows a project's schedule as two pages of InternalControlFragment in a MainViewPager, switched
 * by two title buttons. The pages differ only in their is_private argument, and both also receive
 * setting_status and authority from the launching intent. fetchIntent must therefore run before
 * initViewPager, and bindViews before anything that touches a view. A popup menu opens related
 * screens. Two results come back here: the floor picker's result changes the project id and title
 * (saved in SpUtils under plan_project_id), and the contract-group result updates authority and
 * refreshes both pages. plan_project_id is cleared when the activity is destroyed.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度
 */
public class ScheduleMainActivity extends BaseActivity {
	// 控件
	private LinearLayout ll_title, ll_back;
	private Button btn_internal_control, btn_share;
	private ImageView iv_more;
	private MainViewPager mvp_share_or_internal;
	private RelativeLayout rl_floor;
	private TextView tv_floor_name;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	// intent传值
	private String project_group_id;
	private String project_group_name;
	private String authority;
	/**
	 * Request code for the floor picker; it differs from ADD_PLAN (1) and TO_USER (3), so
	 * onActivityResult can tell the results apart.
	 */
	private static final int REQUEST_CODE = 0x2;
	private int ADD_PLAN = 1;

	private final int NEIKONG = 0;
	private final int GONGXIANG = 1;
	
	
	
	/**
	 * Taken from the intent and handed to both pages when they are created; refreshSettingStatus
	 * replaces it later.
	 */
	public String setting_status;
	private final int TO_USER = 3;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_schedule_main, R.id.tb_jihua,
				R.id.mvp_share_or_internal);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		initDatas();
	}

	public void refresh(int type) {
		if (type == NEIKONG) {
			((InternalControlFragment) fragments.get(1)).refresh();
		} else if (type == 2) {
			((InternalControlFragment) fragments.get(0)).refresh();
		} else {
			((InternalControlFragment) fragments.get(0)).refresh();
		}

	}

	/**
	 * Assumes both pages are InternalControlFragment; runs after the contract-group screen returns
	 * with a new authority.
	 */
	public void refreshTab() {
		((InternalControlFragment) fragments.get(0)).refresh();
		((InternalControlFragment) fragments.get(1)).refresh();
	}

	public void refreshSettingStatus(String setting_status) {
		// Stored before it is pushed to the pages, so anything read from this activity afterwards
		// sees the same value as the pages.
		this.setting_status=setting_status;
		((InternalControlFragment) fragments.get(0)).refresh(setting_status);
		((InternalControlFragment) fragments.get(1)).refresh(setting_status);
	}

	private void initDatas() {
		// Starting state matches page 0: the internal-control button is selected with font_red
		// text and the share button is white.
		btn_share.setSelected(false);
		btn_share.setTextColor(getResources().getColor(R.color.white));
		btn_internal_control.setSelected(true);
		btn_internal_control.setTextColor(getResources().getColor(
				R.color.font_red));
		mvp_share_or_internal.setCurrentItem(0);
		// The name comes from SpUtils with a null default, not from the intent, so it may be empty
		// on first display.
		tv_floor_name.setText(project_group_name);

	}

	private void initViewPager() {
		// Index 0 gets is_private "0" and index 1 gets "1"; the two buttons and setCurrentItem
		// calls depend on this order.
		BaseFragment internalControl = new InternalControlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("is_private", "0");
		bundle.putString("setting_status",setting_status);
		bundle.putString("authority",authority);
		internalControl.setArguments(bundle);
		BaseFragment shareFragment = new InternalControlFragment();
		Bundle bundle_share = new Bundle();
		bundle_share.putString("is_private", "1");
		bundle_share.putString("setting_status",setting_status);
		bundle_share.putString("authority",authority);
		shareFragment.setArguments(bundle_share);
		fragments.add(internalControl);
		fragments.add(shareFragment);
		mvp_share_or_internal.setAdapter(new VpContentAdapter(
				getSupportFragmentManager()));
		mvp_share_or_internal.setCurrentItem(0);

	}

	/**
	 * Serves pages straight from the fragments list, so the page count is always that list's size.
	 */
	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// When the FragmentManager already holds a fragment for this position, for example
			// after the activity is recreated, super returns that instance instead of calling
			// getItem. Writing it back keeps fragments pointing at the pages actually on screen,
			// so later refresh calls reach them.
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private void bindListener() {
		// All five views route to this activity's onClick, which dispatches on the view id.
		ll_back.setOnClickListener(this);
		btn_internal_control.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		rl_floor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_more:
			showMorePW();
			break;
		// The two button cases mirror each other: the pressed button becomes selected with
		// font_red text, the other white, and the pager moves to the matching page.
		case R.id.btn_internal_control:
			btn_share.setSelected(false);
			btn_share.setTextColor(getResources().getColor(R.color.white));
			btn_internal_control.setSelected(true);
			btn_internal_control.setTextColor(getResources().getColor(
					R.color.font_red));
			mvp_share_or_internal.setCurrentItem(0);
			break;
		case R.id.btn_share:
			btn_share.setSelected(true);
			btn_share.setTextColor(getResources().getColor(R.color.font_red));
			btn_internal_control.setSelected(false);
			btn_internal_control.setTextColor(getResources().getColor(
					R.color.white));
			mvp_share_or_internal.setCurrentItem(1);
			break;
		case R.id.rl_floor:
			// The result, handled under REQUEST_CODE, sets either the project group or a single
			// project.
			Intent intent = new Intent(context,
					ProjectFloorSelectActivity.class);
			intent.putExtra("isExistProject", true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/** 显示更多弹窗 */
	private void showMorePW() {

		// These three lists are parallel: entry i of each is the label, icon and listener of one
		// menu row, so every addition must append to all three.
		List<String> list = new ArrayList<String>();
		List<Integer> iconList = new ArrayList<Integer>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		list.add("添加计划");
		list.add("任务列表");
		iconList.add(R.drawable.add_schedule_plan);
		iconList.add(R.drawable.schedule_plan_list);

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AddSchedulePlanActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				// Returns under ADD_PLAN, carrying the current project_group_id, which the floor
				// picker may have changed.
				startActivityForResult(intent, ADD_PLAN);
			}
		});
		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ScheduleMyTaskMainActivity.class);
				startActivity(intent);
            }
        });
        list.add("删除历史");
        iconList.add(R.drawable.bbs_delete_task_list);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        DeleteHistoryActivity.class);
                intent.putExtra("authority", authority);
                startActivity(intent);
            }
        });
        list.add("讨      论");
        iconList.add(R.drawable.bbs_icon);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        BbsMainActivity.class);
                startActivity(intent);
            }
        });
        list.add("合约招采组");
        iconList.add(R.drawable.menu_contracts_team_manage);
        listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ContractGroupActivity.class);
				// Returns under TO_USER; onActivityResult then reads the new authority and
				// refreshes both pages.
				startActivityForResult(intent, TO_USER);
			}
		});

		// The popup receives the three lists together and is anchored to the more icon.
		BasePopWindow pw = new BasePopWindow(context, list, iconList,
				listenerList, 3, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bg_change_pw));
		pw.showPopupWindow(iv_more);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String project_name = data.getStringExtra("name");
			boolean isProject = data.getBooleanExtra("isProject", false);
			// If the picked item is a project group, its id becomes project_group_id and
			// plan_project_id is cleared. Otherwise the id is saved as plan_project_id and
			// project_group_id keeps its value. The title text changes in both cases.
			if (isProject) {
				project_group_id = data.getStringExtra("id");
				SpUtils.getInstance(context).save("plan_project_id", "");
			} else {
				String project_id = data.getStringExtra("id");
				SpUtils.getInstance(context).save("plan_project_id", project_id);
			}
			tv_floor_name.setText(project_name);
		} else if (requestCode == TO_USER && resultCode == RESULT_OK) {
			// If the result carries no authority extra, authority falls back to "2".
			if (data.getStringExtra("authority") != null) {
				authority = data.getStringExtra("authority");
			}else{
				authority="2";
			}
			refreshTab();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the project selection so the next time this screen opens it starts without the
		// previous choice.
		SpUtils.getInstance(context).save("plan_project_id", "");
	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
		btn_share = (Button) findViewById(R.id.btn_share);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
		rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// The group id and authority come from the intent, while the group name is read from
		// SpUtils.
		project_group_id = intent.getStringExtra("project_group_id");
		project_group_name = SpUtils.getInstance(context).get(
				"project_group_name", null);
		authority = intent.getStringExtra("authority");
		setting_status=intent.getStringExtra("setting_status");
	}
}
