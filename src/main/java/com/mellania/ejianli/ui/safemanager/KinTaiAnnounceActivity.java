/*
 * Hosts two announcement lists in a ViewPager, page 0 built with status "0" and page 1 with "1",
 * under two buttons that act as tabs. Button clicks and page swipes both keep the selected button
 * red and the other one white. The add icon opens NewAnnounceActivity for a result, and a
 * successful result refreshes both lists through fragment references that the adapter keeps
 * pointing at the attached instances.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发送的和我接收的通知、公告管理界面
 */
public class KinTaiAnnounceActivity extends BaseActivity {

	private ViewPager view_pager;
	/**
	 * Backing list for the adapter, where index equals page position; instantiateItem overwrites
	 * entries with the instances the FragmentManager actually shows.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ImageView iv_back;
	private ImageView iv_add;
	private VpContentAdapter vpContentAdapter;
	private Button btn_company;
	private Button btn_project;
	/**
	 * Direct handles that onActivityResult uses to refresh each page.
	 */
	private KinTaiStatusAnnounceFragment receiveFragment, sendFragment;

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int NEW_ANNOUNCE = 1;
	private ImageView iv_search;
	private LinearLayout ll_title;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_kin_tai_announce, R.id.rl_top,
				R.id.view_pager);

		bindView();
		setListener();
		initDatas();
		initViewPager();

		// The header shows the tab buttons and the add icon instead of a plain title.
		ll_title.setVisibility(View.VISIBLE);
		iv_add.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
	}

	private void bindView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		btn_company = (Button) findViewById(R.id.btn_company);
		btn_project = (Button) findViewById(R.id.btn_project);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Starting tab state for page 0, matching setCurrentItem(0) in initViewPager.
	 */
	private void initDatas() {
		btn_company.setSelected(true);
		btn_company.setTextColor(getResources().getColor(R.color.font_red));
		btn_project.setSelected(false);
		btn_project.setTextColor(getResources().getColor(R.color.white));

	}

	private void initViewPager() {
		receiveFragment = new KinTaiStatusAnnounceFragment("0");
		sendFragment = new KinTaiStatusAnnounceFragment("1");
		fragments.add(receiveFragment);
		fragments.add(sendFragment);
		vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
		view_pager.setAdapter(vpContentAdapter);
		// Keeps the button colors in step with swipes; button clicks also end up here, because
		// setCurrentItem fires onPageSelected when the page actually changes.
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btn_company.setSelected(position == 0);
				btn_company.setTextColor(getResources().getColor(
						position == 0 ? R.color.font_red : R.color.white));
				btn_project.setSelected(position == 1);
				btn_project.setTextColor(getResources().getColor(
						position == 1 ? R.color.font_red : R.color.white));
			}
		});
		view_pager.setCurrentItem(0);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		btn_company.setOnClickListener(this);
		btn_project.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.iv_search:// 搜索
			Intent intent=new Intent(this,KinTaiAnnounceSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_add:// 新建公告
			Intent intent_add = new Intent(this, NewAnnounceActivity.class);
			startActivityForResult(intent_add, NEW_ANNOUNCE);
			break;
		// Sets the tab state directly before moving the pager, so the state is right even when
		// this page is already current and no page-change event fires.
		case R.id.btn_company:
			btn_company.setSelected(true);
			btn_company
					.setTextColor(getResources().getColor(R.color.font_red));
			btn_project.setSelected(false);
			btn_project.setTextColor(getResources().getColor(R.color.white));
			view_pager.setCurrentItem(0);
			break;
		case R.id.btn_project:
			btn_project.setSelected(true);
			btn_project
					.setTextColor(getResources().getColor(R.color.font_red));
			btn_company.setSelected(false);
			btn_company.setTextColor(getResources().getColor(R.color.white));
			view_pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Pages come from the fragments list; instantiateItem treats every position other than 0 as
	 * the send page.
	 */
	class VpContentAdapter extends FragmentPagerAdapter {
		public VpContentAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After the activity is re-created, FragmentPagerAdapter can return a restored
			// fragment found by tag instead of calling getItem, so the list entry and field are
			// replaced with the instance actually attached; otherwise refresh would reach
			// fragments that are not on screen.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, f);
			if (position == 0) {
				receiveFragment = (KinTaiStatusAnnounceFragment) f;
			} else {
				sendFragment = (KinTaiStatusAnnounceFragment) f;
			}
			return f;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a new announcement is saved, both lists reload. They track the pager's own
		// fragments, so neither is null here.
		if (requestCode == NEW_ANNOUNCE && resultCode == RESULT_OK) {
			receiveFragment.refresh();
			sendFragment.refresh();
		}
	}

}
