/*
 * Both classes implement Serializable, so a PathInfo and all its path records can be passed
 * together as a single Serializable extra.
 */
package com.mellania.ejianli.ui.jlhl.task;

import java.io.Serializable;
import java.util.List;

/**
 * 已办的线路的存储的信息
 */
class PathInfo implements Serializable{

    public List<PathsBean> paths;

    static class PathsBean implements Serializable {
        public String path_id;
        public String user_id;
        public String location;
        public String time;
        public String project_group_id;
        public String module_id;
        public int module;
    }
}
