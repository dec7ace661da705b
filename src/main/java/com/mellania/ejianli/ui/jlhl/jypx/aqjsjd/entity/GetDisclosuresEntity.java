/*
 * Models one page of the disclosure list reply. It carries the paging counters curPage, totalPage
 * and totalRecorder, plus the page's rows. AqjsjdMainFragment1 reads the counters to decide
 * between appending rows, showing no data, and turning off load-more.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

import java.util.List;

public class GetDisclosuresEntity {
    /**
     * msg : {"curPage":1,"disclosures":[{"accpet_sign_status":1,"insert_time":1479271792,"item_name":"钢结构、起重机械、装配用机械设备等安装后是否经监理验收","safety_disclosure_id":98,"sn":"JSJD-421-20161011-001","status":2
     * }],"totalPage":1,"totalRecorder":1}
     * errcode : 0
     */

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        /**
         * curPage : 1
         * disclosures : [{"accpet_sign_status":1,"insert_time":1479271792,"item_name":"钢结构、起重机械、装配用机械设备等安装后是否经监理验收","safety_disclosure_id":98,"sn":"JSJD-421-20161011-001","status":2}]
         * totalPage : 1
         * totalRecorder : 1
         */

        public int curPage;
        /**
         * The fragment turns off load-more when curPage equals totalPage.
         */
        public int totalPage;
        /**
         * The fragment appends rows only when this is above zero; at zero it shows its no-data
         * state.
         */
        public int totalRecorder;
        public List<DisclosuresBean> disclosures;

        public static class DisclosuresBean {
            /**
             * accpet_sign_status : 1
             * insert_time : 1479271792
             * item_name : 钢结构、起重机械、装配用机械设备等安装后是否经监理验收
             * safety_disclosure_id : 98
             * sn : JSJD-421-20161011-001
             * status : 2
             */

            public int accpet_sign_status;
            public int insert_time;
            public String item_name;
            public int safety_disclosure_id;
            public String sn;
            public int status;
        }
    }
}
