/*
 * Holds one page of entries: int paging counters plus a list of Serializable entries whose fields
 * are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:安全隐患列表的实体
 *
 */
public class SafeHazardListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    /**
     * Null until assigned, so an empty page and a missing list are different states.
     */
    public List<ManagerBean> manageLists;

    public static class ManagerBean implements Serializable{

        public String insert_unit_name;
        public String insert_user;
        public String hazards_manage_id;
        public String hazards_type;
        public String insert_time;
        public String insert_unit;
        public String insert_user_name;
    }
}
