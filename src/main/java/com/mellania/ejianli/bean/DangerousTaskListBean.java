/*
 * Lists tasks whose fields are all public strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危大工程任务列表（接口 msg 部分）
 */
public class DangerousTaskListBean implements Serializable {
    public List<Task> tasks;

    public static class Task implements Serializable {
        public String dangerous_task_id;
        public String name; // 任务名称
        public String insert_user_name; // 发起人
        /**
         * Seconds held as text, so it must be parsed before any time arithmetic.
         */
        public String insert_time; // 发起时间（秒）
        public String status_name; // 状态
    }
}
