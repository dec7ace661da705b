/*
 * Holds one page of patrol tasks with int paging counters that read 0 when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CommissionGCJCBean implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<PatrolBean> tasks;

    public class PatrolBean implements Serializable{

        public String floor_name;
        public String project_name;
        public String title;
        public String manager_names;
        public String deadline;
        public String patrol_number;
        public String patrol_third_id;
        /**
         * The identifier mixes ASCII and Chinese characters, which Java allows, so code that
         * refers to it must spell it exactly.
         */
        public String status巡检状态;
        public String create_users;
    }
}
