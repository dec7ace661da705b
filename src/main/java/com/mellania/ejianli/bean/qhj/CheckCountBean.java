/*
 * Wraps a list of results, each pairing a type name with a count kept as a String, not a number.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class CheckCountBean implements Serializable{


    public List<ResultBean> result;

    public static class ResultBean implements Serializable{

        public String count;
        public String patrol_type_name;
    }
}
