package com.mellania.ejianli.ui.notice;

/**
 * 选择工程 (进入监理任务列表前): 与 GetNoticeProjectsActivity 相同, 以 RESULT_OK 返回 "id"、"name"、
 * "isProject"; "isExistProject" 为 true 时第一行是整个项目.
 */
public class GetTaskProjectsActivity extends GetNoticeProjectsActivity {
}
