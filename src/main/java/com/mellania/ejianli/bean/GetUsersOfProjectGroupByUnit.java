/*
 * Groups users under units, and both levels carry ischecked and an int state that starts at 0.
 * Unit is static, but User is an inner class of Unit, so each User must be created through a Unit
 * instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUsersOfProjectGroupByUnit implements Serializable {

    public List<Unit> units;

    public static class Unit implements Serializable {
        public String name;
        public String unit_id;
        public String type;
        public List<User> users;
        public boolean ischecked;
        public int state = 0;//0 ：默认状态 值为定义状态 跟第一次过来的状态进行类比

        public class User implements Serializable {
             public String title; //接口字段重复了 这个是职位
            public String level;
            public String user_type_id;
            public String name;
            public String unit_id;
            public String user_pic;
            public String user_id;
            public String unit_name;
            public boolean ischecked;
            public int state = 0;//0 ：默认状态 值为定义状态 跟第一次过来的状态进行类比
            /**
             * Only a flag: setting it does not remove the user from the users list.
             */
            public boolean del = false;//标记删除的 并不显示
        }
    }

}
