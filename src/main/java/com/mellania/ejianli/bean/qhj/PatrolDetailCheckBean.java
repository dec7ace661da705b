/*
 * Holds one patrol record nested three levels deep: the patrol carries its header Strings and a
 * list of problems, and each problem carries its own media list and item list. Every nested class
 * implements Serializable because Java serialization of the patrol writes the whole object graph
 * and throws NotSerializableException on any reachable object that does not.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolDetailCheckBean implements Serializable{

    public PatrolCheckBean patrol;

    public static class PatrolCheckBean implements Serializable{

        public String arise_time;
        public String patrol_number;
        public String create_user_id;
        public String create_user_name;
        public String date;
        public String month;
        public String deadline_time;
        public String insert_time;
        public String create_unit_name;
        public String is_public;
        public String year;
        public String type;
        public String patrol_kind;
        public String score;
        public String patrol_id;
        public String week;
        /**
         * This list is null, not empty, when never set, so check for null before iterating.
         */
        public List<ProblemBean> problems;

        public static class ProblemBean implements Serializable{

            public String content;
            public String theme_name;
            public String theme_total_score;
            public String theme_level;
            public String patrol_type_name;
            public String score;
            public String deduct_score;
            public String speciaty;
            public String patrol_id;
            public String patrol_problem_id;
            public List<MineBean> mimes;
            /**
             * Uses this file's own nested PatrolItemBean, which has the same fields as
             * PatrolCheckItemListBean.PatrolItemBean but is a separate type, so a list of one
             * cannot be passed where the other is expected.
             */
            public List<PatrolItemBean> items;

            public static class MineBean implements Serializable{

                public String insert_time;
                public String mime;
                public String name;
                public String patrol_problem_id;
                public String patrol_problem_mime_id;
                public String type;
                public String user_id;
            }
            public static class PatrolItemBean implements Serializable{

                public String item_comment;
                public String item_name;
                public String patrol_item_id;
                public String patrol_theme_id;
            }
        }
    }
}
