/*
 * Holds a task header with a list of Task entries, each able to carry an AddTelmplateCaChe object.
 */
package com.mellania.ejianli.bean;

import com.mellania.ejianli.ui.sitemanagement.AddTelmplateCaChe;

import java.io.Serializable;
import java.util.List;

public class SceneTaskLists implements Serializable {

	public String scene_task_id;
	// 完成 未完成

	public String finish;
	public String status;
	public List<Task> taskLists;

	public class Task implements Serializable{
		// 项目模版
		public String id;
		public String scene_task_list_id;
		public String bao_id;
		// 1 提交审核 2 审核成功 3 直接提交
		public String result;

		public String project_name;
		public String template_name;
		public String insert_time;
		public String create_user_name;
		/**
		 * Serializing a Task also writes this object when it is non-null. AddTelmplateCaChe must
		 * then be Serializable, or the write fails with NotSerializableException.
		 */
		public AddTelmplateCaChe addTelmplateCaChe;
	}
}
