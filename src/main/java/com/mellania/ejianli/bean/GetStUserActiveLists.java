/*
 * Carries one page of per-user entries; counts such as active_count and all_reject_count are
 * strings and need parsing before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetStUserActiveLists
 * 作用：拍照计划条实体类
 */

public class GetStUserActiveLists implements Serializable
{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Active> activeLists;

    public class Active implements Serializable
    {
        public String active_count;
        public String all_active_count;
        public String name;
        public String all_reject_count;
        public String this_month_active;
        public String user_id;
    }
}
