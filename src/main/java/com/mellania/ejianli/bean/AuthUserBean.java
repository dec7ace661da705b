/*
 * Holds one AuthBean with three public strings that link a user to third-party accounts; no logic
 * or validation.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 第三方（瑞金/云图）账号关联（接口 msg 部分）
 */
public class AuthUserBean implements Serializable {
    public AuthBean auth;

    public static class AuthBean implements Serializable {
        public String rj_user_id; // 为空表示未关联
        public String rj_user_name;
        public String yt_user_key;
    }
}
