/*
 * Wraps a list of per-month results whose grade, grade_number and avg_score are all Strings, so
 * averaging or sorting needs parsing first.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class CheckScoreBean implements Serializable{

    public List<CheckResultBean> result;

    public static class CheckResultBean implements Serializable{

        public String month;
        public String grade_number;
        public String avg_score;
        public String grade;
    }
}
