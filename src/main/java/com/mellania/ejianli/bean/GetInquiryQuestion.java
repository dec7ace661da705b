/*
 * Holds one question raised against a tendering inquiry, with its reply, its reject records and
 * two attachment lists, as public fields with no behaviour. Each nested type is a non-static inner
 * class, so an instance can only be made through an enclosing GetInquiryQuestion, and serializing
 * one also writes that outer object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetInquiryQuestion implements Serializable
{
    public String tendering_inquiry_id;
    public String content;
    public String title;
    public String status;
    public String insert_unit;
    public String insert_time;
    public String insert_name;
    public String tendering_inquiry_question_id;
    public String reply_unit;
    public String reply_time;
    public String reply_name;
    public String reply_opinion;
    public String auditor_user;
    public String tendering_title;
    public String auditor_time;

    /**
     * Reject, InsertMime and ReplyMime entries each carry a tendering_inquiry_question_id that can
     * be matched against the field of the same name above, but nothing in this class checks that
     * they agree.
     */
    public List<Reject> questionReject;
    public List<InsertMime> insert_mime;
    public List<ReplyMime> reply_mimes;

    //申请询价的附件
    public class InsertMime implements Serializable
    {

        public String mime;
        public String type;
        public String mime_type;
        public String tendering_inquiry_question_mime_id;
        public String insert_time;
        public String tendering_inquiry_question_id;
        public String name;
    }

    public class Reject implements Serializable
    {

        public String reject_time;
        public String reject_user;
        public String reject_opinion;
        public String tendering_inquiry_question_reject_id;
        public String reject_user_name;
        public String tendering_inquiry_question_id;
    }

    public class ReplyMime implements Serializable
    {


        public String mime;
        public String type;
        public String mime_type;
        /**
         * The id here is named tendering_question_mime_id, not tendering_inquiry_question_mime_id
         * as in InsertMime, so code that handles both lists must read different fields.
         */
        public String tendering_question_mime_id;
        public String insert_time;
        public String tendering_inquiry_question_id;
        public String name;

    }
}
