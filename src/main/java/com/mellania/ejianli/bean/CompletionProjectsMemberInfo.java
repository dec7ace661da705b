/*
 * Groups members by unit; each Members entry holds the unit id and type as ints and a nested list
 * of Users.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 这是竣工验收设置成员 模块中添加成员返回的数据
 *
 */
public class CompletionProjectsMemberInfo implements Serializable  {
	public List<Members> members;

	public class Members implements Serializable  {
		public int unit_id;
		public int unit_type;
		public String unit_name;
		public List<Users> users;

		/**
		 * This inner class sits two levels deep, so an instance needs a Members instance. Both
		 * boolean flags start false.
		 */
		public class Users implements Serializable  {
			public boolean isSelect = false;
			public boolean isZuzheren = false;
			public int user_id;
			public String name;
			public String level;
			public String user_type;
			public String user_pic;
		}
	}

}
