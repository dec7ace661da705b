/*
 * Lists units, each with its users, as static nested classes that need no outer instance. Units
 * and persons each have their own isCheck flag and nothing here keeps them in step, so checking a
 * unit does not check its users.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：InPersonListBean
 * 作用：选择服务对象
 */

public class InPersonListBean implements Serializable {
    public static class UnitBean implements Serializable {
        public static class InPersonBean implements Serializable {
            public String user_pic;
            public String speciaty_desc;
            public String level;
            public String name;
            public String user_type_name;
            public String user_id;
            public boolean isCheck;
        }

        public String type;
        public String unit_id;
        public String name;
        public List<InPersonBean> users;
        public boolean isCheck;
    }

    public List<UnitBean> units;
}
