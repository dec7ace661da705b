/*
 * Lists projects, each with its units, for choosing notice recipients; isSelect on both levels is
 * local selection state kept beside the parsed data and is false by default.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目及其下的单位（选择通知对象用）
 */
public class ProjectUnitBean implements Serializable {
    public List<ProjectBean> projects;

    public static class ProjectBean implements Serializable {
        public String project_group_id;
        public String name;
        public boolean isSelect; // 本地选中状态
        public List<UnitsBean> units;

        public static class UnitsBean implements Serializable {
            public String unit_id;
            public String name;
            public boolean isSelect; // 本地选中状态
        }
    }
}
