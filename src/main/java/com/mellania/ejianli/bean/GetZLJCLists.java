/*
 * Carries one page of inspection task entries with int page counters and a taskLists list; every
 * TaskInfo field, status included, is a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetZLJCLists
 * 作用：质量监查条实体类
 */

public class GetZLJCLists implements Serializable
{

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskInfo> taskLists;

    public class TaskInfo implements Serializable
    {
        public String titile;
        public String rectification_sign_time;
        public String status;
        public String rectification_describe;
        public String patrol_date;
        public String finish_time;
        /**
         * is_my is text, not a boolean, so checks against it must compare strings.
         */
        public String is_my;
        public String rectification_titile;
        public String rectification_time;
        public String describe;
        public String sign_time;
        public String be_patrol_user;
        public String be_patrol_user_name;
        public String patrol_id;
        public String model;
    }
}
