/*
 * Shows a two-page screen for one material model, where each page is a
 * MaterialDistributionFragment built with argument type "1" or "2" and the material_model_id
 * intent extra under the key "material_id". The 领取 and 归还 buttons switch pages through initTab,
 * which updates both buttons' selected state and text colour and then moves the MainViewPager.
 * onCreate must run fetchIntent before initDatas so the fragments receive the id. Each onResume
 * after the first one calls onRefreshFragment(null) on every listener in freshListenerList.
 */
package com.mellania.ejianli.ui.materialmanage;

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
import com.mellania.ejianli.fragment.MaterialDistributionFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class MaterialDistributionActivity extends BaseActivity {
	private LinearLayout ll_back;

	private Button bt_left;

	private Button bt_right;

	private ImageView iv_add;

	/** 界面View */

	private RelativeLayout rl_top;
	private View view_top;

	private LinearLayout ll_title;

	private MainViewPager vp;

	private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();

	private String material_model_id; // 物资型号id

	/**
	 * Stays false through the first onResume that follows onCreate, so that resume refreshes
	 * nothing; every later resume, such as returning from another screen, notifies the listeners.
	 */
	private boolean isResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 21 and above the status bar is made transparent, and initDatas shows rl_top under
		// the same check.
		if (Build.VERSION.SDK_INT >= 21)// api level 21=android5.0
		{
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.base_two_tab);

		// The order matters: the fields must be read before initDatas builds the fragment
		// arguments, and the views must be bound before listeners are attached or text is set.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	/** 获取intent信息 */
	private void fetchIntent() {
		material_model_id = getIntent().getStringExtra("material_model_id");
	}

	/** 初始化view */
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

	/** 初始化数据 */
	private void initDatas() {
		if (Build.VERSION.SDK_INT >= 21)// api level 21=android5.0
		{
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}
		bt_left.setText("领取");
		bt_right.setText("归还");
		iv_add.setVisibility(View.GONE);

		List<Fragment> fragmentList = new ArrayList<Fragment>();

		freshListenerList.clear();
		// Position sets the page: type "1" becomes page 0 under the left 领取 button, and type "2"
		// becomes page 1 under the right 归还 button.
		String[] typeArr = new String[] { "1", "2" };
		for (int i = 0; i < typeArr.length; i++) {
			MaterialDistributionFragment fragment = new MaterialDistributionFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", typeArr[i]);
			bundle.putString("material_id",material_model_id);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		vp.setOffscreenPageLimit(freshListenerList.size());

		// Opens on page 0 with the left button highlighted.
		initTab(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isResumed) {
			for (int i = 0; i < freshListenerList.size(); i++) {
				OnFragmentRefreshListener onFragmentRefreshListener = freshListenerList
						.get(i);
				onFragmentRefreshListener.onRefreshFragment(null);
			}
		}
		isResumed = true;
	}

	/**
	 * 初始化tab
	 */
	private void initTab(int index) {
		// Index 0 highlights the left button and any other index highlights the right one; the
		// selected button gets font_red text and the other gets white.
		if (index == 0) {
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
		// The page changes only after both buttons are restyled, so a click on either button keeps
		// the buttons and the page in step.
		vp.setCurrentItem(index);
	}

	/** 绑定监听事件 */
	private void bindListeners() {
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
		
	}

	/** 获取数据 */
	private void getDatas() {

	}

}
