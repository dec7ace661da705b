package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 主界面五个页卡 (项目 / 消息 / 通讯录 / 发现 / 我的) 的适配器, 页序就是 mFragments 的顺序.
 */
public class MainAdapter extends BaseFragmentPagerAdapter {

    public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
