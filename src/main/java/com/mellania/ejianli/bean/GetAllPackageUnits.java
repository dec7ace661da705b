/*
 * Lists units, each with a string id, a name and a local isSelect flag that defaults to false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 总包下的施工单位（接口 msg 部分）
 */
public class GetAllPackageUnits implements Serializable {
    public List<Unit> units;

    public static class Unit implements Serializable {
        public String unit_id;
        public String name;
        public boolean isSelect; // 本地选中状态
    }
}
