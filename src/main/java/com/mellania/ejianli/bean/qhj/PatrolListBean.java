package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<PatrolBean> patrols;

    public static class PatrolBean implements Serializable   {

        public String status;
        public String manager_names;
        public String create_user;
        /**
         * Rows are keyed by patrol_third_id, the same id field that QhPatrolDetailBean carries.
         */
        public String patrol_third_id;
        public String need_replay;
        public String patrol_number;
        public String deadline;
    }
}
