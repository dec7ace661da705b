/*
 * Lists units, each with a string id, a name and an isSelected flag that defaults to false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按类型取得的单位（接口 msg 部分）
 */
public class GetUnitsByType implements Serializable {
    public List<Unit> units;

    public static class Unit implements Serializable {
        public String unit_id;
        public String name;
        public boolean isSelected; // 本地选中状态
    }
}
