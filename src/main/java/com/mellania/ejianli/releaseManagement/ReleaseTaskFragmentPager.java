/*
 * Feeds a fixed list of fragments to a pager through BaseFragmentPagerAdapter, adding no behaviour
 * of its own.
 */
package com.mellania.ejianli.releaseManagement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 任务页卡的适配器: 第 i 页就是 list.get(i).
 */
public class ReleaseTaskFragmentPager extends BaseFragmentPagerAdapter {

    public ReleaseTaskFragmentPager(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
