/*
 * Shows notices in four swipeable tabs, one notice fragment per notice type "1" to "4", for the
 * project stored in SpUtils. onCreate must run bindViews before fetchIntent and InitViewPage,
 * because those fill tv_floor_name and highlight tabs through the rb fields. The intent's
 * taskmodle picks the first tab. Tab clicks and page swipes both go through setTab, which
 * recolours the tabs and shows the add button only for some unit and user types. Activity results
 * either switch project and refresh every fragment, or refresh the current tab after a notice is
 * added and then start the red-packet check.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.ZongjianNoticefragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.notice.GetNoticeProjectsActivity;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class NoticeInterface extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private HorizontalScrollView hs;
	private ViewPager vp;
	private RadioGroup rg;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
	private RadioButton[] rbs = new RadioButton[6];
	private ArrayList<Fragment> list;
	/**
	 * Request code for GetNoticeProjectsActivity; onActivityResult matches on it.
	 */
	private final int TO_SELECT_UNIT = 1;
	/**
	 * Request code for ZongjianInformNewActivity; onActivityResult matches on it.
	 */
	private final int TO_ADD_INFORM = 2;

	private RelativeLayout rl_select_floor;
	private TextView tv_floor_name;
	// 楼层名
	private String floor_name;
	// 工程ID
	private String project_id;
	private String taskmodle;

	private LinearLayout ll_content;

	/** fragment监听 */
	private List<OnFragmentRefreshListener> fragmentListerList = new ArrayList<OnFragmentRefreshListener>();
	// 当前选中的页卡下标
	private int selectTabIndex = 0;

	/**
	 * Built with the context that exists at field initialisation; the listener in bindListeners
	 * resets its context to this activity before showing the popup.
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

	// 当前默认是工程通知
	private boolean isProject = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.in_notice);
		bindViews();
		fetchIntent();
		InitViewPage();
		InitTextView();
		bindListeners();
	}

	private void bindListeners() {
		rl_select_floor.setOnClickListener(this);

		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// Only a result that parses to 1 opens the popup, anchored on ll_content. A
				// non-numeric result makes parseInt throw.
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = NoticeInterface.this;
					redPaperUtil.showRedPaperPW(NoticeInterface.this, ll_content);
				}
			}
		});

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		String projectGroupName = SpUtils.getInstance(context).getString("project_group_name", "");
		tv_floor_name.setText(projectGroupName);
		setBaseTitle("通知 " + projectGroupName);
		// Read here so InitViewPage, which runs next in onCreate, can choose the initial tab from
		// it.
		taskmodle = intent.getStringExtra("taskmodle");
	}

	private void bindViews() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);

		rl_select_floor = (RelativeLayout) findViewById(R.id.rl_select_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void InitTextView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
	}

	private void InitViewPage() {
		vp = (ViewPager) findViewById(R.id.vp);
		list = new ArrayList<Fragment>();
		getIntent();
		project_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String userType = SpUtils.getInstance(this).getString("user_type_id", "");
		UtilLog.e("tag", "userType" + userType);
		// unit_type must be stored as a numeric string, because the "" default would make parseInt
		// throw.
		int unit_type = Integer.parseInt(SpUtils.getInstance(this).getString("unit_type", ""));

		UtilLog.e("tag", "userType" + userType + "userType" + userType);
		if ((unit_type == 4 && ("1".equals(userType) || "2".equals(userType)))) {
			// 添加右按钮
			setRight1ResouceId(R.drawable.addtitlebar);
		}

		// Page index i shows notice_type i+1. onRight1Click relies on this when it sends
		// selectTabIndex + 1 as informType.
		String[] notice_type = new String[] { "1", "2", "3", "4" };
		for (int i = 0; i < notice_type.length; i++) {
			Fragment fragment = new ZongjianNoticefragment();
			Bundle bundle = new Bundle();
			bundle.putString("project_id", project_id);
			if (isProject) {
				bundle.putString("isProject", "1");
			} else {
				bundle.putString("isProject", "0");
			}
			bundle.putString("notice_type", notice_type[i]);
			fragment.setArguments(bundle);
			
			// The cast requires ZongjianNoticefragment to implement OnFragmentRefreshListener.
			// This list stays index-aligned with the pages, so onActivityResult can refresh by tab
			// index.
			fragmentListerList.add((OnFragmentRefreshListener) fragment);

			list.add(fragment);
		}

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), list));
		vp.setOnPageChangeListener(this);
		// With four pages, a limit of 4 keeps every fragment alive, so refresh calls reach
		// fragments that are not on screen.
		vp.setOffscreenPageLimit(4);

		// 按传入的 taskmodle 选择初始页卡
		if (taskmodle != null && !taskmodle.equals("")) {
			if (taskmodle.equals("N02")) {
				setSelect(1);
			} else if (taskmodle.equals("N03")) {
				setSelect(2);
			} else {
				setSelect(0);
			}
		} else {
			setSelect(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item, which equals position here, and syncs the tab highlight
		// and add button for swipes.
		int setSelectIndex = vp.getCurrentItem();
		setTab(setSelectIndex);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.rl_select_floor:
			Intent intent_select_floor = new Intent(this, GetNoticeProjectsActivity.class);
			intent_select_floor.putExtra("isExistProject", true);
			startActivityForResult(intent_select_floor, TO_SELECT_UNIT);

			break;

		// Each tab click marks only its own button selected, then moves the pager. If the page
		// changes, onPageSelected runs setTab again with the same index, which is harmless because
		// setTab is idempotent.
		case R.id.rb1:
			rb1.setSelected(true);
			rb2.setSelected(false);
			rb3.setSelected(false);
			rb4.setSelected(false);
			setSelect(0);
			break;

		case R.id.rb2:
			rb1.setSelected(false);
			rb2.setSelected(true);
			rb3.setSelected(false);
			rb4.setSelected(false);
			setSelect(1);
			break;

		case R.id.rb3:
			rb1.setSelected(false);
			rb2.setSelected(false);
			rb3.setSelected(true);
			rb4.setSelected(false);
			setSelect(2);
			break;

		case R.id.rb4:
			rb1.setSelected(false);
			rb2.setSelected(false);
			rb3.setSelected(false);
			rb4.setSelected(true);
			setSelect(3);
			break;
		default:
			break;

		}

	}

	/** 右按钮点击事件 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent newInform = new Intent(NoticeInterface.this, ZongjianInformNewActivity.class);
		// For example, with tab 2 selected, informType is 3, matching that page's notice_type "3".
		newInform.putExtra("informType", selectTabIndex + 1);
		newInform.putExtra("isFloor", !isProject);
		newInform.putExtra("id", project_id);
		startActivityForResult(newInform, TO_ADD_INFORM);

	}

	private void setSelect(int i) {
		setTab(i);
		// setTab runs before the pager moves, so the highlight and selectTabIndex are already
		// correct when onPageSelected fires.
		vp.setCurrentItem(i);
	}

	private void reSetTextColor() {
		rb1.setTextColor(Color.GRAY);
		rb2.setTextColor(Color.GRAY);
		rb3.setTextColor(Color.GRAY);
		rb4.setTextColor(Color.GRAY);
	}

	private void resetImg() {
		rb1.setBackgroundResource(R.drawable.com_tab_normal);
		rb2.setBackgroundResource(R.drawable.com_tab_normal);
		rb3.setBackgroundResource(R.drawable.com_tab_normal);
		rb4.setBackgroundResource(R.drawable.com_tab_normal);
	}

	/**
	 * Resets all four tabs to gray with the normal background, then marks tab i red. It also
	 * records i in selectTabIndex, which onRight1Click and onActivityResult use. The add button
	 * appears only when unit_type is 4 and user_type_id is "1" or "2". Tab 2 is narrower and
	 * allows only "1", so a type "2" user loses the button there; otherwise 0 is passed.
	 */
	private void setTab(int i) {
		reSetTextColor();
		resetImg();
		selectTabIndex = i;
		int unit_type = Integer.parseInt(SpUtils.getInstance(this).getString("unit_type", ""));
		String userType = SpUtils.getInstance(this).getString("user_type_id", "");
		switch (i) {

		case 0:

			if (unit_type == 4) {
				if ("1".equals(userType) || "2".equals(userType)) {
					setRight1ResouceId(R.drawable.addtitlebar);
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}
			rb1.setTextColor(Color.RED);
			rb1.setBackgroundResource(R.drawable.com_tab);
			break;
		case 1:
			if (unit_type == 4) {
				if ("1".equals(userType) || "2".equals(userType)) {
					setRight1ResouceId(R.drawable.addtitlebar);
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}

			rb2.setTextColor(Color.RED);
			rb2.setBackgroundResource(R.drawable.com_tab);
			break;

		case 2:
			if (unit_type == 4) {
				if ("1".equals(userType)) {
					setRight1ResouceId(R.drawable.addtitlebar);
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}

			rb3.setTextColor(Color.RED);
			rb3.setBackgroundResource(R.drawable.com_tab);
			break;

		case 3:

			if (unit_type == 4) {
				if ("1".equals(userType) || "2".equals(userType)) {
					setRight1ResouceId(R.drawable.addtitlebar);
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}

			rb4.setTextColor(Color.RED);
			rb4.setBackgroundResource(R.drawable.com_tab);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A new project or floor was picked. Its id and name are saved through
		// Util.saveProjectInfor and shown, and then the fragments are told to reload.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_UNIT) {
			floor_name = data.getStringExtra("name");
			project_id = data.getStringExtra("id");
			
			Util.saveProjectInfor(context, project_id, floor_name);
			tv_floor_name.setText(floor_name);
			Log.i("Notice_result", project_id + "===" + floor_name);
			Log.i("Notice_result", project_id + "===" + floor_name);

			List<Object> list = new ArrayList<Object>();
			// The refresh payload starts with "1" for a project or "0" for a floor, followed by
			// the id, then a refresh flag. The extra defaults to a project when it is absent.
			if (data.getBooleanExtra("isProject", true)) {
				// 工程
				list.add("1");
				isProject = true;
			} else {
				// 楼层
				list.add("0");
				isProject = false;
			}

			list.add(project_id); // 工程ID
			
			for (int i = 0; i < fragmentListerList.size(); i++) {
				// Only the fragment on the current tab gets the "1" refresh flag.
				if (selectTabIndex == i) {
					list.add("1"); // 执行刷新操作
				} else {
					list.add("0"); // 不执行刷新操作
				}
				fragmentListerList.get(i).onRefreshFragment(list);
			}

		} else if (resultCode == RESULT_OK && requestCode == TO_ADD_INFORM) {

			// After a notice is added, only the current tab's fragment is refreshed, using the
			// stored isProject and project_id.
			List<Object> list = new ArrayList<Object>();
			if (isProject) {
				// 工程
				list.add("1");
			} else {
				// 楼层
				list.add("0");
			}
			list.add(project_id); // 工程ID
			
			list.add("1"); // 执行刷新操作
			fragmentListerList.get(selectTabIndex).onRefreshFragment(list);

			/** 进行红包流程 */
			UtilLog.e("tag", "进入红包流程");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			String notice_id = null;
			if (data.getStringExtra("notice_id") != null) {
				notice_id = data.getStringExtra("notice_id");
			}
			// The red-packet check runs only when the add screen returned a notice_id. Without
			// one, only the refresh happens.
			if (notice_id != null) {
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "4", notice_id);
			}
		}
	}
}
