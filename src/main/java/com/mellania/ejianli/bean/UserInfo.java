/*
 * Maps the login response: UserInfo holds msg, and MsgEntity carries the token, authorization and
 * isJintai strings plus the logged-in UserEntity. UserEntity mixes two access styles: the fields
 * up to identity_code are private with getter and setter pairs, while leader and the fields after
 * it are public and have no accessors. Ids are typed differently within it: user_id and unit_id
 * are ints, while punit_id and gunit_id are strings, so comparisons between them need a
 * conversion. Nothing is initialised, so every nested object and list starts as null.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的用户信息（整个返回 JSON）
 */
public class UserInfo implements Serializable {
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    /**
     * Holds the session values returned at login next to the user; token and authorization are two
     * separate strings, each with its own accessor pair.
     */
    public static class MsgEntity implements Serializable {
        private String token;
        /**
         * isJintai is kept as a string, not a boolean, so it is read by comparing its text.
         */
        private String isJintai;
        private String authorization;
        private UserEntity user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getIsJintai() {
            return isJintai;
        }

        public void setIsJintai(String isJintai) {
            this.isJintai = isJintai;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        /**
         * 当前登录用户
         */
        public static class UserEntity implements Serializable {
            /**
             * Numeric account id; ProjectRelatePersonUsers and UsersOfProjectGroupInfo carry
             * user_id as a String, so matching the current user against those lists needs
             * String.valueOf(getUser_id()) or a parse.
             */
            private int user_id;
            private String loginid;
            private String password;
            private String name;
            private String user_pic;
            private String title; // 职位名称
            private int user_type_id;
            private int level; // 等级
            /**
             * Only 1 means approved; a check that gates entry on approval has to test status == 1,
             * since 0, 2 and 3 each mean some other state.
             */
            private int status; // 0=审核中 1=审核通过 2=审核拒绝 3=非法用户
            private String reject_reason;
            private int unit_id;
            private int unit_type;
            private String unit_name;
            /**
             * punit_id and gunit_id are strings, each paired with its name, unlike the int unit_id
             * of the user's own unit.
             */
            private String punit_id; // 父公司
            private String punit_name;
            private String gunit_id; // 归属公司
            private String gunit_name;
            /**
             * A text field of this user, separate from SignatureInfo.signature, which holds a
             * signature image address.
             */
            private String signature; // 个性签名
            private String identity_code; // 身份证号
            /**
             * From here to tags the fields are public with no accessors, so callers read and write
             * them directly, for example user.unit_ad rather than a getter.
             */
            public String leader;
            public String unit_personality_content;
            public String unit_personality_logo;
            public String unit_ad; // 广告页，空时直接进主界面
            public String unit_ad_logo;
            public String unit_right_up_show; // 右上角显示的单位
            /**
             * tags starts as null, so callers check it before iterating the account labels.
             */
            public List<String> tags; // 账户标签

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getLoginid() {
                return loginid;
            }

            public void setLoginid(String loginid) {
                this.loginid = loginid;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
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

            public int getUser_type_id() {
                return user_type_id;
            }

            public void setUser_type_id(int user_type_id) {
                this.user_type_id = user_type_id;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public int getUnit_type() {
                return unit_type;
            }

            public void setUnit_type(int unit_type) {
                this.unit_type = unit_type;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getPunit_id() {
                return punit_id;
            }

            public void setPunit_id(String punit_id) {
                this.punit_id = punit_id;
            }

            public String getPunit_name() {
                return punit_name;
            }

            public void setPunit_name(String punit_name) {
                this.punit_name = punit_name;
            }

            public String getGunit_id() {
                return gunit_id;
            }

            public void setGunit_id(String gunit_id) {
                this.gunit_id = gunit_id;
            }

            public String getGunit_name() {
                return gunit_name;
            }

            public void setGunit_name(String gunit_name) {
                this.gunit_name = gunit_name;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getIdentity_code() {
                return identity_code;
            }

            public void setIdentity_code(String identity_code) {
                this.identity_code = identity_code;
            }
        }
    }
}
