/*
 * Holds a list of projects, each with project and disclose ids, a name and two status strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告列表
 */
public class DiscloseProjects implements Serializable  {

	public List<Project> projects;
	public class Project implements Serializable  {

		public String project_id;
		public String disclose_id;
		/**
		 * It is held apart from project_status; nothing here relates the two.
		 */
		public String status;
		public String name;//项目名字
		public String project_status;// 0,关闭 1,发布 2,待发布任务
	}

}
