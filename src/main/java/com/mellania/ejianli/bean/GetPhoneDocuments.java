/*
 * Lists document catalog entries, each made of four public strings: a template type id, a name, a
 * module code and an origin code.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 手机资料目录（接口 msg 部分）
 */
public class GetPhoneDocuments implements Serializable {
    public List<DocumentInfo> documents;

    public static class DocumentInfo implements Serializable {
        public String template_type_id;
        public String name;
        public String model; // 通用资料模块代码
        public String originated; // 资料来源
    }
}
