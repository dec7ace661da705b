/*
 * Nests attendance records three levels deep: the top object holds a MsgBean, whose details list
 * holds DetailsBean records, and each record has its own list of ImgsBean pictures. Every level is
 * a getter/setter holder with no logic. Each level also implements Serializable, so the whole tree
 * can be serialized together as long as the lists themselves are serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤详情（整个返回 JSON）
 */
public class AttendanceDetails implements Serializable {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean implements Serializable {
        /**
         * Null until set; code walking msg, details and imgs needs a null check at each level.
         */
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        /**
         * 一条考勤记录
         */
        public static class DetailsBean implements Serializable {
            /**
             * Ids here are strings, unlike the int ids of several other beans, so comparisons must
             * use equals rather than ==.
             */
            private String attendance_detail_id;
            private String comment; // 说明
            /**
             * Null until set, so code showing pictures should treat null like an empty list.
             */
            private List<ImgsBean> imgs;

            public String getAttendance_detail_id() {
                return attendance_detail_id;
            }

            public void setAttendance_detail_id(String attendance_detail_id) {
                this.attendance_detail_id = attendance_detail_id;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsBean> imgs) {
                this.imgs = imgs;
            }

            /**
             * 考勤图片
             */
            public static class ImgsBean implements Serializable {
                private String attendance_detail_img_id;
                private String mime; // 图片地址

                public String getAttendance_detail_img_id() {
                    return attendance_detail_img_id;
                }

                public void setAttendance_detail_img_id(String attendance_detail_img_id) {
                    this.attendance_detail_img_id = attendance_detail_img_id;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }
            }
        }
    }
}
