/*
 * Holds a tab strip of four deletion-history pages for the internal or shared scope passed in
 * is_private. initView reads the arguments, binds the TabLayout and the pager, then builds one
 * DeleteHistoryFragment per plan type. Each page gets its type plus this fragment's is_private and
 * authority.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除历史的一页 (内控 is_private 0 / 共享 1): 按计划类型分页, 每页是一个 DeleteHistoryFragment.
 */
public class ShareDeleteHistoryFragment extends BaseFragment {

	private View view;
	private TabLayout tb_history;
	private MainViewPager mvp_history;
	private String is_private;
	private String authority;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> tabTitles = new ArrayList<String>();
	private List<String> types = new ArrayList<String>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.sched_fragment_share_delete_history, 0, R.id.sched_mvp_history);
		fetchIntent();
		bindViews();
		initViewPager();
		return view;
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		is_private = bundle.getString("is_private");
		authority = bundle.getString("authority");
	}

	private void bindViews() {
		tb_history = (TabLayout) view.findViewById(R.id.sched_tb_history);
		mvp_history = (MainViewPager) view.findViewById(R.id.sched_mvp_history);
	}

	private void initViewPager() {
		// 与 InternalControlFragment 相同的计划类型和顺序
		tabTitles.add("总控计划");
		tabTitles.add("关键工序计划");
		tabTitles.add("合约招采计划");
		tabTitles.add("其他计划");
		types.add("8");
		types.add("9");
		types.add("10");
		types.add("6");
		for (int i = 0; i < tabTitles.size(); i++) {
			DeleteHistoryFragment fragment = new DeleteHistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", types.get(i));
			bundle.putString("is_private", is_private);
			bundle.putString("authority", authority);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// The child fragment manager is used because the pages live inside this fragment.
		mvp_history.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
		tb_history.setupWithViewPager(mvp_history);
		// An offscreen limit equal to the page count keeps all four pages alive, so switching tabs
		// does not rebuild them.
		mvp_history.setOffscreenPageLimit(fragments.size());
	}
}
