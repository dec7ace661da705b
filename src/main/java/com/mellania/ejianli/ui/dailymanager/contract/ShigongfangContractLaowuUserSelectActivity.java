/*
 * Shows the labor staff of one company across four status pages and lets the user switch company.
 * The unit id and name arrive in the launching intent. Each page fragment gets them, plus its own
 * status code, as arguments and is also kept as a refresh listener. onResume pushes the current
 * unit id and each page's status to those listeners, and because it runs after onActivityResult, a
 * company picked from the unit list reaches every page. Tabs in ll_tab match pages by position.
 */
package com.mellania.ejianli.ui.dailymanager.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.ShigongfangContractLaowuUserSelectFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工方合同-劳务人员列表
 */
public class ShigongfangContractLaowuUserSelectActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult checks to recognise the company picker's reply.
	 */
	private final int TO_SELECT_SHIGONG_UNIT = 0;
	private LinearLayout ll_unit_name;
	private TextView tv_unit_name;

	private MainViewPager vp;
	private LinearLayout ll_tab;

	private String unit_id, unit_name;

	/**
	 * Kept in the same order as the fragments and the status array, so index i in onResume pairs
	 * listener i with status i.
	 */
	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_shigongfang_contract_select_user_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		unit_id = intent.getStringExtra("unit_id");
		unit_name = intent.getStringExtra("unit_name");

	}

	private void bindViews() {
		ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		vp = (MainViewPager) findViewById(R.id.vp);
	}

	private void initDatas() {

		setBaseTitle("劳务人员");

		// The company row is shown only when a unit id was passed; while hidden it cannot be
		// tapped to change company.
		if (!StringUtil.isNullOrEmpty(unit_id)) {
			tv_unit_name.setText(unit_name);
			ll_unit_name.setVisibility(View.VISIBLE);
		} else {
			ll_unit_name.setVisibility(View.GONE);

		}

		// Page order follows this array, and onResume repeats it, so the two arrays must stay
		// identical.
		String[] statusArr = new String[] { "4", "1", "2", "3" };

		List<Fragment> fragmentList = new ArrayList<Fragment>();

		// Cleared first so that a repeated call does not add a second set of listeners.
		freshListenerList.clear();

		for (int i = 0; i < statusArr.length; i++) {
			ShigongfangContractLaowuUserSelectFragment fragment = new ShigongfangContractLaowuUserSelectFragment();
			Bundle bundle = new Bundle();
			bundle.putString("unit_id", unit_id);
			bundle.putString("unit_name", unit_name);

			bundle.putString("status", statusArr[i]);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
			freshListenerList.add(fragment);
		}

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Asks the pager to keep all four pages alive so that each one can still receive
		// refreshes.
		vp.setOffscreenPageLimit(statusArr.length);
		initTab(0);
	}

	private void initTab(int index) {
		vp.setCurrentItem(index);
		int number = ll_tab.getChildCount();
		for (int i = 0; i < number; i++) {
			// Each tab must be a LinearLayout with its label first and its underline view second;
			// any other layout fails these casts.
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			TextView tv = (TextView) ll.getChildAt(0);
			View line_view = ll.getChildAt(1);
			if (index == i) {
				tv.setTextColor(getResources().getColor(R.color.bg_red));
				line_view.setVisibility(View.VISIBLE);

			} else {
				tv.setTextColor(getResources().getColor(R.color.font_black));
				line_view.setVisibility(View.INVISIBLE);
			}

		}

	}

	private void bindListeners() {
		ll_unit_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContractSelectShigongUnitListActivity.class);
				// Makes the unit list return its choice instead of opening another copy of this
				// screen.
				intent.putExtra("isBack", true);
				startActivityForResult(intent, TO_SELECT_SHIGONG_UNIT);
			}
		});

		int number = ll_tab.getChildCount();
		for (int i = 0; i < number; i++) {
			// Copied into a final local so that each listener captures its own tab position.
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
		String[] statusArr = new String[] { "4", "1", "2", "3" };
		// Iterates over the listeners rather than the array, so only as many status codes are sent
		// as there are fragments.
		for (int i = 0; i < freshListenerList.size(); i++) {
			List<Object> list = new ArrayList<Object>();
			list.add(unit_id);
			list.add(statusArr[i]);
			freshListenerList.get(i).onRefreshFragment(list);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TO_SELECT_SHIGONG_UNIT && resultCode == RESULT_OK) {
			// Only the stored values and the label change here; the pages get the new id when
			// onResume runs next.
			unit_id = data.getStringExtra("unit_id");
			unit_name = data.getStringExtra("unit_name");
			tv_unit_name.setText(unit_name);

		}

	}

}
