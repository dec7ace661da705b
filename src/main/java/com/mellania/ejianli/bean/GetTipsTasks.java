/*
 * Lists reminders, each with an int count of pending tasks and a reminder time string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 需提醒的待处理任务（接口 msg 部分）
 */
public class GetTipsTasks implements Serializable {
    public List<Task> tasks;

    public static class Task implements Serializable {
        public int count; // 待处理任务条数
        public String expected_time; // 提醒时间
    }
}
