/*
 * Wraps a district list one level deep: the outer object holds a MsgEntity whose districts list
 * carries AreaInfoDistricts entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区县列表（整个返回 JSON）
 */
public class AreaInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public static class MsgEntity implements Serializable {
        /**
         * Null until set; an empty list and a missing list are not told apart here.
         */
        private List<AreaInfoDistricts> districts;

        public List<AreaInfoDistricts> getDistricts() {
            return districts;
        }

        public void setDistricts(List<AreaInfoDistricts> districts) {
            this.districts = districts;
        }
    }
}
