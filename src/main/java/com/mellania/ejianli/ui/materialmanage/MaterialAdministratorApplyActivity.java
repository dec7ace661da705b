/*
 * Hosts a single MaterialApplyAndReceiveFragment in a ViewPager, set up for the receive side: type
 * "2", statuses "4" and "6", page types 4 and 5, and two tab titles. The fragment is also kept as
 * a refresh listener, and on every resume after the first one it is told to refresh with a null
 * argument. The result is that its data reloads when the user returns to this screen from another
 * one.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.MaterialApplyAndReceiveFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdministratorApplyActivity extends BaseActivity {

	private ViewPager vp;
	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<>();
	private List<Fragment> fragmentList = new ArrayList<>();
	/**
	 * False until the first onResume finishes, so the refresh loop skips the resume that directly
	 * follows onCreate.
	 */
	boolean isResumed = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_vp);

		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		vp = (ViewPager) findViewById(R.id.vp_base_vp);
	}

	private void initDatas() {
		setBaseTitle("物料申请");

		// Clearing both lists first keeps them from holding duplicate fragments if initDatas runs
		// again.
		fragmentList.clear();
		freshListenerList.clear();

		// 待领取
		String statusReceiveArr[] = new String[] { "4", "6" };
		String[] titleReceiveArr = new String[] { "未派发", "已派发" };

		MaterialApplyAndReceiveFragment fragment2 = new MaterialApplyAndReceiveFragment();
		Bundle bundle = new Bundle();
		// The page type, status and tab title arrays each have two entries, one set for each tab.
		bundle.putIntArray("pageTypeArr", new int[] { 4, 5 });
		bundle.putString("type", "2");
		bundle.putStringArray("statusArr", statusReceiveArr);
		bundle.putStringArray("tabTitleArr", titleReceiveArr);
		fragment2.setArguments(bundle);
		fragmentList.add(fragment2);
		freshListenerList.add(fragment2);

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The limit equals the number of fragments, which is one here, so the pager keeps that
		// page alive.
		vp.setOffscreenPageLimit(freshListenerList.size());
	}

	private void bindListeners() {
	}

	private void getDatas() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isResumed) {
			for (OnFragmentRefreshListener fragmentRefreshListener : freshListenerList) {
				fragmentRefreshListener.onRefreshFragment(null);
			}
		}
		isResumed = true;
	}
}
