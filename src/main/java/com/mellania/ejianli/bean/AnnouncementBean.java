/*
 * Holds one announcement's detail: its text, status, validity window and author, plus three lists.
 * The lists are project groups that each carry their own units, standalone units, and attached
 * files. Every nested type is static and serializable, so each can be built on its own. Status and
 * type codes are kept as strings, so any check on them is a string comparison, and they read null
 * when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 *
 *施工通告和停水停电通知单详情 的bean类
 */
public class AnnouncementBean implements Serializable {

    public AnnounceBean announcement;

    public static class AnnounceBean implements Serializable{
        public String content;
        public String insert_time;
        public String status;//“0：未发布，待发布，已取消”
        public String title;
        public String valid_period_type;//'0 长期有效', '1 当天有效', '2 三天有效', '3 一周有效', '4 一个月有效', '5 三个月有效', '6 六个月有效'
        public String valid_period_start;
        public String unit_id;
        public String unit_name;
        public String user_id;
        public String valid_period_end;
        public String jt_announcement_id;
        /**
         * Each ProjectBean nests its own units list, which gives a two-level group-to-unit tree.
         */
        public List<ProjectBean> pgs;
        /**
         * This is a flat unit list, held apart from the units inside each project group in pgs.
         */
        public List<UnitBean> units;
        public List<MimeBean> mimes;

        public static class ProjectBean implements Serializable{
            public String project_group_id;
            public String pg_name;
            public List<ProjectUnitBean> units;

            public static class ProjectUnitBean implements Serializable{
                public String unit_id;
                public String unit_name;
            }
        }

        public static class UnitBean implements Serializable{
            public String name;
            public String unit_id;
        }

        public static class MimeBean implements Serializable{
            public String type; // 0文档，1音频，2视频，3 图片
            public String insert_time;
            public String mime;
            public String name;
            public String jt_announcement_mime_id;
        }

    }

}
