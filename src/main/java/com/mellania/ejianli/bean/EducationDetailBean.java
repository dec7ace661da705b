/*
 * Holds one education record with its meeting details, an attendee list and an attached-file list.
 * It also has a list of receiving users, each carrying their own files. The field set matches
 * BeEducationBean in BeEducationDetailBean except that it lacks receive_status. The two are still
 * separate types and cannot be assigned to each other. Strings and lists stay null when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EducationDetailBean implements Serializable {
	public EducationBean education;

	public static class EducationBean implements Serializable {
		public String education_time;
		public String room_address;
		public String sign; // 0 签到 1签退
		public String meeting_room_name;
		public String status;
		public String insert_time;
		public String meeting_room_id;
		public String education_record;
		public String project_group_id;
		public String three_level_education_id;
		public String user_id;
		public String end_time;
		public String content;
		public String level;


		/**
		 * Attendees with sign codes. The receive users below also have a sign field, with a
		 * separately noted code set.
		 */
		public List<EducationUserBean> educationUsers;
		public List<EducationMimeBean> educationMimes;
		/**
		 * Each receiving user carries its own sign status, sign time and file list.
		 */
		public List<EducationReceiveUserBean> educationReceiveUsers;

		public static class EducationReceiveUserBean implements Serializable {
			public String status;
			public String unit_name;
			public String sign; // 是否签收 0 未签收 1 已签收
			public String sign_time;
			public String three_level_education_id;
			public String three_level_education_receive_user_id;
			public String user_pic;
			public String speciaty_desc;
			public String name;
			public String user_id;
			public String unit_id;

			/**
			 * This per-receiver file list is distinct from educationMimes, which belongs to the
			 * record as a whole.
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
			public String user_type_name;
			public String three_level_education_user_id;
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
