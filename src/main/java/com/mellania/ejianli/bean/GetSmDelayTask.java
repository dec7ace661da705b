/*
 * Carries one page of tasks with int page counters and a tasks list; each Task keeps its number,
 * days and end_date as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmDelayTask implements Serializable
{

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Task> tasks;

    public class Task implements Serializable
    {

        public String number;
        public String file_id;
        public String file_name;
        public String task_name;
        public String befor_day;
        public String end_date;
        public String type;
        public String sm_id;
    }
}
