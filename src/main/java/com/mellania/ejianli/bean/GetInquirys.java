/*
 * Holds one page of inquiries: three int counters that stay 0 until assigned, and an inquirys list
 * of Tender entries, each an inner instance bound to this outer object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetInquirys 作用：询价集合bean
 */

public class GetInquirys implements Serializable
{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Tender> inquirys;

    public class Tender implements Serializable
    {
        public String title;
        public String status;
        public String type;
        /**
         * All the times from open_time to bmjz_time are kept as raw strings, and this class
         * neither parses nor orders them.
         */
        public String open_time;
        public String auditor_time;
        public String insert_time;
        public String zgtj_time;
        public String bmjz_time;
        public String tendering_inquiry_id;
        public String is_release_1688;
    }

}
