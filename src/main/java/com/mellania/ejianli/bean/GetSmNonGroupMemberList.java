/*
 * Wraps a flat list of users; each User carries profile strings and an isselected flag that starts
 * false and changes only when code assigns it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmNonGroupMemberList implements Serializable
{
    public List<User> users;

    public class User implements Serializable
    {

        public String user_pic;
        public String user_name;
        public String user_id;
        public String user_type_name;
        public boolean isselected;
        public String level;
        public String user_type_id;

    }
}
