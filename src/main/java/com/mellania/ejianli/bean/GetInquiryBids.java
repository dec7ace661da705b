/*
 * Holds one page of inquiry summaries with int paging counters that read 0 when unset. Bidding is
 * a non-static inner class, so each needs an enclosing GetInquiryBids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetInquiryBids implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Bidding> inquirys;
    public class Bidding implements Serializable {
        public String status;
        public String auditor_time;
        public String is_release_1688;
        public String tendering_inquiry_id;
        public String title;
        public String zgtj_time;
        public String open_time;
        public String type;
        public String insert_time;
    }
}
