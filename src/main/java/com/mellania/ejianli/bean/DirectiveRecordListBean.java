/*
 * Holds a list of directive records with no paging fields or attachments; each entry keeps ids,
 * inserter, time and comment as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DirectiveRecordListBean implements Serializable {

    public List<RecordBean> records;
    public static class RecordBean implements Serializable {
        public String insert_time;
        public String insert_user;
        public String notice_directive_id;
        public String notice_directive_record_id;
        public String comment;
    }
}
