/*
 * Serves a ViewPager from a caller-supplied Fragment list and an optional title list, holding both
 * by reference. When titles is given, it needs at least as many entries as fragmentList, or
 * getPageTitle throws for the extra pages.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页的 ViewPager 适配器, 第 i 页就是 fragmentList.get(i).
 * 给了 titles 时第 i 页的标题 (TabLayout 上的字) 是 titles.get(i), 否则没有标题.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragmentList;
    private List<String> titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        this(fm, fragmentList, null);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no null check here; getCount returns 0 for a null list, so the pager does not
        // ask for items then.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the superclass default is used, and it returns null.
        return titles == null ? super.getPageTitle(position) : titles.get(position);
    }
}
