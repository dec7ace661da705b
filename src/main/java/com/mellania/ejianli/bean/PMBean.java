/*
 * Holds monitoring data as two lists of static nested rows. RecordBean gives timed readings, and
 * TaskBean gives tasks with status, remark, value and an id; every value, times and values
 * included, is a String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 环境监测-水
 */

public class PMBean implements Serializable
{
    public List<RecordBean> records;
    public List<TaskBean> tasks;

    public static class RecordBean implements Serializable
    {
        public String is_task;   //标识是否超标  info 表示无超标
        public String record_time;
        public String value;
    }

    public static class TaskBean implements Serializable
    {

        public String status;
        public String remark;
        public String value;
        public String smart_environment_task_id;
    }

}
