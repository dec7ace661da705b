package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 全部 / 待处理 (check_process 3, status 2)
 */
public class AllWaitFragment extends SccListFragment {

    public AllWaitFragment() {
        super("3", "2");
    }
}
