/*
 * Holds a list of Mark entries. Mark is inner, not static, so each one keeps a reference to its
 * GetMarks, and serializing a Mark also writes that GetMarks and all its marks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图纸标注列表（传给通知单页面用）
 */
public class GetMarks implements Serializable {
    public List<Mark> marks;

    /**
     * 一个标注；调用方以 getMarks.new Mark() 创建
     */
    public class Mark implements Serializable {
        public String mime_mark_id;
        public String mark_type; // 标注类型
        public String comment;
        public int color;
        /**
         * Numeric fields read 0 when unset.
         */
        public float loc_x; // 标注坐标（图纸页内）
        public float loc_y;
        public int page;
        public float length; // 图纸页宽
        public float wide; // 图纸页高
        public String file_id;
        public String file_type;
        public String inser_time;
        public String mime; // 图纸地址
        public String mime_name;
        public String module_id;
        public String user_id;
    }
}
