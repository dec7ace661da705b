/*
 * Holds one page of scene tasks. Status is an int here, so an unset status reads 0 and cannot be
 * told apart from an explicit 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBLOfSceneTaskLists implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskListsBean> taskLists;

    public class TaskListsBean implements Serializable{
        public String user_name;
        public int status;
        public String scene_task_id;
        public String task_name;
/*
 status：（-1未完成提交；0 执行中；1 待验收；2 已签收；3 已拒绝）*/
    }

}
