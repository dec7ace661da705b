/*
 * Hosts two equipment list pages in a ViewPager, the company tab (condition "1") at index 0 and
 * the project tab (condition "2") at index 1. Two buttons switch pages and mirror the choice
 * through selected state and red or white text. The add icon is shown only when the stored
 * unit_type is "7" and opens the add-equipment screen.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialEquipmentTwoMainActivity extends BaseActivity {

	private ViewPager view_pager;
	private SpecialEquipmentMainFragment specialCityFragment;
	private SpecialEquipmentMainFragment specialProjectFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private VpContentAdapter vpContentAdapter;
	private ImageView iv_back;
	private Button btn_company;
	private Button btn_project;
	private String unit_type;
	private ImageView iv_add;
	private ImageView iv_search;
	private final static int TO_ADD = 1;// 跳转新增

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_special_personnel_two_main, R.id.rl_top, R.id.view_pager);
		// Must run before the unit_type check below; a missing value defaults to null, which hides
		// the add icon.
		fetchIntent();
		bindViews();
		setListener();
		initDatas();
		initViewPager();
		if ("7".equals(unit_type)) {
			iv_add.setVisibility(View.VISIBLE);
		} else {
			iv_add.setVisibility(View.GONE);
		}

	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		btn_company = (Button) findViewById(R.id.btn_company);
		btn_project = (Button) findViewById(R.id.btn_project);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void fetchIntent() {
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
	}

	private void initDatas() {
		// Matches the initial page 0, so the company button starts selected.
		btn_company.setSelected(true);
		btn_company.setTextColor(getResources().getColor(R.color.font_red));
		btn_project.setSelected(false);
		btn_project.setTextColor(getResources().getColor(R.color.white));
	}

	private void initViewPager() {
		// Both pages are built once here and kept in fragments; the pager adapter hands them out
		// by position.
		specialCityFragment = new SpecialEquipmentMainFragment("1");
		specialProjectFragment = new SpecialEquipmentMainFragment("2");

		fragments.add(specialCityFragment);
		fragments.add(specialProjectFragment);

		vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
		view_pager.setAdapter(vpContentAdapter);
		view_pager.setCurrentItem(0);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		btn_company.setOnClickListener(this);
		btn_project.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_add:
				Intent intent = new Intent(context, AddSpecialEquipmentActivity.class);
				startActivityForResult(intent, TO_ADD);// 跳向添加特种设备页面
				break;
			case R.id.btn_company:
				btn_company.setSelected(true);
				btn_company.setTextColor(getResources().getColor(R.color.font_red));
				btn_project.setSelected(false);
				btn_project.setTextColor(getResources().getColor(R.color.white));
				// Only button taps update the button state; no page-change listener is set, so
				// swiping pages leaves the buttons unchanged.
				view_pager.setCurrentItem(0);
				break;
			case R.id.btn_project:
				btn_project.setSelected(true);
				btn_project.setTextColor(getResources().getColor(R.color.font_red));
				btn_company.setSelected(false);
				btn_company.setTextColor(getResources().getColor(R.color.white));
				view_pager.setCurrentItem(1);
				break;

		}
	}

	/**
	 * Serves the two prebuilt fragments from the shared list; the count follows the list size,
	 * which is 2.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
