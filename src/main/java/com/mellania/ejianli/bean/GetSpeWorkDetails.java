/*
 * Holds one Details record for a special-work operator, with a historyLists list of History
 * entries. Each entry holds a time, a name and a certificate validity period.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 特种作业人员详情（接口 msg 部分）
 */
public class GetSpeWorkDetails implements Serializable {
    public Details details;

    public static class Details implements Serializable {
        public String name;
        public String titile; // 工种
        public String age;
        /**
         * Codes such as sex and is_warning are strings, so checks compare text.
         */
        public String sex; // 0 男
        public String phone;
        public String certificate_number; // 证书编号
        public String certificate_validity_period; // 证书有效期
        public String is_warning; // 0 正常
        public String insert_unit; // 添加单位 id
        public List<History> historyLists; // 修改记录

        public static class History implements Serializable {
            public String insert_time;
            public String name;
            public String certificate_validity_period;
        }
    }
}
