/*
 * Hosts a two-page pager of safety education lists, with two tab buttons, a back icon and an add
 * icon in the top bar. onCreate sets the layout, binds the views, routes their clicks to the
 * shared onClick, marks the left tab as selected and only then builds the pager, so the pager view
 * is bound before it gets an adapter. Each tab button restyles both buttons and moves the pager to
 * its page. The two pages are parent fragments created with "1" and "2".
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class SafetyEducationActivity extends BaseActivity {
	private ImageView iv_back;
	private ImageView iv_add;
	private MainViewPager view_pager;
	private Button btn_left;
	private Button btn_right;
	private View view_top;
	/**
	 * Backs the pager adapter, so the order of insertion sets the page index: index 0 is the left
	 * tab and index 1 the right tab.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private SafetyEducationParentFragment sendFragment;
	private SafetyEducationParentFragment dealFragment;

	private VpContentAdapter vpContentAdapter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_safety_education, R.id.ll_top, R.id.view_pager);
		// The status bar is made transparent only on API 21 and up; bindView shows the matching
		// top spacer under the same condition.
		if(Build.VERSION.SDK_INT >=21){
			StatusBarUtil.setImgTransparent(this);
		}
		fetchIntent();
		bindView();
		setListener();
		initData();
		initViewPager();
	}

	private void fetchIntent() {
		// Read from shared preferences; it falls back to an empty string when no token has been
		// saved.
		token = SpUtils.getInstance(this).getString("token", "");
	}

	private void bindView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		view_pager = (MainViewPager) findViewById(R.id.view_pager);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		view_top = findViewById(R.id.view_top);
		// LOLLIPOP is API 21, the same threshold used in onCreate, so the spacer appears only when
		// the status bar is transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view_top.setVisibility(View.VISIBLE);
		} else {
			view_top.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	private void initData() {
		// Mirrors the btn_left branch of onClick, because the pager also starts on page 0.
		btn_left.setSelected(true);
		btn_left.setTextColor(getResources().getColor(R.color.font_red));
		btn_right.setSelected(false);
		btn_right.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_add:
			// Opens the create screen without asking for a result.
			Intent intent = new Intent(this, NewSafetyEducationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_left:
			btn_left.setSelected(true);
			btn_left.setTextColor(getResources().getColor(R.color.font_red));
			btn_right.setSelected(false);
			btn_right.setTextColor(getResources().getColor(R.color.white));
			// Selecting the left tab shows fragment 0, the one built with "1".
			view_pager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			btn_right.setSelected(true);
			btn_right.setTextColor(getResources().getColor(R.color.font_red));
			btn_left.setSelected(false);
			btn_left.setTextColor(getResources().getColor(R.color.white));
			view_pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViewPager() {
		// The argument "1" is the left tab's page (index 0) and "2" is the right tab's page (index
		// 1).
		sendFragment = new SafetyEducationParentFragment("1");
		dealFragment = new SafetyEducationParentFragment("2");
		fragments.add(sendFragment);
		fragments.add(dealFragment);
		vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
		view_pager.setAdapter(vpContentAdapter);
		view_pager.setCurrentItem(0);
	}

	/**
	 * Returns the prebuilt fragment instances rather than creating new ones, and its count is the
	 * size of the list, two here.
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
		public int getCount() {
			return fragments.size();
		}
	}

}
