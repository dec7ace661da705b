/*
 * Holds one hazard management record with a list of identified hazards. Each hazard carries
 * letter-named score strings, a summed score, a grade, its parent hazard and its own file list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EnvironmentDetailBean implements Serializable {
	public HazardDetail hazardsDetails;
	public static class HazardDetail implements Serializable {
		public String insert_unit;
		public String hazards_type;
		public String insert_time;
		public String hazards_manage_id;
		public String insert_user; // 插入人id
		public List<IdentifyBean> identifyLists;
		public static class IdentifyBean implements Serializable {
			public String b_score;
			public String c_score;
			public String e_score;
			public String operation;
			/**
			 * sum_score is stored as received; nothing here computes it from the a to e scores.
			 */
			public String sum_score;
			public String hazards_identify_id;
			public String hazards_manage_id;
			public String influence;
			public String hazards_id;
			public String grade; // 等级
			public String tense;
			public String status;
			/**
			 * The parent link is held as the flat fields parent_hazards_id and
			 * parent_hazards_name, not as a nested object.
			 */
			public String parent_hazards_id;
			public String a_score;
			public String hazards_name; // 名字
			public String parent_hazards_name; // 父类名字
			public String d_score;
			public List<MimeBean> mimes;
			public static class MimeBean implements Serializable {
				public String hazards_identify_id;
				public String hazards_identify_mime_id;
				public String mime; // 文件路径
				public String name; // 文件名字
				public String type; // 0:视频 1音频 2.文档  4.图片
			}
		}
	}
}
