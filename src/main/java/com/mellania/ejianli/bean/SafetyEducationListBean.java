/*
 * Holds one page of entries: int counters curPage, totalPage and totalRecorder plus a list of
 * Serializable entries with only String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:安全教育列表
 *
 */
public class SafetyEducationListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    /**
     * No list is created here, so it stays null until assigned.
     */
    public List<EducationBean> educations;

    public static class EducationBean implements Serializable{

        public String education_name;
        public String audit_status;
        public String status;
        public String safety_education_id;
        public String education_time;
        public String send_time;
        public String insert_time;
    }
}
