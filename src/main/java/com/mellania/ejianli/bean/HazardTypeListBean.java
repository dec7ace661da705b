/*
 * Wraps a flat list of hazards; each static HazardBean keeps its parent_id as a string, so no
 * nesting is stored here.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class HazardTypeListBean implements Serializable {
    public static class HazardBean implements Serializable {
        public String name;
        public String parent_id;
        public String hazards_id;
        public String level;
        public String influence;
    }

    public List<HazardBean> hazardsLists;
}
