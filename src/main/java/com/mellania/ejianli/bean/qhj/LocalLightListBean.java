/*
 * Holds one page of highlight entries: the int counters default to 0 when unset, and each entry
 * keeps is_private, status and kind as Strings rather than booleans or numbers.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class LocalLightListBean implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<LocalLightBean> highlights;

    public static class LocalLightBean implements Serializable {

        public String img;
        public String kind;
        public String insert_time;
        public String highlight_id;
        public String is_private;
        public String status;
        public String title;
    }
}
