/*
 * Holds one BacklogCount whose counts and condition values are all strings, null when unset, so
 * they must be parsed before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class DirectiveNumBean implements Serializable {

    public BacklogCount backlogCount;
    public static class BacklogCount implements Serializable {
        public String condition21;
        public String condition11;
        public String status2_count;
        public String condition31;
        public String status1_count;
        public String condition1;
        public String total;
    }

}
