package com.mellania.ejianli.ui.notice;

/**
 * 选择项目或楼 (计划管理按楼筛选时): 与 GetNoticeProjectsActivity 相同, 以 RESULT_OK 返回 "id"、"name"、
 * "isProject"; "isExistProject" 为 true 时第一行是整个项目.
 */
public class ProjectFloorSelectActivity extends GetNoticeProjectsActivity {
}
