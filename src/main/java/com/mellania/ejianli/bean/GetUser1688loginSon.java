/*
 * Wraps one login record; unlike most beans here, LoginBean is a static nested class, so it can be
 * created on its own without an enclosing object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 标题：GetUser1688loginSon
 * 作用：测试对象中提取的 1688sonId
 */

public class GetUser1688loginSon implements Serializable
{

    public LoginBean login;

    public static class LoginBean implements Serializable
    {
        public String login_1688_id;
        public String user_id;
        public String login_son_1688_id;
        public String email;
        public String subUserId;
        public String mobileNo;
        public String department;
        public String loginId;
        public String role;
        public String name;
        public String sex;
    }
}
