/*
 * Holds one manager entry and a list of user entries; the user entries add a selection flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SalaryManageBean implements Serializable {

    public ManagerBean manager;
    public List<UserBean> users;

    public static class ManagerBean implements Serializable{

        public String user_name;
        public String member_id;
        public String unit_name;
        public String user_id;
        public String user_type_name;
        public String unit_id;
    }

    public static class UserBean implements Serializable{

        public String unit_id;
        public String user_name;
        public String user_id;
        public String user_pic;
        public String user_type_id;
        public String user_type_name;
        /**
         * A boxed Boolean with no initializer, so it starts null rather than false. Unboxing it in
         * an if or with ! throws NullPointerException until it is set.
         */
        public Boolean isSelect;
    }
}
