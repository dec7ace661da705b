/*
 * Serves tab pages from a list of fragments, with titles from a parallel string array. When
 * Util.isListNotNull rejects the list, getCount reports 0 and getItem gives null. Titles are
 * looked up by position, so the array must be at least as long as the fragment list.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellania.ejianli.utils.Util;

import java.util.List;

public class BaseTabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private String[] tabTitleArr;

    public BaseTabFragmentPagerAdapter(FragmentManager fm, String[] tabTitleArr, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tabTitleArr = tabTitleArr;
    }

    @Override
    public Fragment getItem(int arg0) {
        return Util.isListNotNull(fragmentList) ? fragmentList.get(arg0) : null;
    }


    @Override
    public int getCount() {
        return Util.isListNotNull(fragmentList) ? fragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no length check. A position past the end of the array throws instead of
        // returning null.
        return tabTitleArr != null ? tabTitleArr[position] : null;
    }
}
