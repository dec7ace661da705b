/*
 * Wraps a unit list: the top object holds a MsgEntity whose units list carries UnitsEntity items.
 * Each item is an int id and a name, all with plain getters and setters.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目相关方单位（整个返回 JSON）
 */
public class InterestedPartyInfo implements Serializable {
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
        private List<UnitsEntity> units;

        public List<UnitsEntity> getUnits() {
            return units;
        }

        public void setUnits(List<UnitsEntity> units) {
            this.units = units;
        }

        public static class UnitsEntity implements Serializable {
            /**
             * An int, so an unset id reads as 0 and comparisons use ==.
             */
            private int unit_id;
            private String name;

            public int getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
