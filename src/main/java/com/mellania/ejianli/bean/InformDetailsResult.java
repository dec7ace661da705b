/*
 * Only namespaces the static Reply type: a replier name, reply text and a ReplyFile list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知单详情
 */
public class InformDetailsResult implements Serializable {

    /**
     * 一条回复
     */
    public static class Reply implements Serializable {
        public String name; // 回复人
        public String reply_content;
        public List<ReplyFile> replyMimes; // 回复附件
    }
}
