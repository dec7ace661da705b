/*
 * Lists technical disclosures in two modes, initiated and handled, each with six status tabs, all
 * backed by one twelve-page pager. net adds pages 0–5 with type "1" and pages 6–11 with type "2".
 * Each tab group's listener stores the chosen page index in its own field. The title group
 * switches which tab row is visible and jumps to the index remembered for that mode, so each mode
 * returns to its last tab. The add icon opens the screen for starting a new disclosure, and the
 * back icon closes this one.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.StartJDListActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.fragment.AqjsjdMainFragment1;

import java.util.ArrayList;
import java.util.List;

public class AqjsjdMainActivity extends BaseActivity {
	private RelativeLayout ll_personnel_title;
	private ImageView iv_back;
	private ImageView iv_add;
	private RadioGroup rg_title;
	private RadioButton rb_faqi;
	private RadioButton rb_banli;
	private RadioGroup rg_chose;
	private RadioButton rb_wait_sh;
	private RadioButton rb_bohui;
	private RadioButton rb_daiqianzi;
	private RadioButton rb_yiqianwan;
	private RadioButton rb_daizhengming;
	private RadioButton rb_yiwancheng;
	private RadioGroup rg_chose1;
	private RadioButton rb_wait_sh1;
	private RadioButton rb_bohui1;
	private RadioButton rb_daiqianzi1;
	private RadioButton rb_yiqianwan1;
	private RadioButton rb_daizhengming1;
	private RadioButton rb_yiwancheng1;
	private NoScrollViewPager vp;

	/**
	 * Only ever 1 or 2; an unknown checked id keeps the previous mode.
	 */
	private int title_state = 1;//发起、办理..
	/**
	 * Page index 0–5 of the last tab chosen in initiate mode.
	 */
	private int tab_state = 0;//被选中的tab（发起）
	/**
	 * Page index 6–11 of the last tab chosen in handle mode; it starts at 6, the first handle
	 * page, not at 0.
	 */
	private int tab_state1 = 6;//被选中的tab（办理）
	private List<Fragment> list;
	private FragAdapter fragAdapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_aqjsjd_main,R.id.ll_personnel_title,0);
		bindViews();
		setListener();
		net();
	}

	private void net() {
		list = new ArrayList<Fragment>();
		list.add(new AqjsjdMainFragment1("1","0"));
		list.add(new AqjsjdMainFragment1("1","1"));
		// This page covers two status values, passed as the single string "2,3". The tab listeners
		// select by position in this list, not by the string.
		list.add(new AqjsjdMainFragment1("1","2,3"));
		list.add(new AqjsjdMainFragment1("1","5"));
		list.add(new AqjsjdMainFragment1("1","6"));
		list.add(new AqjsjdMainFragment1("1","7"));
		
		// Handle-mode pages start at index 6, where the tab_state1 values begin; reordering these
		// adds breaks the mapping from buttons to pages.
		list.add(new AqjsjdMainFragment1("2","1"));
		list.add(new AqjsjdMainFragment1("2","2"));
		list.add(new AqjsjdMainFragment1("2","11"));
		list.add(new AqjsjdMainFragment1("2","12"));
		list.add(new AqjsjdMainFragment1("2","21"));
		list.add(new AqjsjdMainFragment1("2","22"));
		fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(fragAdapter);
		vp.setCurrentItem(0);
	}

	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, StartJDListActivity.class));
			}
		});

		// 组群点击事件
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				int id = checkId;
				switch (id) {
				case R.id.rb_faqi:
					title_state = 1;
					break;
				case R.id.rb_banli:
					title_state = 2;
					break;

				default:
					break;
				}
				// Row visibility is updated before the page jump. For example, pick rb_bohui1
				// (page 7, type "2", status "2"), switch to the initiate title and back;
				// tab_state1 still holds 7, so the same page returns.
				changeTabName();
				if (title_state==1) {
					choseVp(tab_state);
				}else if (title_state==2) {
					choseVp(tab_state1);
				}
				
			}
		});

		// 组群点击事件
		rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				int id = checkId;
				// The buttons map in order to pages 0 to 5; for example, rb_daiqianzi gives 2, the
				// page built with status "2,3".
				switch (id) {
				case R.id.rb_wait_sh:
					tab_state = 0;
					break;
				case R.id.rb_bohui:
					tab_state = 1;
					break;
				case R.id.rb_daiqianzi:
					tab_state = 2;
					break;
				case R.id.rb_yiqianwan:
					tab_state = 3;
					break;
				case R.id.rb_daizhengming:
					tab_state = 4;
					break;
				case R.id.rb_yiwancheng:
					tab_state = 5;
					break;

				default:
					break;
				}
				choseVp(tab_state);
			}
		});
		
		// 组群点击事件
		rg_chose1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				int id = checkId;
				// Same layout shifted by six: rb_daiqianzi1 gives 8, the page with type "2" and
				// status "11".
				switch (id) {
				case R.id.rb_wait_sh1:
					tab_state1 = 6;
					break;
				case R.id.rb_bohui1:
					tab_state1 = 7;
					break;
				case R.id.rb_daiqianzi1:
					tab_state1 = 8;
					break;
				case R.id.rb_yiqianwan1:
					tab_state1 = 9;
					break;
				case R.id.rb_daizhengming1:
					tab_state1 = 10;
					break;
				case R.id.rb_yiwancheng1:
					tab_state1 = 11;
					break;

				default:
					break;
				}
				choseVp(tab_state1);
			}
		});
	}

	// 选择title
	private void changeTabName() {
		// Exactly one tab row is made visible for mode 1 or 2; for any other value the rows stay
		// as they were.
		if (title_state==1) {
			rg_chose.setVisibility(View.VISIBLE);
			rg_chose1.setVisibility(View.GONE);
		}else if (title_state==2) {
			rg_chose1.setVisibility(View.VISIBLE);
			rg_chose.setVisibility(View.GONE);
		}
	}

	// 根据被点击的tab来对应显示fragment
	private void choseVp(int tab_state) {
		// Only moves the pager; every fragment was already created in net.
		vp.setCurrentItem(tab_state);
	}

	private void bindViews() {
		ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		rb_faqi = (RadioButton) findViewById(R.id.rb_faqi);
		rb_banli = (RadioButton) findViewById(R.id.rb_banli);
		
		rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
		rb_wait_sh = (RadioButton) findViewById(R.id.rb_wait_sh);
		rb_bohui = (RadioButton) findViewById(R.id.rb_bohui);
		rb_daiqianzi = (RadioButton) findViewById(R.id.rb_daiqianzi);
		rb_yiqianwan = (RadioButton) findViewById(R.id.rb_yiqianwan);
		rb_daizhengming = (RadioButton) findViewById(R.id.rb_daizhengming);
		rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);

		rg_chose1 = (RadioGroup) findViewById(R.id.rg_chose1);
		rb_wait_sh1 = (RadioButton) findViewById(R.id.rb_wait_sh1);
		rb_bohui1 = (RadioButton) findViewById(R.id.rb_bohui1);
		rb_daiqianzi1 = (RadioButton) findViewById(R.id.rb_daiqianzi1);
		rb_yiqianwan1 = (RadioButton) findViewById(R.id.rb_yiqianwan1);
		rb_daizhengming1 = (RadioButton) findViewById(R.id.rb_daizhengming1);
		rb_yiwancheng1 = (RadioButton) findViewById(R.id.rb_yiwancheng1);

		vp = (NoScrollViewPager) findViewById(R.id.vp);
	}
}
