/*
 * Holds the archive template catalogue as parsed from JSON. msg carries the add-page address and a
 * list of entries, each either a folder or a template. Entries are Serializable, so a chosen
 * template can be put into an Intent, as BjArchiveProjectsActivity and ArchiveListActivity do with
 * the "template" extra.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 建委归档模板目录（整个返回 JSON）
 */
public class DigTemplateListsEntity implements Serializable {
    private int errcode;
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean implements Serializable {
        /**
         * Passed on as the "template_add_api" extra; ArchiveListActivity finally opens it as the
         * add page's url.
         */
        private String template_add_api; // 添加资料的接口地址
        private List<TemplateListsBean> templateLists;

        public String getTemplate_add_api() {
            return template_add_api;
        }

        public void setTemplate_add_api(String template_add_api) {
            this.template_add_api = template_add_api;
        }

        public List<TemplateListsBean> getTemplateLists() {
            return templateLists;
        }

        public void setTemplateLists(List<TemplateListsBean> templateLists) {
            this.templateLists = templateLists;
        }

        /**
         * 模板或目录
         */
        public static class TemplateListsBean implements Serializable {
            /**
             * Sent as text, e.g. "12", in the archive list query. DigDataListsBean keeps the same
             * id as a String.
             */
            private int bj_template_id;
            private String name;
            /**
             * CanAddTaskBjTemplatesEntityAdapter treats exactly 2 as a folder and every other
             * value as a template.
             */
            private int type; // 2 目录，其他为模板
            /**
             * ArchiveListActivity reads a saved archive_project_must of 1 to filter the list by
             * the chosen building.
             */
            private int project_must; // 1 需先选择项目

            public int getBj_template_id() {
                return bj_template_id;
            }

            public void setBj_template_id(int bj_template_id) {
                this.bj_template_id = bj_template_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getProject_must() {
                return project_must;
            }

            public void setProject_must(int project_must) {
                this.project_must = project_must;
            }
        }
    }
}
