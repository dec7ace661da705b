/*
 * Holds one page of patrols: the int counters default to 0, and each PatrolBean carries ids,
 * names, status and a score as Strings.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolCheckListBean implements Serializable{


    public int totalPage;
    public int totalRecorder;
    public int curPage;
    public List<PatrolBean> patrols;

    public static class PatrolBean implements Serializable{

        public String patrol_number;
        public String create_user_id;
        public String create_user_name;
        /**
         * year, month and day are separate Strings, so building a date means parsing and joining
         * all three.
         */
        public String day;
        public String month;
        public String deadline_time;
        public String insert_time;
        public String patrol_kind;
        public String is_public;
        public String manager_id;
        public String manager_name;
        public String year;
        public String status;
        public String type;
        public String arise_time;
        public String patrol_id;
        public String score;
    }
}
