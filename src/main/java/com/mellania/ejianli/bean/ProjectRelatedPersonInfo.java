/*
 * Maps the full JSON for a project's related people: the top-level object holds msg, msg holds the
 * users list, and each user carries an id, a name, an avatar, a title and the time from which they
 * can be appraised. Every field is private behind a plain getter and setter pair, and the field
 * names, not the accessor names, follow the snake_case keys such as user_id and can_appraise_time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目相关人员（整个返回 JSON）
 */
public class ProjectRelatedPersonInfo implements Serializable {
    private ProjectRelatePersonMsg msg;

    public ProjectRelatePersonMsg getMsg() {
        return msg;
    }

    public void setMsg(ProjectRelatePersonMsg msg) {
        this.msg = msg;
    }

    /**
     * Middle layer matching the msg key; users stays null until it is set, so callers check it
     * before iterating.
     */
    public static class ProjectRelatePersonMsg implements Serializable {
        private List<ProjectRelatePersonUsers> users;

        public List<ProjectRelatePersonUsers> getUsers() {
            return users;
        }

        public void setUsers(List<ProjectRelatePersonUsers> users) {
            this.users = users;
        }

        /**
         * 一个相关人员
         */
        public static class ProjectRelatePersonUsers implements Serializable {
            /**
             * user_id is a String here, while UserInfo.UserEntity keeps user_id as an int, so
             * matching the current user against this list needs a conversion on one side.
             */
            private String user_id;
            private String name;
            private String user_pic; // 头像
            private String title; // 职责
            private String can_appraise_time; // 可评价时间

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCan_appraise_time() {
                return can_appraise_time;
            }

            public void setCan_appraise_time(String can_appraise_time) {
                this.can_appraise_time = can_appraise_time;
            }
        }
    }
}
