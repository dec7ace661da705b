/*
 * Holds one page of patrol plans with int counters that default to 0 and PatrolBean entries whose
 * type, status, times and is_member are all Strings. Its PatrolBean matches
 * InspectionPlanListBean.PatrolBean field for field but is a separate type.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInspectionPlanListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<PatrolBean> patrolPlans;

    public static class PatrolBean implements Serializable {

        public String type;
        public String insert_time;
        public String end_time;
        public String is_member;
        public String project_group_names;
        public String content;
        public String create_user_name;
        public String create_user;
        public String patrol_plan_id;
        public String group_names;
        public String title;
        public String start_time;
        public String status;
    }
}
