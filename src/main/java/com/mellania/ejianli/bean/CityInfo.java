/*
 * Wraps a city list: the top object holds a MsgEntity whose cities list carries CityInfoCities
 * entries, all through plain getters and setters.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表（整个返回 JSON）
 */
public class CityInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public static class MsgEntity implements Serializable {
        /**
         * Null until set; check before iterating.
         */
        private List<CityInfoCities> cities;

        public List<CityInfoCities> getCities() {
            return cities;
        }

        public void setCities(List<CityInfoCities> cities) {
            this.cities = cities;
        }
    }
}
