/*
 * Lists units, each holding its users. User is an inner class of the outer list class, not of
 * Unit, so a User is created through a GetSmGroupMemberList instance even though it is stored in a
 * Unit's users list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmGroupMemberList implements Serializable
{
    public List<Unit> units;

    public class Unit implements Serializable
    {
        public String unit_id;
        public String unit_name;
        public String type;
        public List<User> users;
    }

    public class User implements Serializable
    {

        public String user_pic;
        public String user_name;
        public String user_id;
        public String sm_file_type_id;
        public String member_id;
        public String unit_id;
        public String project_group_id;
        public String user_type_name;
        public boolean isselected;
        public String user_type_id;
        public String authority;
        public String level;
        public String unit_name;
    }
}
