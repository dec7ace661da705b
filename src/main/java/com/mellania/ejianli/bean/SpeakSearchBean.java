/*
 * Holds four String filter values and a list of task entries, each a Serializable set of String
 * fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SpeakSearchBean implements Serializable {

    public String floorIds;
    public String sectionIds;
    public String key;
    public String projectIds;
    /**
     * No list is made here, so tasks is null until set.
     */
    public List<TaskBean> tasks;

    public static class TaskBean implements Serializable{

        public String assign_status;
        public String project_task_id;
        public String project_name;
        public String manager_confirmed;
        public String w;
        public String fullname;
        public String project_id;
        public String manager_added;
        public String task_belong;
    }
}
