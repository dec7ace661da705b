/*
 * Holds one tendering question with its reply fields, its reject history and two attachment lists.
 * It mirrors GetInquiryQuestion but keys everything on tendering_id and tendering_question_id. The
 * nested types are non-static inner classes, so each instance needs an enclosing GetQuestion to be
 * created.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetQuestion implements Serializable
{
    public String tendering_id;
    public String content;
    public String title;
    public String status;
    public String insert_unit;
    public String insert_time;
    public String insert_name;
    public String tendering_question_id;
    public String reply_unit;
    public String reply_time;
    public String reply_name;
    public String reply_opinion;
    public String auditor_user;
    public String tendering_title;
    public String auditor_time;

    /**
     * These lists stay null until assigned, so check them before iterating.
     */
    public List<Reject> questionReject;
    public List<InsertMime> insert_mime;
    public List<ReplyMime> reply_mimes;

    //申请的附件
    public class InsertMime implements Serializable
    {

        public String mime;
        public String type;
        public String mime_type;
        /**
         * InsertMime and ReplyMime have the same fields here, but as distinct types an entry of
         * one cannot be added to the other's list.
         */
        public String tendering_question_mime_id;
        public String insert_time;
        public String tendering_question_id;
        public String name;
    }

    public class Reject implements Serializable
    {

        public String reject_time;
        public String reject_user;
        public String reject_opinion;
        public String tendering_question_reject_id;
        public String reject_user_name;
        public String tendering_question_id;
    }

    public class ReplyMime implements Serializable
    {


        public String mime;
        public String type;
        public String mime_type;
        public String tendering_question_mime_id;
        public String insert_time;
        public String tendering_question_id;
        public String name;

    }
}
