/*
 * Wraps a department roster: the top object holds a MsgBean, which pairs one ManagerBean with a
 * members list of MembersBean records. Every class is a plain getter/setter holder. The manager
 * and members are separate fields, so nothing here says whether the manager also appears in the
 * list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤部门成员（整个返回 JSON）
 */
public class KaoQinMembersBean implements Serializable {
    /**
     * Null until set; readers need a check at msg, then at manager or members.
     */
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean implements Serializable {
        private ManagerBean manager; // 部门负责人
        /**
         * Null until set; an empty department and a missing list differ only as empty versus null.
         */
        private List<MembersBean> members;

        public ManagerBean getManager() {
            return manager;
        }

        public void setManager(ManagerBean manager) {
            this.manager = manager;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public static class ManagerBean implements Serializable {
            /**
             * User ids are strings here, so matching the manager against members must use equals.
             */
            private String user_id;
            private String name;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * 部门成员
         */
        public static class MembersBean implements Serializable {
            private String user_id;
            private String name;
            /**
             * Only members carry a picture; the manager holder has none.
             */
            private String user_pic; // 头像

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUser_pic() {
                return user_pic;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
            }
        }
    }
}
