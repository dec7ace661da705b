/*
 * Holds a project group's members as given in the msg part of a response; each member also carries
 * a checked flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目组的人员（接口 msg 部分）
 */
public class UsersOfProjectGroupInfo implements Serializable {
    public List<UsersEntity> users;

    public static class UsersEntity implements Serializable {
        public String user_id;
        public String name;
        public String user_pic; // 头像
        public String unit_name;
        public boolean isChecked; // 本地选中状态
    }
}
