/*
 * Holds a friend list as a public list of FriendsEntity records. Each record is a plain
 * getter/setter holder for an integer user id, a name, an avatar picture string and a title, with
 * no logic beyond storing values.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录好友列表（接口 msg 部分）
 */
public class AddressListInfo implements Serializable {
    /**
     * Public and unguarded, so it stays null until something assigns it; check it before
     * iterating.
     */
    public List<FriendsEntity> friends;

    /**
     * 好友
     */
    public static class FriendsEntity implements Serializable {
        private int user_id;
        private String name;
        private String user_pic; // 头像
        private String title; // 职责

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
