package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 招投标信息公示的bean类
 * 
 */
public class AnnouncementBidBean implements Serializable {

	public int curPage;

	public int totalPage;

	public int totalRecorder;

	public List<BidBean> publicitys;

	/**
	 * Static nested, so a BidBean serializes without its enclosing list object.
	 */
	public static class BidBean implements Serializable {
		public String tendering_publicity_id;
		public String end_time;
		public String mime;
		public String name;
		public String title;
		public String type; // 招标0 、投标1 、比较与谈判 partition 0些都为 0 分部分項施工材料 partition 1
		public String start_time;
		/**
		 * Both type and status are String codes; compare with equals.
		 */
		public String status; // 0, '等待审核'), (1, '审核不通过'), (2, '待发布'), (3, '已发布'
	};
}
