/*
 * Holds one page of archive material as parsed from the server's JSON. The envelope carries
 * errcode and msg; msg carries the paging counters, the detail-page address and the rows.
 * ArchivePagesActivity compares curPage with totalPage to decide on load-more and hands the rows
 * and template_detail_api to AllArchiveAdapter. Every class here is Serializable, so instances can
 * travel in Intent extras.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 建委归档资料列表，分页（整个返回 JSON）
 */
public class DigDataListsEntity implements Serializable {
    /**
     * An int field that is never set stays 0.
     */
    private int errcode;
    /**
     * May be null. ArchivePagesActivity then adds no rows, turns load-more off, and on page 1
     * shows the no-data view.
     */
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
         * More pages exist while curPage is below totalPage; for example, curPage 1 of totalPage 4
         * allows loading page 2.
         */
        private int totalPage;
        /**
         * The page this response holds. Only its comparison with totalPage is used by the list
         * screen.
         */
        private int curPage;
        private int totalRecorder;
        private String template_detail_api; // 资料详情的页面地址
        /**
         * Rows of this page. showData skips a null list instead of appending it, and on page 1
         * that leaves the list empty.
         */
        private List<DigDataListsBean> digDataLists;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getCurPage() {
            return curPage;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public String getTemplate_detail_api() {
            return template_detail_api;
        }

        public void setTemplate_detail_api(String template_detail_api) {
            this.template_detail_api = template_detail_api;
        }

        public List<DigDataListsBean> getDigDataLists() {
            return digDataLists;
        }

        public void setDigDataLists(List<DigDataListsBean> digDataLists) {
            this.digDataLists = digDataLists;
        }

        /**
         * 一份归档资料
         */
        public static class DigDataListsBean implements Serializable {
            /**
             * Id of a stored material record. The add action in ArchiveListActivity opens the web
             * view without one.
             */
            private String bj_mime_id;
            /**
             * Kept as text here, whereas TemplateListsBean holds bj_template_id as an int, so
             * compare them as strings, e.g. "12" with 12 turned into "12".
             */
            private String bj_template_id;
            private String id_value; // 编号
            private String mime_name; // 资料名称
            private String standard_id; // 规范编号，可为空
            /**
             * Kept as the server sends it; this class does no parsing or formatting of the user
             * name.
             */
            private String insert_user_name;
            /**
             * Kept as a String; this class does no date parsing, so any formatting is left to the
             * code that shows it.
             */
            private String insert_time;
            /**
             * Being an int, an absent value also reads as 0 and cannot be told apart from the 0
             * state.
             */
            private int report_status; // 0 未归档
            /**
             * Initialised to "" so an absent value stays empty rather than null; no setter is
             * declared for it.
             */
            private String special_modify_url = ""; // 专用修改页面，空用通用页面
            /**
             * Initialised to "" for the same reason as special_modify_url; it also has only a
             * getter.
             */
            private String special_detail_url = ""; // 专用详情页面，空用通用页面

            public String getBj_mime_id() {
                return bj_mime_id;
            }

            public void setBj_mime_id(String bj_mime_id) {
                this.bj_mime_id = bj_mime_id;
            }

            public String getBj_template_id() {
                return bj_template_id;
            }

            public void setBj_template_id(String bj_template_id) {
                this.bj_template_id = bj_template_id;
            }

            public String getId_value() {
                return id_value;
            }

            public void setId_value(String id_value) {
                this.id_value = id_value;
            }

            public String getMime_name() {
                return mime_name;
            }

            public void setMime_name(String mime_name) {
                this.mime_name = mime_name;
            }

            public String getStandard_id() {
                return standard_id;
            }

            public void setStandard_id(String standard_id) {
                this.standard_id = standard_id;
            }

            public String getInsert_user_name() {
                return insert_user_name;
            }

            public void setInsert_user_name(String insert_user_name) {
                this.insert_user_name = insert_user_name;
            }

            public String getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(String insert_time) {
                this.insert_time = insert_time;
            }

            public int getReport_status() {
                return report_status;
            }

            public void setReport_status(int report_status) {
                this.report_status = report_status;
            }

            public String getSpecial_modify_url() {
                return special_modify_url;
            }

            public String getSpecial_detail_url() {
                return special_detail_url;
            }
        }
    }
}
