/*
 * Lists units, each with its own users. Both levels carry an isCheck boolean that starts false,
 * and nothing here links a unit's flag to its users' flags.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInPersonListBean implements Serializable {

    public List<UnitBean> units;

    public static class UnitBean implements Serializable{

        public String name;
        public String unit_id;
        public int type;
        public boolean isCheck;
        public List<InPersonBean> users;

        public static class InPersonBean implements Serializable{
            public boolean isCheck;
            public String name;
            public String user_id;
            public String level;
            public String user_pic;
        }
    }
}
