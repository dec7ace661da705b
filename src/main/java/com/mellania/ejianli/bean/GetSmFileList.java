/*
 * Holds a list of SmFile records whose fields, dates included, are all public strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetSmFileList
 * 作用：某类计划 (type) 的计划文件列表 (内控 is_private 0 / 共享 1)
 */
public class GetSmFileList implements Serializable {

    public List<SmFile> files;

    public static class SmFile implements Serializable {
        public String file_id;
        public String file_name;
        public String is_standard;
        public String notes;
        /**
         * Dates are text, so ordering or comparing them needs parsing first.
         */
        public String start_date;
        public String end_date;
        public String user_name;
    }
}
