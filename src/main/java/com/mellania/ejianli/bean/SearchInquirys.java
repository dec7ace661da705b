package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInquirys implements Serializable {

	public int curPage;
	public int totalPage;
	public int totalRecorder;
	public List<Tendering> inquirys;

	/**
	 * status is a string, so the codes listed below must be compared as text, for example "2", not
	 * 2.
	 */
	public class Tendering implements Serializable{
		// 状态 0 未开启 1 开启 2 定标 3 取消 4 评标
		public String status;
		// 标题
		public String title;
		// 开标时间
		public String open_time;
		public String type;
		// 标段ID
		public String tendering_inquiry_id;
		//  tender 招标 inquiry 询价
		public String tendering_type;
		public String insert_time;
		// 招标 标段是否评标时间
		public String auditor_time;
		// 询价定标时间
		public String zgtj_time;
	}

}
