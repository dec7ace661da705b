/*
 * Plain holder for one city: an integer city id, the integer id of its province and a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class CityInfoCities implements Serializable {
    private int city_id;
    /**
     * Links the city to a province by id; both ints default to 0 when unset.
     */
    private int province_id;
    private String city_name;

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
