/*
 * Holds a list of team entries, each a set of String fields. Team is non-static, so it can only be
 * built through a TeamAndGroupResult instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TeamAndGroupResult  implements Serializable{

	public List<Team> teams;

	public class Team implements Serializable {
		public String team_name;
		public String unit_id;
		public String smart_team_id;
		public String speciaty_desc;

		public String name;
		public String insert_time;
		public String project_group_id;
		public String user_id;
		public String speciaty;
	}
}
