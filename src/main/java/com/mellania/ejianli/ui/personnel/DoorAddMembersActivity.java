package com.mellania.ejianli.ui.personnel;

/**
 * 门禁部门成员的添加 / 删除 (DoorListActivity 的两个格子, from 为 "add" 或 "delete"),
 * 列出传来的当前成员 listobj (见 DoorMembersActivity).
 */
public class DoorAddMembersActivity extends DoorMembersActivity {

    @Override
    protected String title() {
        return "delete".equals(getIntent().getStringExtra("from")) ? "删除成员" : "添加成员";
    }
}
