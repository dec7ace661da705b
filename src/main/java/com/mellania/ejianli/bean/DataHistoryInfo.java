/*
 * Wraps a document catalog: the top object holds a MsgEntity whose documents list carries
 * DocumentsEntity items. Each item is a plain getter/setter holder with no checks on its codes.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史资料目录（整个返回 JSON）
 */
public class DataHistoryInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public static class MsgEntity implements Serializable {
        /**
         * Null until set; check before iterating.
         */
        private List<DocumentsEntity> documents;

        public List<DocumentsEntity> getDocuments() {
            return documents;
        }

        public void setDocuments(List<DocumentsEntity> documents) {
            this.documents = documents;
        }

        /**
         * 资料目录项
         */
        public static class DocumentsEntity implements Serializable {
            /**
             * Kept as an int while originated is a string, so code comparing the two codes must
             * use == for this one and equals for the other.
             */
            private int is_root; // 1 根节点（打开资料），0 下一级目录
            private String template_type_id;
            private String name;
            /**
             * Only the codes 1, 2 and 3 are described, and nothing here rejects other values, so
             * readers need a default branch.
             */
            private String originated; // 1、3 任务独立资料，2 通用资料
            /**
             * Stored as text exactly as set; no format is enforced.
             */
            private String model; // 通用资料模块代码，如 R01

            public int getIs_root() {
                return is_root;
            }

            public void setIs_root(int is_root) {
                this.is_root = is_root;
            }

            public String getTemplate_type_id() {
                return template_type_id;
            }

            public void setTemplate_type_id(String template_type_id) {
                this.template_type_id = template_type_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOriginated() {
                return originated;
            }

            public void setOriginated(String originated) {
                this.originated = originated;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }
        }
    }
}
