/*
 * Holds one page of operators: a total count, the current page number and a User list of string
 * fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单位的特种作业人员列表，分页（接口 msg 部分）
 */
public class GetSpeWorkUsers implements Serializable {
    /**
     * Both ints read 0 when absent.
     */
    public int totalRecorder;
    public int curPage;
    public List<User> users;

    public static class User implements Serializable {
        public String special_work_user_id;
        public String name;
        public String titile; // 工种
        public String certificate_number; // 证书编号
        public String certificate_validity_period; // 证书有效期
        public String is_warning; // 0 正常
    }
}
