package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class JiaoDiListBean implements Serializable {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean implements Serializable {

        public List<DisclosesBean> discloses;

        /**
         * This nested type is Serializable. disclose_id and insert_time are strings here,
         * unlike in JiaoDiDetail.
         */
        public static class DisclosesBean implements Serializable {
            public String disclose_id;
            public String insert_time;
            public String project_name;//施工工程名
            public String user_name;
        }
    }

}
