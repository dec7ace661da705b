package com.mellania.ejianli.ui.jlhl.aqgl.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 列表的页适配器: 第 i 页 (getItem(i)) 就是 list.get(i), 页面据此直接取到某页的 Fragment.
 */
public class FragAdapter extends BaseFragmentPagerAdapter {

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
