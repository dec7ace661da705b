/*
 * Wraps a list of project group users; the users field inside User is a single String, not the
 * outer list, and nothing here relates the two.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUsersOfProjectGroup implements Serializable
{

    public List<User> users;

    public class User  implements Serializable{
        public String unit_id;
        public String user_type_name;
        public String name;
        public String unit_name;
        public String user_id;
        public String user_pic;
        public String user_type_id;
        public String users;
    }
}
