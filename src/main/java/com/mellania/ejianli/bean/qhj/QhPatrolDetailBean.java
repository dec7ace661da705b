/*
 * Holds one patrol_third record: its header Strings, two mime/name pairs, reply media, a problem
 * list, and lists of sign-off and reject-history entries. Every field is public and every list is
 * null until assigned, so readers must null-check before iterating. All nested types implement
 * Serializable, which Java serialization needs because writing this object also writes every
 * reachable nested object. With no explicit serialVersionUID the runtime derives one from the
 * class shape, so adding, removing or renaming fields stops older serialized copies from being
 * read back.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhPatrolDetailBean implements Serializable {

    public String kind;
    public String majordomo_at;
    public String project_group_id;
    public String project_group_name;
    public String plan_tile;
    public String create_unit;
    public String create_user_name;
    public String manager_names;
    public String is_now;
    public String is_public;
    public String need_replay;
    public String output_time;
    public String unfinished;
    public String reply_time;
    public String reply_user;
    public String reject_content;
    public String participant_names;
    public String output_user;
    public String patrol_third_id;
    public String manager_at;
    public String reject_time;
    public String reply_user_name;
    public String type;
    public String create_user;
    public String reply_content;
    public String score;
    public String reply_status;
    public String patrol_number;
    public String deadline;
    public String status;
    public String reject_user_name;
    public String reject_user;
    public String output_user_name;
    public String arise_time;
    public String insert_time;
    public String patrol_plan_id;
    public String third_names;

    /**
     * recordHtml is camel-cased but the next field is spelled replyhtml; any code that matches
     * field names must use each spelling exactly.
     */
    public RecordHtml recordHtml;
    public ReplyHtml replyhtml;
    public List<ReplyMimeBean> reply_mimes;
    public List<ThirdPersonBean> third_signs;
    public List<ProblemBean> problemLists;
    public List<ManagerBean> manager_signs;
    public List<MemberBean> participant_signs;
    public List<RejectBean> reject_history;

    /**
     * ReplyHtml and RecordHtml have the same two fields but are separate types, so a value of one
     * cannot be stored in the other's field.
     */
    public static class ReplyHtml implements Serializable {

        public String mime;
        public String name;
    }

    public static class RecordHtml implements Serializable {

        public String mime;
        public String name;
    }

    public static class ReplyMimeBean implements Serializable {

        public String patrol_third_reply_mime_id;
        public String patrol_third_id;
        public String patrol_third_reject_id;
        public String mime;
        public String insert_time;
        public String insert_user;
        public String name;
        public String type;
    }

    /**
     * ThirdPersonBean, MemberBean and ManagerBean each nest their own UserBean. These are three
     * unrelated types even where their fields match, so qualify the name, for example
     * ManagerBean.UserBean, when importing.
     */
    public static class ThirdPersonBean implements Serializable {

        public String unit_name;
        public String unit_id;
        public List<UserBean> users;

        public static class UserBean implements Serializable {

            public String user_name;
            public String user_id;
            public String user_sign;

        }
    }

    /**
     * score, basic_score and all_score are Strings. Compared as text, "10" sorts before "9", so
     * parse them before comparing or summing.
     */
    public static class ProblemBean implements Serializable {

        public String create_user;
        public String theme_grade;
        public String grade;
        public String speciaty;
        public String patrol_third_theme_id;
        public String theme_name;
        public String type_name;
        public String score;
        public String basic_score;
        public String patrol_third_id;
        public String patrol_third_item_id;
        public String insert_time;
        public String item_name;
        public String patrol_third_problem_id;
        public String item_grade;
        public String all_score;
        public String problem_content;
        public List<MineBean> mimes;

        /**
         * This MineBean belongs to ProblemBean and differs from PatrolDetailCheckBean's MineBean:
         * it has no insert_time or user_id.
         */
        public static class MineBean implements Serializable {
            public String patrol_third_problem_id;

            public String name;
            public String patrol_third_problem_mime_id;
            public String type;
            public String mime;
        }
    }

    public static class MemberBean implements Serializable {

        public String unit_name;
        public String unit_id;
        public List<UserBean> users;

        public static class UserBean implements Serializable {

            public String user_sign;
            public String user_name;
            public String user_id;
        }
    }

    public static class ManagerBean implements Serializable {

        public String unit_name;
        public String unit_id;
        public List<UserBean> users;

        /**
         * Adds confirm_user_sign beyond the fields of the other two UserBean types.
         */
        public static class UserBean implements Serializable {

            public String confirm_user_sign;
            public String user_sign;
            public String user_name;
            public String user_id;
        }
    }

    /**
     * Each entry pairs one rejection with its reply and has its own media list, separate from the
     * top-level reply_mimes.
     */
    public static class RejectBean implements Serializable {

        public String reject_content;
        public String reject_time;
        public String reject_user;
        public String reject_user_name;
        public String reply_content;
        public String reply_time;
        public String reply_user;
        public String reply_user_name;
        public String patrol_third_id;
        public String patrol_third_reject_id;
        public List<MimeBean> reject_mimes;

        /**
         * Shares most fields with ReplyMimeBean but is a distinct type, so the two media lists
         * cannot be merged into one typed list.
         */
        public static class MimeBean implements Serializable {

            public String insert_time;
            public String insert_user;
            public String mime;
            public String name;
            public String patrol_third_reject_id;
            public String patrol_third_reply_mime_id;
            public String patrol_third_id;
            public String type;
        }
    }
}
