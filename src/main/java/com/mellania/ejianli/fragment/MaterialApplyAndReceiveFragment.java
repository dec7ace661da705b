/*
 * Builds a tabbed pager of MaterialApplyAndReceiveOrderFragment pages from the arguments: one page
 * per entry of tabTitleArr, each given the shared type plus the status and pageType at the same
 * index. The TabLayout takes its tabs from the pager, and a refresh received through
 * onRefreshFragment is passed on to every page.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseTabFragmentPagerAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class MaterialApplyAndReceiveFragment extends BaseFragment implements
		OnFragmentRefreshListener {

	private View view;
	private String type;

	private String[] statusArr;
	private String[] tabTitleArr;
	private int[] pageTypeArr;

	private LinearLayout ll_content;
	private TabLayout tb;
	private MainViewPager vp;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_tab, 0, R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
		return view;
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		// getArguments must be non-null, and statusArr and pageTypeArr need at least as many
		// entries as tabTitleArr, or initDatas throws.
		statusArr = bundle.getStringArray("statusArr");
		tabTitleArr = bundle.getStringArray("tabTitleArr");
		type = bundle.getString("type");
		pageTypeArr = bundle.getIntArray("pageTypeArr");
	}

	private void bindViews() {
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		tb = (TabLayout) view.findViewById(R.id.tb);
		vp = (MainViewPager) view.findViewById(R.id.vp);
	}

	private void bindListeners() {

	}

	private void initDatas() {
		tb.setTabMode(TabLayout.MODE_FIXED);
		// The lists are cleared first so that a repeated call does not leave pages from an earlier
		// run in them.
		fragmentList.clear();
		freshListenerList.clear();
		for (int i = 0; i < tabTitleArr.length; i++) {
			MaterialApplyAndReceiveOrderFragment applyAndReceiveOrderFragment = new MaterialApplyAndReceiveOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("status", statusArr[i]);
			bundle.putInt("pageType", pageTypeArr[i]);
			applyAndReceiveOrderFragment.setArguments(bundle);
			fragmentList.add(applyAndReceiveOrderFragment);
			freshListenerList.add(applyAndReceiveOrderFragment);
		}
		vp.setAdapter(new BaseTabFragmentPagerAdapter(getChildFragmentManager(),
				tabTitleArr, fragmentList));
		tb.setupWithViewPager(vp);
		// A limit equal to the tab count keeps every page alive: with 3 tabs, up to 3 pages on
		// either side of the current one are kept, which covers all of them.
		vp.setOffscreenPageLimit(tabTitleArr.length);
	}

	private void getDatas() {

	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		for (int i = 0; i < freshListenerList.size(); i++) {
			freshListenerList.get(i).onRefreshFragment(null);
		}
	}

}
