/*
 * Wraps a project list: the top object holds a MsgEntity whose groups list carries InProjectGroups
 * entries, all through plain getters and setters.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我参与的项目（整个返回 JSON）
 */
public class InProjectInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public static class MsgEntity implements Serializable {
        /**
         * Null until set; check before iterating.
         */
        private List<InProjectGroups> groups;

        public List<InProjectGroups> getGroups() {
            return groups;
        }

        public void setGroups(List<InProjectGroups> groups) {
            this.groups = groups;
        }
    }
}
