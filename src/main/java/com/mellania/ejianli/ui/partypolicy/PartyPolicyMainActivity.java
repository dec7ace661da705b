/*
 * Hosts four bottom-menu pages in one container and switches between them by showing and hiding
 * fragments. onCreate makes the status bar transparent on API 21+, sets the layout and reads
 * "is_auth" from the launching intent. It then binds the views, builds or reuses the four
 * fragments and shows the first, and finally makes each bottom button select its page. Fragments
 * are tagged "page0" to "page3", so after the activity is recreated the fragment manager's
 * existing instances are found by tag and reused. Indexes in baseFragmentList must match the order
 * of the bottom bar's children.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 党风政策学习的主页面
 * 
 * 
 */
public class PartyPolicyMainActivity extends BaseActivity {

	private RelativeLayout rl_fragment_container;
	private RelativeLayout rl_first_page;/* 底部菜单 */
	private RelativeLayout rl_notice;
	private RelativeLayout rl_party;
	private RelativeLayout rl_study;
	private Button btn_first_page;
	private Button btn_notice;
	private Button btn_party;
	private Button btn_study;
	/**
	 * Four pages in bottom-bar order: first page, notice, party, study.
	 */
	private List<Fragment> baseFragmentList;
	private FisrtPageFragment fisrtPageFragment;
	private NoticeFragment noticeFragment;
	private PartyFragemnt partyFragemnt;
	private StudyFragment studyFragment;
	private LinearLayout ll_bottom_party_policy;
	private String is_auth;
	private RelativeLayout rl_top;

