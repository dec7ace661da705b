/*
 * Holds one Equipment with its details and a histories list of changes. Each History holds an
 * update time, the updater's name and a validity period.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 特种设备详情（接口 msg 部分）
 */
public class GetEquipment implements Serializable {
    public Equipment equipment;

    public static class Equipment implements Serializable {
        public String number; // 设备编号
        public String name;
        public String address;
        public String validity_period; // 有效期
        /**
         * A string code, so checks must compare text, for example "0".equals(is_alarm).
         */
        public String is_alarm; // 0 正常
        public String insert_unit; // 添加单位 id
        public List<History> histories; // 修改记录

        public static class History implements Serializable {
            public String update_time;
            public String update_user_name;
            public String validity_period;
        }
    }
}
