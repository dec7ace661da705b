/*
 * Holds one detail record as public String fields with a nested list of media entries. The record
 * and the nested type both implement Serializable, so the whole record can pass through Java
 * object serialization.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:质量管理详情
 *
 */
public class PMDetailBean implements Serializable{

    public String status;
    public String record_time;
    public String value;
    public String handle_time;
    public String user_name;
    public String handle_user;
    public String handle;
    public String smart_environment_task_id;
    public String unit_name;
    public String project_group_id;
    public String speciaty_desc;
    public String user_type_name;
    public String type;
    /**
     * No list is created here, so this stays null until assigned and callers must check for null
     * before iterating.
     */
    public List<MimeBean> mimes;

    public static class MimeBean implements Serializable{

        public String smart_environment_task_mime_id;
        public String smart_environment_task_id;
        public String mime;
        public String user_id;
        public String insert_time;
        public String type;
        public String name;
    }
}
