/*
 * Holds one set of search conditions. The four time bounds, the name and the project are fixed by
 * the constructor and read back through getters; directory, file_name and gd_unit are public
 * fields that a caller sets afterwards. Serializable lets the whole set go into an Intent or
 * Bundle extra as one object.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;

/**
 * 建委归档资料的搜索条件。时间为 -1 表示不限
 */
public class SearchBean implements Serializable {

    private long insert_start_time; // 添加时间：开始
    private long insert_end_time; // 添加时间：结束
    private long report_start_time; // 归档时间：开始
    private long report_end_time; // 归档时间：结束
    private String name; // 资料名称
    private String project_id; // 项目，"-1" 表示不限

    /**
     * Unlike the fields above, these three have no constructor argument and no getter, and they
     * stay null until a caller assigns them.
     */
    public String directory; // 目录
    public String file_name; // 文件名
    public String gd_unit; // 归档单位

    public SearchBean(long insert_start_time, long insert_end_time, long report_start_time, long report_end_time,
                      String name, String project_id) {
        this.insert_start_time = insert_start_time;
        this.insert_end_time = insert_end_time;
        this.report_start_time = report_start_time;
        this.report_end_time = report_end_time;
        this.name = name;
        this.project_id = project_id;
    }

    public long getInsert_start_time() {
        return insert_start_time;
    }

    public long getInsert_end_time() {
        return insert_end_time;
    }

    public long getReport_start_time() {
        return report_start_time;
    }

    public long getReport_end_time() {
        return report_end_time;
    }

    public String getName() {
        return name;
    }

    public String getProject_id() {
        return project_id;
    }
}
