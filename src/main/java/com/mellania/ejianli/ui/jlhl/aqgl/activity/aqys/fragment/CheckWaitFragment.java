package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 待检 / 待处理 (check_process 1, status 2)
 */
public class CheckWaitFragment extends SccListFragment {

    public CheckWaitFragment() {
        super("1", "2");
    }
}
