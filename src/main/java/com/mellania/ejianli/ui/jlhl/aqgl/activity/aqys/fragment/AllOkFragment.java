package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 全部 / 已回复 (check_process 3, status 3)
 */
public class AllOkFragment extends SccListFragment {

    public AllOkFragment() {
        super("3", "3");
    }
}
