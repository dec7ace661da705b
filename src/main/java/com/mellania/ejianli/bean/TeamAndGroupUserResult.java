/*
 * Holds one team's String fields together with the list of its user entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TeamAndGroupUserResult  implements Serializable {

	public String team_name;
	public List<User> users;
	public String unit_id;
	public String smart_team_id;
	public String speciaty;

	public String insert_time;
	public String project_group_id;
	public String user_id;

	/**
	 * Each User repeats team_name and smart_team_id, the same names as the outer fields. It is
	 * non-static, so it keeps a hidden reference to its outer object.
	 */
	public class User implements Serializable{

		public String unit_name;
		public String name;
		public String insert_time;
		public String smart_team_user_id;
		public String team_name;
		public String smart_team_id;
		public int team_leader;
		public String unit_id;
		public String speciaty_desc;
		public String user_pic;
		public String user_id;
	}
}
