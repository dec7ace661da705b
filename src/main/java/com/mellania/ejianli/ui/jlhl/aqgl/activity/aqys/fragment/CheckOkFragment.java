package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 待检 / 已回复 (check_process 1, status 3)
 */
public class CheckOkFragment extends SccListFragment {

    public CheckOkFragment() {
        super("1", "3");
    }
}
