/*
 * Holds two lists of entries, each entry wrapping a single java.util.Date, and every type here is
 * Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PMMonthBean implements Serializable {

    public List<EnvironmentBean> dateList;
    public List<EnvironmentBean> environments;

    public static class EnvironmentBean implements Serializable {

        public Date date;
    }
}
