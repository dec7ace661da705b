/*
 * Holds one page of entries: int counters curPage, totalPage and totalRecorder plus a list of
 * entries whose four fields are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:三级安全教育列表的bean
 *
 */
public class ThirdEducationListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<EducationBean> educations;

    public static class EducationBean implements Serializable{

        public String level;
        public String room_address;
        public String education_time;
        public String three_level_education_id;
    }
}
