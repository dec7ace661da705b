/*
 * Holds one project group with public fields plus getters and setters. Since the fields are
 * public, code may set them directly or through the accessors with the same effect.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 项目（项目组）
 */
public class InProjectGroups implements Serializable {
    /**
     * Ids here are ints, while province_id is a string.
     */
    public int project_group_id;
    public String name; // 项目名称
    public String short_name; // 简称
    public int unit_id;
    public String img1; // 项目图片
    /**
     * Stored as an int, so it holds at most 2147483647 seconds.
     */
    public int start_time; // 开始时间（秒），0 表示没有
    /**
     * Plain text, not validated.
     */
    public String system; // 项目所属系统
    public String province_id; // 省份 id

    public int getProject_group_id() {
        return project_group_id;
    }

    public void setProject_group_id(int project_group_id) {
        this.project_group_id = project_group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Reads province_id; no setter exists, so code assigns the public field directly.
     */
    public String getProvinceId() {
        return province_id;
    }
}
