/*
 * Holds one page of patrol plans with int page counters and a PatrolBean list.
 * QhInspectionPlanListBean.PatrolBean has the same field set, but the two nested types are
 * distinct and cannot be assigned to each other.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class InspectionPlanListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<PatrolBean> patrolPlans;

    public static class PatrolBean implements Serializable {

        public String project_group_names;
        public String type;
        public String insert_time;
        public String end_time;
        public String create_user;
        public String patrol_plan_id;
        public String content;
        public String group_names;
        /**
         * is_member is a String, not a boolean, so any test on it compares text.
         */
        public String is_member;
        public String title;
        public String create_user_name;
        public String start_time;
        public String status;
    }
}
