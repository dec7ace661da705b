/*
 * Lists plan groups with their user_names as one String; the flag here is named check, not isCheck
 * as in the sibling beans.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInspectionGroupListBean implements Serializable{

    public List<GroupBean> groups;

    public static class GroupBean implements Serializable{

        public String group_name;
        public String patrol_plan_group_id;
        public String user_names;
        public boolean check;
    }
}
