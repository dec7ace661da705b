/*
 * Holds one patrol plan's detail: the plan's header fields, a list of attached media entries and a
 * list of project groups that each repeat the plan's patrol_plan_id. Both lists are null until
 * assigned.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolPlanDetailBean implements Serializable {


    public PatrolPlanBean patrolPlan;

    public static class PatrolPlanBean implements Serializable {

        public String content;
        public String type;
        public String insert_time;
        public String end_time;
        public String is_member;
        /**
         * project_group_names is a single String kept beside the projectGroups list; nothing here
         * keeps the two in step.
         */
        public String project_group_names;
        public String create_user_name;
        public String create_user;
        public String patrol_plan_id;
        public String group_names;
        public String title;
        public String start_time;
        public String status;
        public List<MimeBean> mimes;
        public List<ProjectGroupBean> projectGroups;

        public static class MimeBean implements Serializable {

            public String insert_time;
            public String mime;
            public String patrol_plan_mime_id;
            public String user_id;
            public String coordination_id;
            public String type;
            public String name;
        }

        public static class ProjectGroupBean implements Serializable {

            public String patrol_plan_id;
            public String project_group_name;
            public String project_group_id;
        }
    }
}
