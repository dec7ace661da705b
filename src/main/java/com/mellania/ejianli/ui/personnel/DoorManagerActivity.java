package com.mellania.ejianli.ui.personnel;

/**
 * 门禁部门管理员 (DoorListActivity 的 "设置门禁"): 列出传来的部门成员 listobj (见 DoorMembersActivity).
 */
public class DoorManagerActivity extends DoorMembersActivity {

    @Override
    protected String title() {
        return "设置管理员";
    }
}
