/*
 * Pairs an int errcode with one page of results: paging counters plus a list of entries. Each
 * entry carries an isSelect flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectGroupResut  implements Serializable{

    public MsgBean msg;
    public int errcode;

    public static class MsgBean implements Serializable {

        public int totalPage;
        public int totalRecorder;
        public int curPage;
        public List<PgsBean> pgs;

         public static class PgsBean implements Serializable{

            public int admin;
            public int user_type_id;
            public String user_type_name;
            public String loc_lon;
            public String name;
            public String project_group_id;
            public String loc_lat;
            public int status;

             /**
              * Initialised to false, so a freshly created entry is unselected until code sets the
              * flag.
              */
             public boolean isSelect =false;
        }
    }
}
