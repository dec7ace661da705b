/*
 * Holds a list of Project records; each pairs an acceptance id and a project id with a name and a
 * status string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 签收项目列表
 */
public class AcceptanceProject implements Serializable  {


	public List<Project> projects;
	public class Project implements Serializable  {
		public String acceptance_id;
		public String project_id;
		public String name;//项目名字
		public String status;//状态(0未签收，1已签收，2重点签收)
	}
}
