/*
 * Models a reply listing units and, under each unit, the users who can be chosen to accept a
 * disclosure; the fields mirror the reply's JSON keys.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

import java.util.List;

public class DisclosureCanBeAcceptUsersEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<UnitsBean> units;

        public static class UnitsBean {

            public String name;
            public int type;
            public int unit_id;
            public List<UsersBean> users;

            public static class UsersBean {
                /**
                 * The only field given a default; it starts false, so every user begins unselected
                 * unless something sets it.
                 */
                public boolean checked = false;

                public int level;
                public String name;
                public String title;
                public int user_id;
                public String user_pic;
                public int user_type_id;
            }
        }
    }
}
