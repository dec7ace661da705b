/*
 * Lists types, each with a name, kind, number and the patrol_third_type_id that themes in
 * QhPatrolThemeListBean also carry.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhPatrolTypeListBean implements Serializable {


    public List<PatrolTypeBean> types;

    public static class PatrolTypeBean implements Serializable {

        public String type_name;
        public String kind;
        public String number;
        public String patrol_third_type_id;
    }
}
