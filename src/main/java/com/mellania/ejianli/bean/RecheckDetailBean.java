/*
 * Wraps one DetailBean carrying String fields and two media lists, one of task media and one of
 * recheck media. All types implement Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class RecheckDetailBean implements Serializable {

    public DetailBean recheckDetails;

    public static class DetailBean implements Serializable{

        public String project_name;
        public String address;
        public String task_user_name;
        public String recheck_time;
        public String scene_recheck_task_id;
        public String alias;
        public String scene_task_info_id;
        public String date;
        public String checked;
        public List<TaskMimeBean> taskMimes;
        public List<RecheckMimeBean> recheckMimes;

        /**
         * TaskMimeBean has a content field and no id, while RecheckMimeBean has
         * scene_recheck_mime_id and no content. The two lists are therefore not interchangeable.
         */
        public static class TaskMimeBean implements Serializable{

            public String mime;
            public String content;
            public String name;
            public String type;
        }

        public static class RecheckMimeBean implements Serializable{

            public String scene_recheck_mime_id;
            public String mime;
            public String name;
            public String type;
        }
    }
}
