/*
 * Wraps one EducationDetailBean plus a top-level accpet_sign_status String kept outside it. The
 * nested record holds String fields and two lists, accept entries and media entries. Every type
 * implements Serializable, so the whole tree serializes from the top object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:安全教育详情
 *
 */
public class SafetyEducationDetailBean implements Serializable {

    public EducationDetailBean education;
    /**
     * Sits beside education, not inside it, so it stays readable even when education is null.
     */
    public String accpet_sign_status;

    public static class EducationDetailBean implements Serializable{

        public String send_time;
        public String project_group_name;
        public String safety_education_id;
        public String education_sign;
        public String education_name;
        public String education_time;
        public String preview;
        public String insert_time;
        public String education_unit_name;
        public String status;
        public String auditor_pic;
        public String audit_reject_cause;
        public String project_group_id;
        public String education_user_pic;
        public String education_unit;
        public String security_officer_time;
        public String education_comment;
        public String start_sign;
        public String education_user_name;
        public String auditor;
        public String security_officer_name;
        public String security_officer_sign;
        public String security_officer;
        public String education_user;
        /**
         * audit_status and status are separate fields on the same record, so code must read the
         * one it needs.
         */
        public String audit_status;
        public String auditor_name;
        public String audit_time;
        public String education_content;
        public String security_officer_pic;
        public String auditor_sign;
        public List<AcceptBean> accepts;
        public List<MimeBean> mimes;

        /**
         * Each accept entry repeats safety_education_id, the same field name the parent record
         * carries.
         */
        public static class AcceptBean implements Serializable{

            public String accept_user;
            public String name;
            public String insert_time;
            public String safety_education_accept_id;
            public String user_pic;
            public String safety_education_id;
            public String sign_time;
            public String sign_status;
            public String sign;
        }

        /**
         * Nested inside EducationDetailBean, so this is a different type from the MimeBean classes
         * in other beans. It must be named by its nested path when more than one is imported.
         */
        public static class MimeBean implements Serializable{

            public String insert_time;
            public String mime;
            public String safety_education_mime_id;
            public String name;
            public String type;
            public String user_id;
        }
    }
}
