/*
 * One page of edge-protection alarms: alarms holds this page's entries, and totalPage, kept as a
 * string, gives the page count for paging.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 临边防护报警列表，分页（接口 msg 部分）
 */
public class SideProtectionBean implements Serializable {
    public String totalPage;
    public List<AlarmBean> alarms;

    /**
     * 一条报警
     */
    public static class AlarmBean implements Serializable {
        public String code; // 事件号
        public String describe;
        public String alarm_kind; // 报警类型
        public String trigger_time; // 触发报警时间
    }
}
