/*
 * Shows six lists of notices in a MainViewPager, each a NoticeFragment given tab_type 2 and one
 * status from typeArr, with six buttons to pick the page. initView restores the constructor
 * arguments from the Bundle, builds the view through createViewLoad, then creates the pages and
 * selects page 0. After BaseFragment returns the cached view, ButterKnife binds the annotated
 * fields and routes button clicks to onClick. onClick moves the pager and highlights the chosen
 * button through selected.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments come through the constructor and are also kept in a Bundle so a restored instance
 * gets them back; the lint check for the constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class InformAllreadyReceiveFragment extends BaseFragment {

	View view;
	private String type;
	@BindView(R.id.btn_all) Button btnAll;
	MainViewPager vpContent;
	@BindView(R.id.btn_receive) Button btnReceive;
	@BindView(R.id.btn_to_recheck)
	Button btnToRecheck;
	@BindView(R.id.btn_reply) Button btnReply;
	@BindView(R.id.btn_output) Button btnOutput;
	private Button bt_reject;
	/**
	 * Index i is the status of pager page i. Page 3, opened by bt_reject, gets status -11, and
	 * page 5, opened by btn_output, gets status 1.
	 */
	private int[] typeArr = { -10, 0, 2, -11, 3, 1};
	private ArrayList<NoticeFragment> fragments = new ArrayList<>();
	private String project_group_id;

	@BindView(R.id.ll_content)
	HorizontalScrollView llContent;

	public InformAllreadyReceiveFragment() {
	}

	public InformAllreadyReceiveFragment(String project_group_id, String type) {
		this.type = type;
		this.project_group_id = project_group_id;
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public View initView() {
		// The arguments are read back when present, so project_group_id and type are also set on
		// an instance made with the empty constructor.
		Bundle args = getArguments();
		if (args != null) {
			type = args.getString("type");
			project_group_id = args.getString("project_group_id");
		}
		// bindViews must run first, because initDatas uses the vpContent and btnAll that it looks
		// up.
		bindViews();
		initDatas();
		return view;
	}

	/**
	 * Builds one NoticeFragment per typeArr entry in order, so each page index equals its array
	 * index; the child fragment manager keeps the pages owned by this fragment.
	 */
	private void initDatas() {
		for (int i = 0; i < typeArr.length; i++) {
			NoticeFragment fragment = new NoticeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("tab_type", 2);
			bundle.putInt("status", typeArr[i]);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		MyFragpagerAdapter myFragpagerAdapter = new MyFragpagerAdapter(getChildFragmentManager(),fragments);
		vpContent.setAdapter(myFragpagerAdapter);
		vpContent.setCurrentItem(0);
		selected(btnAll);


	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Resets all six buttons to unselected black before marking the given one, so only that button
	 * is highlighted; doing the two steps in the other order would clear the chosen button too.
	 */
	private void selected(TextView view) {
		btnAll.setSelected(false);
		btnReceive.setSelected(false);
		btnReply.setSelected(false);
		btnToRecheck.setSelected(false);
		btnOutput.setSelected(false);
		bt_reject.setSelected(false);

		btnAll.setTextColor(getResources().getColor(R.color.font_black));
		btnReceive.setTextColor(getResources().getColor(R.color.font_black));
		btnReply.setTextColor(getResources().getColor(R.color.font_black));
		btnToRecheck.setTextColor(getResources().getColor(R.color.font_black));
		btnOutput.setTextColor(getResources().getColor(R.color.font_black));
		bt_reject.setTextColor(getResources().getColor(R.color.font_black));

		view.setSelected(true);
		view.setTextColor(getResources().getColor(R.color.font_red));

	}


	private void bindViews() {
		// The two ids after the layout are passed to BaseLayout as given. The buttons are looked
		// up here because initView runs before ButterKnife.bind.
		view = createViewLoad(R.layout.fragment_notice_receive,R.id.ll_content,R.id.vp_content);
		vpContent  = (MainViewPager)view.findViewById(R.id.vp_content);
		btnReceive = (Button)view.findViewById(R.id.btn_receive);
		btnToRecheck = (Button)view.findViewById(R.id.btn_to_recheck);
		btnReply = (Button)view.findViewById(R.id.btn_reply);
		btnOutput = (Button)view.findViewById(R.id.btn_output);
		btnAll = (Button)view.findViewById(R.id.btn_all);
		bt_reject = (Button)view.findViewById(R.id.bt_reject);
	}

	@OnClick({R.id.btn_all,R.id.bt_reject,R.id.btn_receive, R.id.btn_to_recheck, R.id.btn_reply, R.id.btn_output})@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_all:
				vpContent.setCurrentItem(0);
				selected(btnAll);
				break;
			case R.id.bt_reject:
				selected(bt_reject);
				vpContent.setCurrentItem(3);
				break;
			case R.id.btn_receive:
				selected(btnReceive);
				vpContent.setCurrentItem(1);
				break;
			case R.id.btn_to_recheck:
				selected(btnToRecheck);
				vpContent.setCurrentItem(4);
				break;
			case R.id.btn_reply:
				selected(btnReply);
				vpContent.setCurrentItem(2);
				break;

			case R.id.btn_output:
				selected(btnOutput);
				vpContent.setCurrentItem(5);
				break;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Binding runs on the cached root, so it assigns the @BindView fields to the views already
		// found and attaches the @OnClick listeners.
		ButterKnife.bind(this, rootView);
		return rootView;

	}
	/**
	 * getItem and getCount read the enclosing fragments list, which initDatas fills before the
	 * adapter is set. FragmentPagerAdapter asks getItem only for a page the child fragment manager
	 * does not already hold.
	 */
	class MyFragpagerAdapter extends FragmentPagerAdapter {
		private List<NoticeFragment> fragmentList;

		public MyFragpagerAdapter(FragmentManager fm, List<NoticeFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		public MyFragpagerAdapter(FragmentManager fm) {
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
