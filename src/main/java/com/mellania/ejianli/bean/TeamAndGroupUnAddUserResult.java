/*
 * Holds a list of user entries with String details, an int team_leader and a boolean selection
 * flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TeamAndGroupUnAddUserResult implements Serializable {
    public List<User> users;

    public class User implements Serializable {

        public String unit_name;
        public String speciaty_desc;
        /**
         * An int, so it reads 0 when never set.
         */
        public int team_leader;
        public String name;
        public String user_pic;
        public String unit_id;
        public String user_id;
        public boolean isSelect;
    }

}
