/*
 * Models a paged notice list response: errcode, then msg with totalPage, curPage and totalRecorder
 * and the notices for that page. Each NoticesBean row mixes int fields (extra_notice_id, status,
 * level) with String ones.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知列表
 */
public class NoticeBean implements Serializable {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean implements Serializable {

        /**
         * All three paging counters are ints and read 0 when unset.
         */
        public int totalPage;
        public int curPage;
        public int totalRecorder;
        public List<NoticesBean> notices;

        /**
         * Static nested, so instances exist without an outer NoticeBean. This type is
         * Serializable.
         */
        public static class NoticesBean implements Serializable {
            public String code;//编号
            public String num;
            public int extra_notice_id;
            public String type;//通知单类型
            public String subtype;//通知单子类型
            public String insert_time;//创建时间
            public String insert_user;
            public String sign;
            public String scene_task_id;
            public int status;
            public String reply_num;
            public String scene_generate_id;
            public int level;
            public String title;
            public String name;
            public String scene_task_list_id;
            public String user_name;//创建人
            public String project_name;//施工工程名
            /**
             * mime_type is a String here, while the attachment types in NoticeDetailInfo keep
             * their type as an int.
             */
            public String mime_type;
            public String mime;



        }

    }

}
