/*
 * Holds a list of projects, each with id, name and constructor Strings; MyProject is inner, so it
 * references its enclosing MyProjects.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我手上的项目列表
 */
@SuppressWarnings("serial")
public class MyProjects implements Serializable {

	public List<MyProject> projects;

    public class MyProject implements Serializable{
    	
    	public String project_id;
    	public String name;
    	public String constructor;

    }

}
