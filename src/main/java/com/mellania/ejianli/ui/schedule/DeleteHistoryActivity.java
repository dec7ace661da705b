/*
 * Hosts two ShareDeleteHistoryFragment pages in a MainViewPager. Both get the authority from the
 * launch intent, with is_private "0" for the first page and "1" for the second. Two header buttons
 * switch pages, and the selected button is marked with selected state and red text while the other
 * is set to white. The first page starts selected.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class DeleteHistoryActivity extends BaseActivity {
	// 标题
	private LinearLayout ll_title;
	// 返回
	private LinearLayout ll_back;
	// 内部管控
	private Button btn_internal_control;
	// 共享
	private Button btn_share;
	// 内部管控共享放置的容器
	private MainViewPager mvp_share_or_internal;
	/**
	 * Index 0 is the is_private "0" page and index 1 the "1" page; the setCurrentItem calls depend
	 * on this order.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private String authority;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fetchIntent must run before initViewPager, so that authority is set when the fragment
		// bundles are built.
		setViewLoad(R.layout.activity_delete_history, R.id.ll_title, R.id.mvp_share_or_internal);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		initDatas();
	}

	/**
	 * Sets the same starting state as a tap on the internal-control button.
	 */
	private void initDatas() {
		btn_share.setSelected(false);
		btn_share.setTextColor(getResources().getColor(R.color.white));
		btn_internal_control.setSelected(true);
		btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
		mvp_share_or_internal.setCurrentItem(0);

	}

	private void bindListener() {
		// All three clicks go to onClick, which switches on the view id.
		ll_back.setOnClickListener(this);
		btn_internal_control.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			// 点击返回
			finish();
			break;
		case R.id.btn_internal_control:
			// The chosen button gets selected state and red text, the other one white, and the
			// pager moves to page 0.
			btn_share.setSelected(false);
			btn_share.setTextColor(getResources().getColor(R.color.white));
			btn_internal_control.setSelected(true);
			btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
			mvp_share_or_internal.setCurrentItem(0);
			break;
		case R.id.btn_share:
			btn_share.setSelected(true);
			btn_share.setTextColor(getResources().getColor(R.color.font_red));
			btn_internal_control.setSelected(false);
			btn_internal_control.setTextColor(getResources().getColor(R.color.white));
			mvp_share_or_internal.setCurrentItem(1);
			break;
		
		default:
			break;
		}
		
	}

	private void initViewPager() {
		// Both pages use the same fragment class and differ only by their is_private argument.
		BaseFragment internalControlFragment = new ShareDeleteHistoryFragment();
		BaseFragment shareFragment = new ShareDeleteHistoryFragment();
		// 设置Bundle数据
		Bundle bundle = new Bundle();
		bundle.putString("is_private", "0");
		bundle.putString("authority", authority);
		internalControlFragment.setArguments(bundle);

		Bundle bundle_share = new Bundle();
		bundle_share.putString("is_private", "1");
		bundle_share.putString("authority", authority);
		shareFragment.setArguments(bundle_share);

		fragments.add(internalControlFragment);
		fragments.add(shareFragment);
		// The fragments list must be filled before the adapter is set, since getCount and getItem
		// read it directly.
		mvp_share_or_internal.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
		mvp_share_or_internal.setCurrentItem(0);
	}

	private void fetchIntent() {
		// Null when the extra is missing; the null is then passed on into both bundles.
		authority = getIntent().getStringExtra("authority");

	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
		btn_share = (Button) findViewById(R.id.btn_share);
		mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);

	}

	/**
	 * Serves the prebuilt fragments list by position instead of creating new fragments.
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

	}
}
