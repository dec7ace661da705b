/*
 * Carries one page of inquiry questions: three int counters that stay 0 until assigned, and a
 * questions list whose Question entries are inner instances bound to this outer object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetInquiryQuestions implements Serializable
{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Question> questions;

    public class Question implements Serializable
    {
        /**
         * Starts false and is not changed by anything in this class.
         */
        public boolean is_selected; // 是否选中
        public String tendering_inquiry_question_id;
        public String title;
        public String content;
        public String insert_time;
        public String auditor_time;
        public String status;
        public String auditor_user;
        public String reply_time;
    }

}
