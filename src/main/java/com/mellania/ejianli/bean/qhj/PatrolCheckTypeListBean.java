/*
 * Lists patrol types, each with a name, kind, number and a patrol_type_id whose name matches the
 * field in PatrolCheckThemeListBean.PatrolThemeBean.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolCheckTypeListBean implements Serializable{

    public List<PatrolTypeBean> patrolTypes;

    public static class PatrolTypeBean implements Serializable{

        public String patrol_type_name;
        public String kind;
        public String number;
        public String patrol_type_id;
    }
}
