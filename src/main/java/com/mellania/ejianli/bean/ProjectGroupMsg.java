/*
 * Wraps one ProjectGroup record of String fields plus a list of charge entries. All three types
 * implement Serializable, so the nested graph serializes together.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectGroupMsg implements Serializable{

	public ProjectGroup projectGroup;
	public static class ProjectGroup implements Serializable{
		public String show_calculate;
		public String loc_lon;
		public String city_name;
		public String budget;
		public String period;
		public String name;
		public String yt_project_key;
		public String end_time;
		public String status;
		public String project_invitation_id;
		public String img3;
		public String img2;
		public String img1;
		public String basicinfo;
		public String start_time;
		public String district_name;
		public String loc_lat;
		public String project_group_id;
		public String pro_name;
		public String area;
		public String short_name;
		public String street;
		public String district_id;
		public String insert_time;
		/**
		 * Stays null unless assigned, because no default list is made.
		 */
		public List<ChargesBean> charges;

		public String projectUnitId ;//项目建设单位id
		public String projectUnitName ;//项目建设单位name
		public String cityUnitId ;//项目cs单位id
		public String cityUnitName ;//项目cs单位name
		public String groupUnitId ;//项目团队单位id
		public String groupUnitName ;//项目团队单位name

 		public static class ChargesBean implements Serializable {

			public String type;
			public String unit_type;
			/**
			 * user_id is an int while the other fields are Strings. It therefore defaults to 0
			 * when never set, and a 0 cannot be told apart from an unset id.
			 */
			public int user_id;
			public String user_name;

		}
	}

}
