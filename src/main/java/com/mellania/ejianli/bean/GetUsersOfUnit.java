/*
 * Lists the users of a unit, each with three public strings: id, name and avatar.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单位下的人员（接口 msg 部分）
 */
public class GetUsersOfUnit implements Serializable {
    public List<UserInfo> users;

    public static class UserInfo implements Serializable {
        public String user_id;
        public String name;
        public String user_pic; // 头像
    }
}
