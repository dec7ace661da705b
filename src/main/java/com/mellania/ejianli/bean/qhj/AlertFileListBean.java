/*
 * Holds one page of warning records: three int counters that default to 0, plus a list of
 * WarningBean entries made only of String fields, so callers must parse the times and status
 * before comparing them.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class AlertFileListBean implements Serializable{

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<WarningBean> warning;

    public static class WarningBean implements Serializable{

        public String type;
        public String insert_time;
        public String end_time;
        public String name;
        public String create_user;
        public String create_user_name;
        public String start_time;
        public String mime;
        public String status;
        public String patrol_statistics_warning_id;
    }
}
