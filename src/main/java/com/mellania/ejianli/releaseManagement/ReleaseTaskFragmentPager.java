package com.mellania.ejianli.releaseManagement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 任务页卡的适配器: 第 i 页就是 list.get(i).
 */
public class ReleaseTaskFragmentPager extends FragmentPagerAdapter {

    private List<Fragment> list;

    public ReleaseTaskFragmentPager(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
