/*
 * Holds one page of directive summaries with paging counters. The status is a string, so checks
 * against its listed codes are string matches, not numeric.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DirectiveListBean implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<DirectiveBean> directives;
    public static class DirectiveBean implements Serializable {
        public String unit_name;
        public String insert_time;
        public String send_time;
        public String receive_unit_name;
        public String status; //（0待确认接收 、 1 确认接收 、 2 已合同联系单输出  、 3 已完工情况报验）
        public String template_name;
        public String notice_directive_id;

    }
}
