package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 整改 / 待整改 (check_process 2, status 2)
 */
public class RectifyWaitFragment extends SccListFragment {

    public RectifyWaitFragment() {
        super("2", "2");
    }
}
