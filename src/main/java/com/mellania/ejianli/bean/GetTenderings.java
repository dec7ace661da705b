/*
 * Holds one page of tenders with the current page, the page total and the Tender list; every
 * Tender field is a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 招标列表，分页（接口 msg 部分）
 */
public class GetTenderings implements Serializable {
    public int curPage;
    public int totalPage;
    public List<Tender> tenderings;

    public static class Tender implements Serializable {
        public String tendering_id;
        public String title;
        public String type; // 1 资格预审
        public String status; // 招标状态
        /**
         * Times are text, so any display or comparison must parse them first.
         */
        public String insert_time; // 创建时间
        public String open_time; // 开标时间
        public String auditor_time; // 驳回时间
        public String zgtj_time; // 资格/投标文件提交截止时间
    }
}
