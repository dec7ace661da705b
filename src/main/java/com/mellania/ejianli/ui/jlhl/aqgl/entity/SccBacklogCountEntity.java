/*
 * Carries six counts in three pairs, for check, rectification and all, alongside the response
 * code.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

//安全检查待办数量
public class SccBacklogCountEntity {
    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public int check_reply_count; //待检，已回复
        public int check_unrectification_count; //待检
        public int rectification_reply_count; //待整改，已整改
        public int rectification_unrectification_count; //待整改
        public int all_reply_count; //全部，已回复
        public int all_unrectification_count; //全部
    }
}
