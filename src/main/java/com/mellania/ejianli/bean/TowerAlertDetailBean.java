/*
 * Holds one record as String fields with matching insert_ and update_ groups of user and unit
 * details, plus a list of media entries. Both classes implement Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:预警详情
 *
 */
public class TowerAlertDetailBean implements Serializable {

    public String process_name;
    public String insert_unit_name;
    public String process_result;
    public String update_user_id;
    public String insert_user_id;
    public String insert_unit_id;
    public String smart_device_id;
    public String status;
    public String update_unit_id;
    public String insert_user_name;
    public String update_user_name;
    public String user_type_name;
    public String update_time;
    public String update_user_type_name;
    public String warning_id;
    public String update_unit_name;
    /**
     * Null until assigned; each entry keeps mime, mime_name, type and mime_id as Strings.
     */
    public List<MimeBean> mimes;

    public static class MimeBean implements Serializable{

        public String mime;
        public String mime_name;
        public String type;
        public String mime_id;
    }
}
