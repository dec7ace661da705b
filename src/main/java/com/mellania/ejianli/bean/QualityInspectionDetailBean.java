/*
 * Wraps a single PatrolDetailBean holding a record's base fields, a parallel set of
 * rectification_-prefixed fields, two lists of executor entries and a list of question entries.
 * Each question entry holds three further lists: check media, rectification media and reason
 * entries. Every type implements Serializable, so the entire tree serializes from the top object.
 * Apart from the lists, the only non-String field is the boolean isSelected on each question.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class QualityInspectionDetailBean implements Serializable {

    /**
     * Null until assigned, so code reading any detail must check this field first.
     */
    public PatrolDetailBean patrolDetails;

    public static class PatrolDetailBean implements Serializable{

        public String status;
        public String patrol_id;
        public String finish_time;
        public String finish_user;
        public String patrol_number;
        public String insert_time;
        public String insert_user_name;
        public String be_patrol_user;
        public String be_patrol_user_name;
        public String model;
        public String insert_unit_img;
        public String titile;
        public String patrol_date;
        public String insert_unit_name;
        public String describe;
        public String project_group_name;
        public String patrol_type;
        public String project_group_id;
        public String insert_unit_type;
        public String insert_user;
        public String insert_unit;

        public String sign_time;
        public String sign_user;
        public String sign_user_name;
        public String sign_mime;
        public String check_form;
        public String rectification_form;

        /**
         * This block mirrors many base fields above with a rectification_ prefix, such as
         * describe, insert_user_name and titile. It holds a second set of values in the same
         * object.
         */
        public String rectification_describe;
        public String rectification_insert_user_name;
        public String rectification_insert_time;
        public String rectification_idea;
        public String rectification_insert_unit_img;
        public String rectification_sign_user_name;
        public String rectification_sign_time;
        public String rectification_sign;
        public String rectification_insert_user;
        public String rectification_insert_unit;
        public String rectification_insert_unit_name;
        public String rectification_number;
        public String rectification_time;
        public String rectification_titile;
        public String rectification_sign_user;

        public List<QuestionBean> questionLists;

        /**
         * CheckUser and RectificationUser have identical fields but are separate types. A list of
         * one cannot be assigned to a variable typed for the other.
         */
        public List<CheckUser> checkUsers;
        public List<RectificationUser> rectificationUsers;

        public static class CheckUser implements Serializable{

            public String excutor_name;
            public String excutor_type;
            public String excutor_id;
        }

        public static class RectificationUser implements Serializable {

            public String excutor_name;
            public String excutor_type;
            public String excutor_id;
        }

        public static class QuestionBean implements Serializable{

            public String patrol_id;
            public String patrol_question_id;
            public String insert_user_name;
            public String rectification_time;
            public String insert_user;
            public String question_describe;
            public String question_type_name;
            public String question_type_id;
            public String insert_time;
            public String location;
            public String rectification_user_name;
            public String rectification_user;
            public String rectification_describe;

            /**
             * A plain boolean that defaults to false. It is not tied to any other field here, so
             * selection state lives only on each QuestionBean instance.
             */
            public boolean isSelected;
            public List<CheckMimeBean> checkMimes;
            public List<RectificationMimeBean> rectificationMimes;
            public List<ReasonBean> dangerReason;

            /**
             * CheckMimeBean and RectificationMimeBean share the same four fields yet are unrelated
             * types. One cannot stand in for the other without copying fields.
             */
            public static class CheckMimeBean implements Serializable{

                public String patrol_question_mime_id;
                public String mime;
                public String type;
                public String name;
            }

            public static class RectificationMimeBean implements Serializable{

                public String patrol_question_mime_id;
                public String mime;
                public String type;
                public String name;
            }

            public static class ReasonBean implements Serializable{

                /**
                 * is_choose is a String, not a boolean, so checking whether an entry is chosen
                 * needs a string comparison.
                 */
                public String safety_danger_type_id;
                public String type_name;
                public String is_choose;
            }
        }
    }
}
