package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

/**
 * 检查验收: 整改 / 已整改 (check_process 2, status 3)
 */
public class RectifyOkFragment extends SccListFragment {

    public RectifyOkFragment() {
        super("2", "3");
    }
}
