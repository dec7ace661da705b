/*
 * Pairs an int errcode with a message holding a list of project entries. Each entry has a name, an
 * id and an isSelect flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class UnJiaodiList implements Serializable{

    public MsgBean msg;
    public int errcode;

    public static class MsgBean implements Serializable{

        public List<ProjectsBean> projects;

        public static class ProjectsBean implements Serializable{

            public boolean isSelect=false;
            public String name;
            public String project_id;
        }
    }
}