	public PartyPolicyMainActivity() {
		this.baseFragmentList = new ArrayList<Fragment>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.activity_party_policy_main);
		// initData needs is_auth and the bound views, and bindListener needs baseFragmentList
		// filled by initData, so this order is required.
		fetchIntent();
		bindViews();
		initData();
		bindListener();
	}

	private void bindListener() {
		// Each child of the bottom bar is cast to RelativeLayout, and its first child to the
		// Button that receives the click.
		for (int i = 0; i < ll_bottom_party_policy.getChildCount(); i++) {
			// Copied into a final local so the click listener can compare it against each index.
			final int finalI = i;
			RelativeLayout childAt = (RelativeLayout) ll_bottom_party_policy
					.getChildAt(i);
			((Button) childAt.getChildAt(0))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// For the tapped index, the selected page turns red, is added under
							// tag "page"+j if not yet added, and is shown; every other page is
							// hidden and turns black. For example, the first tap on the third
							// button adds partyFragemnt with tag "page2".
							for (int j = 0; j < ll_bottom_party_policy
									.getChildCount(); j++) {
								// A separate transaction is opened and committed for each child
								// index.
								FragmentTransaction trx = getSupportFragmentManager()
										.beginTransaction();
								if (finalI == j) {
									((Button) ((RelativeLayout) ll_bottom_party_policy
											.getChildAt(j)).getChildAt(0))
											.setTextColor(getResources()
													.getColor(
															R.color.font_red));
									((Button) ((RelativeLayout) ll_bottom_party_policy
											.getChildAt(j)).getChildAt(0))
											.setSelected(true);
									if (!baseFragmentList.get(j).isAdded()) {
										trx.add(R.id.rl_fragment_container,
												baseFragmentList.get(j), "page" + j);
									}
									trx.show(baseFragmentList.get(j)).commit();
								} else {
									trx.hide(baseFragmentList.get(j)).commit();
									((Button) ((RelativeLayout) ll_bottom_party_policy
											.getChildAt(j)).getChildAt(0))
											.setTextColor(getResources()
													.getColor(
															R.color.font_black));
									((Button) ((RelativeLayout) ll_bottom_party_policy
											.getChildAt(j)).getChildAt(0))
											.setSelected(false);
								}
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void initData() {
		if (Build.VERSION.SDK_INT >= 21) {
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}
		String unit_ad_logo = SpUtils.getInstance(context).getString(
				"unit_ad_logo", "");
		// Only "0" picks the project-learning label and icon for the first button; anything else,
		// including a missing key, picks the other pair.
		if ("0".equals(unit_ad_logo)) {
			btn_first_page.setText("项目部学习");
			btn_first_page.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(
							R.drawable.selector_project_learning_icon), null,
					null);
		} else {
			btn_first_page.setText("新时代");
			btn_first_page.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(
							R.drawable.selector_first_page_icon), null, null);
		}
		rl_top.setVisibility(View.GONE);

		// One bundle carrying is_auth is shared as the arguments of every newly created page;
		// is_auth is null if the intent lacked the extra.
		Bundle bundle = new Bundle();
		bundle.putString("is_auth", is_auth);
		// On a fresh launch these lookups return null; after recreation they return the fragments
		// the manager restored.
		fisrtPageFragment = (FisrtPageFragment) getSupportFragmentManager().findFragmentByTag("page0");
		noticeFragment = (NoticeFragment) getSupportFragmentManager().findFragmentByTag("page1");
		partyFragemnt = (PartyFragemnt) getSupportFragmentManager().findFragmentByTag("page2");
		studyFragment = (StudyFragment) getSupportFragmentManager().findFragmentByTag("page3");
		if (fisrtPageFragment == null) {
			fisrtPageFragment = new FisrtPageFragment();
			fisrtPageFragment.setArguments(bundle);
		}
		if (noticeFragment == null) {
			noticeFragment = new NoticeFragment();
			noticeFragment.setArguments(bundle);
		}
		if (partyFragemnt == null) {
			partyFragemnt = new PartyFragemnt();
			partyFragemnt.setArguments(bundle);
		}
		if (studyFragment == null) {
			studyFragment = new StudyFragment();
			studyFragment.setArguments(bundle);
		}
		// Filled once per onCreate, so the list holds exactly four entries.
		baseFragmentList.add(fisrtPageFragment);
		baseFragmentList.add(noticeFragment);
		baseFragmentList.add(partyFragemnt);
		baseFragmentList.add(studyFragment);
		//设置第一个被选中的fragment
		((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(0))
				.getChildAt(0)).setTextColor(getResources().getColor(
				R.color.font_red));
		((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(0))
				.getChildAt(0)).setSelected(true);
		// Only pages 0 and 1 are added here; pages 2 and 3 are added on their first tap in
		// bindListener.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (!baseFragmentList.get(0).isAdded()) {
			trx.add(R.id.rl_fragment_container, baseFragmentList.get(0), "page0");
		}
		if (!baseFragmentList.get(1).isAdded()) {
			trx.add(R.id.rl_fragment_container, baseFragmentList.get(1), "page1");
		}
		trx.hide(baseFragmentList.get(1))
				.hide(baseFragmentList.get(2))
				.hide(baseFragmentList.get(3))
				.show(baseFragmentList.get(0)).commit();
	}

	private void bindViews() {
		rl_fragment_container = (RelativeLayout) findViewById(R.id.rl_fragment_container);
		rl_first_page = (RelativeLayout) findViewById(R.id.rl_first_page);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_party = (RelativeLayout) findViewById(R.id.rl_party);
		rl_study = (RelativeLayout) findViewById(R.id.rl_study);
		btn_first_page = (Button) findViewById(R.id.btn_first_page);
		btn_notice = (Button) findViewById(R.id.btn_notice);
		btn_party = (Button) findViewById(R.id.btn_party);
		btn_study = (Button) findViewById(R.id.btn_study);
		ll_bottom_party_policy = (LinearLayout) findViewById(R.id.ll_bottom_party_policy);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
	}

	/**
	 * Returns null when the launching intent has no "is_auth" extra.
	 */
	private void fetchIntent() {
		is_auth = getIntent().getStringExtra("is_auth");
	}
}
