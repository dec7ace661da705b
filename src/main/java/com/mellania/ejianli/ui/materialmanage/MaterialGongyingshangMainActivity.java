/*
 * Shows a five-page tabbed screen in which every page is a WuliaoGongyingshagnManageFragment given
 * a "status" argument from "1" to "5". The tab strip is built from the children of ll_tab. Each
 * child is a LinearLayout whose first child is a TextView and whose second is an indicator view.
 * onCreate binds views before it binds listeners and loads data, because both of those steps read
 * ll_tab and vp. Tapping a tab switches the pager and recolours the strip. The title's right
 * button opens MaterialAddGongyingshanActivity, and each onResume asks every page to refresh.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.WuliaoGongyingshagnManageFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料管理
 */
public class MaterialGongyingshangMainActivity extends BaseActivity {

	private LinearLayout ll_tab;

	private MainViewPager vp;
	/**
	 * Holds the same fragment objects that feed the pager, so onResume can reach them. initDatas
	 * clears it before refilling so that a second run does not add duplicates.
	 */
	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_wuliao_gongyingshang_main);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
	}

	private void bindViews() {
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		vp = (MainViewPager) findViewById(R.id.vp);
	}

	private void initDatas() {
		setBaseTitle("物料管理");
		setRight1ResouceId(R.drawable.bbs_add);
		// Each entry becomes one page. The array length also sets the pager's offscreen limit.
		String[] statusArr = {"1", "2", "3", "4", "5"};
		List<Fragment> fragmentList = new ArrayList<>();
		freshListenerList.clear();
		for (int i = 0; i < statusArr.length; i++) {
			WuliaoGongyingshagnManageFragment fragment = new WuliaoGongyingshagnManageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("status", statusArr[i]);
			fragment.setArguments(bundle);


			fragmentList.add(fragment);
			// Adding the fragment here compiles only because it implements
			// OnFragmentRefreshListener.
			freshListenerList.add(fragment);
		}

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// Passing the page count asks the pager to keep every page alive, so the refresh calls in
		// onResume reach live fragments.
		vp.setOffscreenPageLimit(statusArr.length);
		initTab(0);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context,
				MaterialAddGongyingshanActivity.class);
		startActivity(intent);
	}

	/**
	 * Assumes each tab keeps its text at child 0 and its indicator at child 1. For index 0, the
	 * first tab turns red with its line visible, and the rest turn black. INVISIBLE keeps the
	 * line's space, so the tabs do not shift.
	 */
	private void initTab(int index) {
		// 页面
		vp.setCurrentItem(index);
		int number = ll_tab.getChildCount();
		for (int i = 0; i < number; i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			TextView tv = (TextView) ll.getChildAt(0);
			View line_view = (View) ll.getChildAt(1);

			if (index == i) {
				tv.setTextColor(getResources().getColor(R.color.bg_red));
				line_view.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_black));
				line_view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The tab count comes from the layout, not from statusArr, so the layout's tab count should
	 * match the page count. The final copy of i lets each click handler keep its own index.
	 */
	private void bindListeners() {
		int number = ll_tab.getChildCount();
		for (int i = 0; i < number; i++) {
			final int index = i;
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initTab(index);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start right after onCreate, and again after each return from another
		// screen, such as the add screen.
		for (int i = 0; i < freshListenerList.size(); i++) {
			freshListenerList.get(i).onRefreshFragment(null);
		}
	}

}
