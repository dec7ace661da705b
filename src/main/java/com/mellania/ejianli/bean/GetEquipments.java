/*
 * Holds one page of equipment: a total count, the current page number and the Equipment list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单位的特种设备列表，分页（接口 msg 部分）
 */
public class GetEquipments implements Serializable {
    /**
     * Both ints read 0 when absent, and code cannot tell that from a real zero.
     */
    public int totalRecorder;
    public int curPage;
    public List<Equipment> equipments;

    public static class Equipment implements Serializable {
        public String special_equipment_id;
        public String number; // 设备编号
        public String name;
        public String address;
        public String validity_period; // 有效期
        public String is_alarm; // 0 正常
    }
}
