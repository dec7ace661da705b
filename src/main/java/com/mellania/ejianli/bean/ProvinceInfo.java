/*
 * Wraps the province list response: msg maps to MsgEntity, whose provinces list holds
 * ProvinceInfoProvinces items; both layers stay null until set, so callers guard each before
 * reading.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份列表（整个返回 JSON）
 */
public class ProvinceInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public static class MsgEntity implements Serializable {
        private List<ProvinceInfoProvinces> provinces;

        public List<ProvinceInfoProvinces> getProvinces() {
            return provinces;
        }

        public void setProvinces(List<ProvinceInfoProvinces> provinces) {
            this.provinces = provinces;
        }
    }
}
