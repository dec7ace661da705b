/*
 * Holds one page of entries: int paging counters plus a list of Serializable entries whose fields,
 * status included, are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:预警已处理列表
 *
 */
public class TowerAlertDealBean implements Serializable{

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    /**
     * No list is created here, so this is null until assigned.
     */
    public List<PreWarningBean> preWarningList;

    public static class PreWarningBean implements Serializable{

        public String smart_device_id;
        public String warning_id;
        public String update_time;
        public String process_name;
        public String process_result;
        public String insert_time;
        public String status;
        public String insert_user_id;
    }
}
