/*
 * Wraps a list of projects; each ProjectInfo keeps its named attributes as strings, plus an
 * ischecked flag that starts false and changes only when code assigns it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProjects implements Serializable {
    public List<ProjectInfo> projects;

    public class ProjectInfo  implements Serializable{
        public String name;
        public String project_id;
        public String crossing;
        public String medium_pressure;
        public String pocket_watch;
        public String pressure_regulating;
        public String valve_well;
        public boolean ischecked;
    }
}
