/*
 * Two-level catalogue of standard documents: each CatalogueBean has a name, a mime address and its
 * childe list of named files, each with its own address.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 规范资料目录（接口 msg 部分）
 */
public class StandardDataBean implements Serializable {
    public List<CatalogueBean> catalogue;

    public static class CatalogueBean implements Serializable {
        public String name;
        public String mime; // 图标/文件地址
        public List<ChildeBean> childe;

        public static class ChildeBean implements Serializable {
            public String name;
            public String mime; // 文件地址
        }
    }
}
