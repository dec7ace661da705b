/*
 * Lists templates, each made of three public strings: an id, a name and a file address.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板列表（接口 msg 部分）
 */
public class MobanListInfo implements Serializable {
    public List<TemplatesBean> templates;

    public static class TemplatesBean implements Serializable {
        public String template_id;
        public String name;
        public String file; // 模板文件地址
    }
}
