/*
 * Holds a list of Task records, each made of four public strings: file name, task name, user name
 * and expected end time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetSmMyTask
 * 作用：计划任务列表 (我的任务, 或某个节点 sm_id 下分配的任务)
 */
public class GetSmMyTask implements Serializable {

    public List<Task> tasks;

    public static class Task implements Serializable {
        public String file_name;
        public String task_name;
        public String user_name;
        public String expect_end_time;
    }
}
