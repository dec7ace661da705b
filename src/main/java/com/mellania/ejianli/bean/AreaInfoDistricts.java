/*
 * Plain holder for one district: an integer id, a name and a longitude/latitude pair.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 区县
 */
public class AreaInfoDistricts implements Serializable {
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int district_id;
    private String district_name;
    /**
     * Longitude and latitude are kept as strings, so any numeric use must parse them and handle
     * null or malformed text.
     */
    private String loc_lon; // 经度
    private String loc_lat; // 纬度

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getLoc_lon() {
        return loc_lon;
    }

    public void setLoc_lon(String loc_lon) {
        this.loc_lon = loc_lon;
    }

    public String getLoc_lat() {
        return loc_lat;
    }

    public void setLoc_lat(String loc_lat) {
        this.loc_lat = loc_lat;
    }
}
