/*
 * Serializable data holder for the people who can be added to a handover group, grouped by unit:
 * units holds UnitsEntity objects, and each holds its people as UsersEntity. Every class has only
 * plain getters and setters, and the field names are the keys the JSON is mapped by. Because every
 * level is Serializable, the whole tree can be put into an Intent or Bundle, provided the list
 * implementations are serializable too.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交房小组可添加的人员：按单位分组（接口 msg 部分）
 */
public class AddHouseGroupPeopleInfo implements Serializable {
    /**
     * getUnits returns this exact reference, so it is null until it is set or filled from JSON.
     */
    private List<UnitsEntity> units;

    public List<UnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }

    /**
     * 单位
     */
    public static class UnitsEntity implements Serializable {
        private String name; // 单位名称
        private String type; // 单位类型
        private List<UsersEntity> users;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        /**
         * 单位下的人员
         */
        public static class UsersEntity implements Serializable {
            private String user_id;
            private String name;
            private String title; // 职责
            private String user_pic; // 头像
            /**
             * Kept as a String, so comparisons need the text values "1" and "5", not ints.
             */
            private String level; // 等级，1 显示等级图标，5 不可选
            /**
             * Also serialized, so a selection travels with the object when it is passed between
             * screens.
             */
            private boolean isChecked; // 本地选中状态

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUser_pic() {
                return user_pic;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public boolean getIsChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }
}
