/*
 * One province as an int pro_id plus its pro_name, read and written only through the getter and
 * setter pairs below.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 省份
 */
public class ProvinceInfoProvinces implements Serializable {
    private int pro_id;
    private String pro_name;

    public int getPro_id() {
        return pro_id;
    }

    public void setPro_id(int pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }
}
