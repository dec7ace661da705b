/*
 * Holds one page of task entries with int paging counters. Each entry is a Serializable holder of
 * String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class RecheckTaskBean implements Serializable {

    /**
     * These ints default to 0 when never set, so an unset page reads the same as page 0.
     */
    public int totalPage;
    public int totalRecorder;
    public int curPage;
    public List<TaskListsBean> taskLists;

    public static class TaskListsBean implements Serializable{

        public String project_name;
        public String address;
        public String task_user_name;
        public String scene_recheck_task_id;
        public String alias;
        public String scene_task_info_id;
        public String date;
        public String status;
    }
}
