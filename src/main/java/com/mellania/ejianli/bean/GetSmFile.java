/*
 * Holds a task plan: fileDes describes the plan as a whole, while file is a list of root File
 * nodes, each of which can hold its own child list, so together they form a tree. setExpand is the
 * only method; collapsing a node walks that tree and collapses every descendant, while expanding
 * changes only the node itself. parentFile starts null and position starts at -1 until code
 * assigns them.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetSmFile
 * 作用：获取计划任务信息
 */

public class GetSmFile implements Serializable
{

    public List<File> file;
    public Schedule fileDes;

    public class Schedule implements Serializable
    {
        public String user_id;
        /**
         * type, is_private and is_standard are ints, so absent values read as 0, while all the
         * dates are strings.
         */
        public int type;
        public int is_private;
        public String quarter;
        public String file_id;
        public String project_group_id;
        public int is_standard;
        public String year;
        public String file_name;
        public String week;
        public String insert_time;
        public String end_date;
        public String start_date;
        public String actual_start;
        public String actual_end;
        public String unit_id;
        public String notes;
        public String month;
    }

    public class File implements Serializable
    {

        public String parent_seq;
        /**
         * Children of this node; a null or empty list marks a leaf, which setExpand handles
         * without recursing.
         */
        public List<File> file;
        public List<Tasktype> task_type;
        public boolean ischecked;
        public String is_warning;
        public String user_id;
        public String file_id;
        public String user_name;
        public String all_task;
        public String except_end_time;
        public String end_date;
        public String sm_id;
        public String befor_day;
        public String seq;
        public String percentage_work_complete;
        public String actual_start;
        public String actual_end;
        public String no_completed;
        public String update_per_time;
        public String update_per_user;
        public String task_number;
        public String task_name;
        public String project_group_id;
        public String number;
        public String completed;
        public String before_number;
        public String notes;
        public int position = -1;
        public boolean isExpand;
        public String update_user;
        public String ahead_or_lag;
        /**
         * A back reference that setExpand never reads, so a collapse only travels downward, never
         * up to the parent.
         */
        public File parentFile;
        public String charge_user_id;
        public String top_sm_id;
        public String before_task;
        public String start_date;
        public LocalBeforeNode local_before_node;
        public String outline_level;
        public String update_time;
        public String file_name;

        // 收起时连同所有子节点一并收起
        public void setExpand(boolean isExpand)
        {
            // Collapsing node P whose child A has a child B sets P, A and B all to false;
            // expanding P sets only P to true, so A and B stay false until each is expanded on its
            // own.
            this.isExpand = isExpand;
            // The recursion assumes the lists form a tree, since a node reachable from its own
            // children would recurse without end. Assigning isExpand directly skips this cascade.
            if (!isExpand && file != null && file.size() > 0)
            {
                for (File childfile : file)
                {
                    childfile.setExpand(isExpand);
                }
            }

        }

        public class Tasktype implements Serializable
        {
            public String task_type;
            public String seq;
            public String day;
            public String depend_sm_id;
            public String name;
            public String depend_number;
        }


        public class LocalBeforeNode implements Serializable
        {

            public String task_type;
            public String seq;
            public String day;
            public String depend_sm_id;
            public String name;
            public String depend_number;
        }
    }
}
