/*
 * Holds two ThirdEducationChildFragment pages for one education level, one for status "0" and one
 * for status "1", under a fixed-mode TabLayout. initView reads the level from the arguments,
 * inflates the layout and links tab selection to the pager. It then builds the pages and their
 * adapter.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor takes a level, kept in the arguments so a re-created fragment has it too.
 */
@SuppressLint("ValidFragment")
public class ThirdEducationParentFragment extends BaseFragment {


    private TabLayout tab_layout;
    private MainViewPager view_pager;
    private View view;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> tabTitles = new ArrayList<String>();

    private String level;

    public ThirdEducationParentFragment() {
    }

    public ThirdEducationParentFragment(String level) {
        this.level = level;
        Bundle args = new Bundle();
        args.putString("level", level);
        setArguments(args);
    }

    @Override
    public View initView() {
        // The level must be read before initViewPager, which passes it to both child fragments.
        level = getArguments().getString("level");
        view = View.inflate(context, R.layout.fragment_status_announce, null);
        bindViews();
        bindListener();
        initViewPager();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void bindViews() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void bindListener() {
        // Selecting a tab moves the pager to the page at that tab's position.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * tabTitles and fragments are filled in the same order, so index 0 pairs "未完成" with status "0"
     * and index 1 pairs "已完成" with status "1". The adapter uses getChildFragmentManager because
     * these pages are nested inside this fragment. setupWithViewPager then builds the tabs from
     * getPageTitle.
     */
    private void initViewPager() {
        ThirdEducationChildFragment allKinTaiAnnounceFragment =
                new ThirdEducationChildFragment(level, "0");
        ThirdEducationChildFragment editorKinTaiAnnounceFragment =
                new ThirdEducationChildFragment(level, "1");
        tabTitles.add("未完成");
        tabTitles.add("已完成");
        fragments.add(allKinTaiAnnounceFragment);
        fragments.add(editorKinTaiAnnounceFragment);
        ThirdEducationAdapter thirdEducationAdapter =
                new ThirdEducationAdapter(getChildFragmentManager());
        view_pager.setAdapter(thirdEducationAdapter);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Returns the prebuilt child pages and their titles by index. Both lists must keep the same
     * length, since getCount looks only at fragments.
     */
    class ThirdEducationAdapter extends FragmentPagerAdapter {

        public ThirdEducationAdapter(FragmentManager fm) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
