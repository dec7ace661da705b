/*
 * An int error code plus a msg object that lists acceptance records, each with an int status and
 * String fields; unlike the qhj classes, none of these types implement Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class YanShouListBean {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<AcceptancesBean> acceptances;

        public static class AcceptancesBean {

            public int status;
            public String user_name;
            public String project_name;
            public String insert_time;
            public String acceptance_id;
        }
    }
}
