/*
 * Wraps a list of results that place a first and a next count, each with its percentage, under one
 * type_name, all as Strings.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class FindCompareBean implements Serializable{


    public List<CompareResultBean> result;

    public static class CompareResultBean implements Serializable{

        public String type_name;
        public String first_count;
        public String first_percentage;
        public String next_count;
        public String next_percentage;
    }
}
