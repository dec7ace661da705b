/*
 * Wraps a list of scene tasks with no paging counters; each Task keeps its insert, confirm and
 * reject fields side by side as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSceneTasks implements Serializable
{
    public List<Task>tasks;

    public class Task implements Serializable{

        public String scene_task_id;
        public String status;
        public String date;
        public String confirm_user;
        public String task_name;
        public String user_name;
        public String insert_time;
        public String insert_user;
        public String project_group_id;
        public String confirm_time;
        /**
         * The reject fields are plain strings that stay null unless set, and nothing here links
         * them to status.
         */
        public String reject_reason;
        public String bao_id;
        public String reject_user;
        public String reject_time;
    }
}
