/*
 * Lists users with type and picture fields, plus an isCheck boolean that starts false and is set
 * separately for each entry.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInspectionMemberListBean implements Serializable {


    public List<InspectionMemberBean> users;

    public static class InspectionMemberBean implements Serializable {

        public String user_type_name;
        public String user_name;
        public String user_pic;
        public String user_type_id;
        public String user_id;
        public boolean isCheck;
    }
}
