/*
 * Models a response of errcode plus msg, whose depts list gives each department a name, an int id
 * and an int in_depts; no class here implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class KaoQinDeptsEntity {

    public MsgBean msg;
    public int errcode;

    public static class MsgBean {

        public List<DeptsBean> depts;

        public static class DeptsBean {
            public String dept_name;
            public int dept_id;
            public int in_depts;
        }
    }
}
