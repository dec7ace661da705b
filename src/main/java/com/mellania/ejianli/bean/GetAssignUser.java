/*
 * Groups assignable users under named units; each User carries an is_checked flag that reads false
 * until set.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAssignUser implements Serializable  {

	public List<AssignUser> assignUsers;
	public static class AssignUser implements Serializable  {
		public String name;
		public String unit_id;
		public String type;
		public List<User> users;

		public static class User implements Serializable  {
			public boolean is_checked;
			public String user_name;
			public String level;
			public String user_type;
			public String user_pic;
			public String user_id;
		}

	}

}
