/*
 * Holds up to three education records in the fields one, two and three, all of the same
 * BeEducationBean shape. Each record carries meeting details and a list of attendees with sign
 * codes. It also holds a list of attached files and a list of receiving users, each of whom keeps
 * a separate file list. Any of the three fields stays null when not assigned.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class BeEducationDetailBean implements Serializable {
	/**
	 * The three fields share one type, so code picks a record by field name. Each record also
	 * carries its own level string.
	 */
	public BeEducationBean one;
	public BeEducationBean two;
	public BeEducationBean three;
	public static class BeEducationBean implements Serializable {
		public String end_time;
		public String user_id;
		public String content;
		public String insert_time;
		public String level;
		public String three_level_education_id;
		public String status;
		public String meeting_room_id;
		public String meeting_room_name;
		public String sign; // 0 签到 1签退
		public String education_time;
		public String room_address;
		public String project_group_id;
		public String education_record;
		public String receive_status;

		/**
		 * Attendees with sign codes. A field of the same name, sign, appears on receive users with
		 * a separately noted code set, so the two must not be read interchangeably.
		 */
		public List<EducationUserBean> educationUsers;
		public List<EducationMimeBean> educationMimes;
		/**
		 * Each receiving user carries its own sign, sign_time and file list.
		 */
		public List<EducationReceiveUserBean> educationReceiveUsers;

		public static class EducationReceiveUserBean implements Serializable {
			public String three_level_education_id;
			public String speciaty_desc;
			public String name;
			public String three_level_education_receive_user_id;
			public String user_pic;
			public String status;
			public String unit_name;
			public String user_id;
			public String unit_id;
			public String sign; // 是否签收 0 未签收 1 已签收
			public String sign_time;

			/**
			 * This per-receiver file list is distinct from educationMimes, which hangs on the
			 * record itself.
			 */
			public List<MimeBean> mimes;

			public static class MimeBean implements Serializable {
				public String three_level_education_receive_user_id;
				public String name;
				public String insert_time;
				public String three_level_education_receive_user_mime_id;
				public String user_id;
				public String mime;
				public String type; // 0表示doc ,1表示 mp3 ,2表示mpv 4,表示 jpg
			}

		}

		public static class EducationUserBean implements Serializable {
			public String three_level_education_id;
			public String unit_name;
			public String sign; // （0为签到，1为签退）
			public String name;
			public String three_level_education_user_id;
			public String user_type_name;
			public String user_id;

		}

		public static class EducationMimeBean implements Serializable {
			public String three_level_education_id;
			public String mime;// （文件地址）
			public String insert_time;
			public String three_level_education_mime_id;
			public String name;
			public String user_name;
			public String type; // 0表示doc,1表示mp3,2表示mhv 4,表示jpg
			public String user_id;
		}
	}
}
