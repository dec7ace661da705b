/*
 * Holds two lists, projectGroups and projectUp, of the same element type. ProjectBean carries only
 * level and project_group_id, a subset of ProjectGroupBean's fields, and is a distinct type.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInspectionProjectGroup implements Serializable {

    public List<ProjectGroupBean> projectGroups;

    public List<ProjectGroupBean> projectUp;

    public static class ProjectGroupBean implements Serializable{

        public String level;
        public String project_group_name;
        public String project_group_id;
    }

    public static class ProjectBean implements Serializable{

        public String level;
        public String project_group_id;
    }
}
