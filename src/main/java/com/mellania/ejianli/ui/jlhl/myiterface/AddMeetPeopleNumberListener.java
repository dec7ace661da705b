/*
 * Neither method passes a value, so callers keep their own count from the calls.
 */
package com.mellania.ejianli.ui.jlhl.myiterface;

/**
 * 选择人员数量变化监听：选中一人调 add，取消一人调 del
 */
public interface AddMeetPeopleNumberListener {

    void add();

    void del();
}
