/*
 * Describes one plan task in detail as flat string fields, with two lists: tasks holds light Task
 * entries with a name, a user and an id, and beforeTasks holds full predecessor records. Both
 * nested types are inner classes, so creating one needs an enclosing GetSmFileNode.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetSmFileNode
 * 作用：获取计划任务信息
 */

public class GetSmFileNode implements Serializable
{

    /**
     * Both lists stay null until assigned.
     */
    public List<Task> tasks;
    public String outline_level;
    public String parent_name;
    public List<BeforeTask> beforeTasks;
    public String actual_start;
    public String update_user;
    public String update_time;
    public String file_id;
    public String user_id;
    public String before_task;
    public String task_name;
    public String notes;
    public String actual_end;
    public String sm_id;
    public String percentage_work_complete;
    public String parent_seq;
    public String project_group_id;
    public String end_date;
    public String start_date;
    public String type;
    public String create_user_name;
    public String charge_user_name;
    public String except_end_time;


    public class Task implements Serializable
    {
        public String user_name;
        public String task_name;
        public String sm_task_id;
    }

    public class BeforeTask implements Serializable
    {
        /**
         * BeforeTask repeats most of the outer node's fields and adds befor_day, number,
         * before_number, ahead_or_lag, seq, task_type and day.
         */
        public String task_name;
        public String befor_day;
        public String number;
        public String end_date;
        public String before_number;
        public String ahead_or_lag;
        public String file_id;
        public String before_task;
        public String user_id;
        public String outline_level;
        public String sm_id;
        public String actual_end;
        public String seq;
        public String update_time;
        public String start_date;
        public String project_group_id;
        public String notes;
        public String percentage_work_complete;
        public String task_type;
        public String update_user;
        public String actual_start;
        public String parent_seq;
        public String day;
    }
}
