/*
 * Lists project groups under the field groups, each entry a flat set of String fields plus one
 * boolean flag.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class ProjectListBean implements Serializable {

    public List<ProjectBean> groups;

    public static class ProjectBean implements Serializable {

        public String project_group_id;
        public String project_number;
        public String name;
        public String pro_name;
        public String unit_id;
        public String duty_user;
        public String unit_name;
        public String other_info;
        public String last_score;
        public String basicinfo;
        public String city_name;
        /**
         * The coordinates are Strings, so map use needs parsing; Double.parseDouble throws
         * NumberFormatException on non-numeric text and NullPointerException on null.
         */
        public String loc_lat;
        public String insert_time;
        public String loc_lon;
        public String design_unit;
        public String img1;
        public String system;
        public String start_time;
        public String district_name;
        public String street;
        public String status;
        public String duty_phone;
        /**
         * Unlike the other fields, isCheck is a boolean that starts false.
         */
        public boolean isCheck;
    }

}
