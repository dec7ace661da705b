/*
 * Holds one tender announcement's fields at the top level with no wrapper object, plus lists of
 * registered units and attached files. All status, type and money values are strings and read null
 * when unset, so any numeric use needs parsing first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EngineeringAnnounceDetailBean implements Serializable {

	public String use_agent;
	public String content;
	public String update_time;
	public String repeal_time;
	public String register_period;
	public String announcement_period;
	public String user_type_name;
	public String status;// 【0：暂存中；1：发布中；2：已关闭 ；3：已开始】
	public String drowing_diposit;
	public String number;
	public String update_user_id;
	public String tender_announcement_id;
	/**
	 * is_regist is a string, so any check on it is a string comparison.
	 */
	public String is_regist;
	public String requirement;
	public String insert_time;
	public String type;// 【0：无特殊要求；1：有特殊要求】
	public String insert_user_name;
	public String register_money;
	public String title;
	public String need_unit_type;

	public String file_cost; // 招标文件费
	public String insert_user_id;
	public String insert_unit_id;
	public String insert_unit_name;

	/**
	 * Each unit entry carries its own contact, phone, entry fee and payment status strings.
	 */
	public List<UnitBean> units;
	/**
	 * Attachments, each holding its own copy of tender_announcement_id alongside its file id.
	 */
	public List<MimeBean> mimes;

	public static class UnitBean implements Serializable {
		public String tender_announcement_unit_id;
		public String contacts;
		public String unit_name;
		public String send_pay_status;
		public String insert_user_name;
		public String unit_id;
		public String entry_fee;
		public String phone;
		public String insert_time;
		public String insert_user_id;
	}

	public static class MimeBean implements Serializable {
		public String tender_announcement_mime_id; // 文件id
		public String tender_announcement_id; // 招标公告id
		public String mime; // 文件路径
		public String type; // 文件类型【0：图片；1：文档；2招标文件】
		public String name; // 文件名字
	}

}
