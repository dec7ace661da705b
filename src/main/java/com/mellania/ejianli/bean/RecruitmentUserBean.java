/*
 * Holds a list of user entries, each with String data and a selection flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class RecruitmentUserBean implements Serializable {

    public List<UserBean> users;

    /**
     * Non-static, so each UserBean holds a hidden reference to its outer RecruitmentUserBean.
     * Serializing a UserBean also writes that outer object.
     */
    public class UserBean implements Serializable{

        public boolean isSelect=false;

        public String is_admin;
        public String tender_team_id;
        public String inser_time;
        public String unit_id;
        public String user_pic;
        public String user_name;
        public String unit_name;
        public String user_id;
        public String user_type_name;
    }
}
