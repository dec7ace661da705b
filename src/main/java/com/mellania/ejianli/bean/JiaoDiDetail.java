/*
 * Wraps one disclosure record as errcode plus msg. MsgBean is static nested, so it needs no
 * enclosing JiaoDiDetail; its ids, insert_time and user_id are ints, while names and status are
 * Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class JiaoDiDetail implements Serializable {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean implements Serializable {
        public int disclose_id;//交底id
        public String user_name;//交底内容
        public int insert_time;//创建时间
        /**
         * Held as a String, so the values 1 and 2 must be compared as text, not as numbers.
         */
        public String status;//1 待提交，2已提交
        public int project_id;//项目id
        public String build_name;//建设方单位名称
        public String design_uesr;//设计方人员
        public String supervisor_user;//监理方人员
        public String construction_user;//施工方人员
        public String supervisor_name;//监理方单位
        public String design_name;//设计方单位
        public String construction_name;//施工方单位
        public String build_user;//建设方人员
        public String project_name;//项目名称
        public int user_id;//创建人id
    }

}
