/*
 * Two-page material screen with its own title bar: the left button shows an apply fragment with
 * four statuses, and the right button shows a receive fragment with two. initTab keeps the
 * selected button, its text colour and the pager page in step. The add icon opens
 * MaterialStartApplyActivity, and the back area finishes the activity. On API 21 and above the
 * status bar is made transparent and the top view is shown. As in the administrator screen, every
 * resume after the first tells both fragments to refresh.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.MaterialApplyAndReceiveFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料申请和领取
 * 
 */
public class MaterialApplyAndReceiveActivity extends BaseActivity {
	private Button bt_right;
	private LinearLayout ll_title;

	private Button bt_left;
	private LinearLayout ll_back;
	private MainViewPager vp;
	private ImageView iv_add;
	private RelativeLayout rl_top;
	private View view_top;
	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView, behind the same API 21 check that initDatas uses to
		// decide whether rl_top is visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.activity_material_apply);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		view_top = findViewById(R.id.view_top);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		vp = (MainViewPager) findViewById(R.id.vp);
	}

	private void initDatas() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}

		// A local list, so after this method returns only the pager adapter holds the fragments.
		List<Fragment> fragmentList = new ArrayList<>();

		freshListenerList.clear();

		// 物料申请
		String statusApplyArr[] = new String[] { "1", "2", "3", "4" };
		String[] titleApplyArr = new String[] { "编辑中", "未处理", "待审批", "已审批" };

		MaterialApplyAndReceiveFragment fragment1 = new MaterialApplyAndReceiveFragment();
		Bundle bundle = new Bundle();
		bundle.putIntArray("pageTypeArr", new int[] { 0, 1, 2, 3 });
		bundle.putString("type", "1");
		bundle.putStringArray("statusArr", statusApplyArr);
		bundle.putStringArray("tabTitleArr", titleApplyArr);
		fragment1.setArguments(bundle);
		fragmentList.add(fragment1);
		freshListenerList.add(fragment1);

		// 待领取
		String statusReceiveArr[] = new String[] { "4", "6" };
		String[] titleReceiveArr = new String[] { "待领取", "已领取" };

		MaterialApplyAndReceiveFragment fragment2 = new MaterialApplyAndReceiveFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putIntArray("pageTypeArr", new int[] { 4, 5 });
		bundle2.putString("type", "2");
		bundle2.putStringArray("statusArr", statusReceiveArr);
		bundle2.putStringArray("tabTitleArr", titleReceiveArr);
		fragment2.setArguments(bundle2);
		fragmentList.add(fragment2);
		freshListenerList.add(fragment2);

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// A limit of two keeps both fragments alive while the other page is shown.
		vp.setOffscreenPageLimit(freshListenerList.size());

		// Starts on the apply page and marks the left button as selected to match it.
		initTab(0);
	}

	/**
	 * False until the first onResume finishes, so fragments are refreshed only when the user comes
	 * back to this activity.
	 */
	private boolean isResumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isResumed) {
			for (int i = 0; i < freshListenerList.size(); i++) {
				freshListenerList.get(i).onRefreshFragment(null);
			}
		}
		isResumed = true;
	}

	/**
	 * A type of 0 selects the left button, and any other value selects the right one. That value
	 * is also passed to setCurrentItem. For example, initTab(1) turns the right text font_red and
	 * the left text white, then shows page 1.
	 */
	private void initTab(int type) {

		if (type == 0) {
			bt_left.setSelected(true);
			bt_left.setTextColor(getResources().getColor(R.color.font_red));

			bt_right.setSelected(false);
			bt_right.setTextColor(getResources().getColor(R.color.white));
		} else {
			bt_left.setSelected(false);
			bt_left.setTextColor(getResources().getColor(R.color.white));

			bt_right.setSelected(true);
			bt_right.setTextColor(getResources().getColor(R.color.font_red));
		}
		vp.setCurrentItem(type);
	}

	private void bindListeners() {
		// Every click on a title-bar button goes through initTab, which sets both the button state
		// and the page.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTab(0);
			}
		});

		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTab(1);
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MaterialStartApplyActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getDatas() {
	}
}
