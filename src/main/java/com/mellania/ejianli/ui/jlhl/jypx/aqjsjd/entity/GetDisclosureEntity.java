/*
 * Models the full detail of one disclosure: its content and signatures, the issuer, the auditor
 * and the security officer, with each one's name, picture and sign. Audit fields record status,
 * time and any reject cause. The accepts list holds one record per receiving user.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

import java.util.List;

public class GetDisclosureEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public DisclosureBean disclosure;

        public static class DisclosureBean {

            public String audit_reject_cause;
            public int audit_status;
            /**
             * Time fields do not share a type: audit_time and security_officer_time are Strings,
             * while disclosure_time and insert_time are ints.
             */
            public String audit_time;
            public int auditor;
            public String auditor_name;
            public String auditor_pic;
            public String auditor_sign;
            public String disclosure_comment;
            public String disclosure_content;
            public String disclosure_sign;
            public int disclosure_time;
            public int disclosure_unit;
            public int disclosure_user;
            public String disclosure_user_name;
            public String disclosure_user_pic;
            public int insert_time;
            public int num;
            public String preview;
            public int project_group_id;
            public int safety_disclosure_id;
            public int safety_disclosure_item_id;
            public int security_officer;
            public String security_officer_name;
            public String security_officer_pic;
            public String security_officer_sign;
            public String security_officer_time;
            public String sn;
            public int status;
            public String item_name;
            /**
             * Each accept record repeats the parent's safety_disclosure_id and carries that user's
             * own sign and sign_status.
             */
            public List<AcceptsBean> accepts;

            public static class AcceptsBean {

                public int accept_user;
                public int insert_time;
                public String name;
                public int safety_disclosure_accept_id;
                public int safety_disclosure_id;
                public String sign;
                public int sign_status;
                /**
                 * Declared as Object rather than a String or int, so its runtime type depends on
                 * what the JSON parser produces for it.
                 */
                public Object sign_time;
                public String user_pic;
            }
        }
    }
}
