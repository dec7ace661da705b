/*
 * Holds one page of entries: int paging counters plus a list of records. All four record fields,
 * real_wages included, are Strings, so any numeric use needs parsing.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:工资月份列表的bean
 *
 */
public class SalaryMonthListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<RecordBean> record_list;

    public static class RecordBean implements Serializable{

        public String user_name;
        public String real_wages;
        public String identity_number;
        public String record_id;
    }
}
