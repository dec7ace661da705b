/*
 * Lists candidate users as public string fields plus a local isSelect flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危大工程可添加的人员（接口 msg 部分）
 */
public class DangerousManageBean implements Serializable {
    public List<User> users;

    public static class User implements Serializable {
        public String user_id;
        public String user_name;
        public String user_pic; // 头像
        public String user_type_name; // 职务
        public String level; // 等级
        /**
         * Defaults to false for each new User.
         */
        public boolean isSelect; // 本地选中状态
    }
}
