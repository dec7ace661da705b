/*
 * Holds one directive record, with its comment and a list of attached files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DirectiveRecordDetailBean implements Serializable {

    public RecordBean record;
    public static class RecordBean implements Serializable {
        public String insert_time;
        public String notice_directive_id;
        public String insert_user;
        public String notice_directive_record_id;
        public String comment;
        /**
         * Each MimeBean repeats both notice_directive_id and notice_directive_record_id, so a file
         * carries both ids on its own.
         */
        public List<MimeBean> recordMimes;

        /**
         * It has the same fields as the mime classes in DirectiveDetailBean but is a separate
         * type, so instances are not interchangeable.
         */
        public static class MimeBean implements Serializable {
            public String notice_directive_mime_id;
            public String notice_directive_id;
            public String notice_directive_record_id;
            public String kind;
            public String insert_time;
            public String user_id;
            public String user_name;
            public String mime;
            public String type;
            public String name;
        }
    }
}
