/*
 * Holds one AuthBean of two string keys that link a project to third-party systems; public fields,
 * no logic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 第三方（瑞金/云图）项目关联（接口 msg 部分）
 */
public class AuthProjectBean implements Serializable {
    public AuthBean auth;

    public static class AuthBean implements Serializable {
        public String rj_project_id; // 为空表示未关联
        public String yt_project_key;
    }
}
