package com.mellania.ejianli.ui.jlhl.task;

import com.mellania.ejianli.ui.ExecuteTaskActivity;

/**
 * 施工方执行任务: 与监理的 ExecuteTaskActivity 相同 (project_task_id 为任务 id, isguiji 表示从轨迹进入).
 */
public class ShigongfangExecuteTaskActivity extends ExecuteTaskActivity {
}
