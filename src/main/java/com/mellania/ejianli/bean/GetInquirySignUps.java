/*
 * Carries one page of inquiry entries with the same counters and fields as GetInquirys, but under
 * its own inner type Tendering, so its list items and those of GetInquirys cannot be swapped.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetInquirySignUps implements Serializable
{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Tendering> inquirys;

    public class Tendering implements Serializable
    {
        public String title;
        public String status;
        public String type;
        public String open_time;
        public String auditor_time;
        public String insert_time;
        public String zgtj_time;
        public String bmjz_time;
        public String tendering_inquiry_id;
        /**
         * Held as a String rather than a boolean, so any check on it must compare text.
         */
        public String is_release_1688;
    }
}
