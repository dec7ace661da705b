/*
 * Holds one page of announcement summaries; the int paging counters read 0 when unset, and each
 * entry's strings read null.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 施工通告和停水停电通知单列表 的bean类
 */
public class AnnounceListBean implements Serializable {

	public int totalRecorder;
	public int totalPage;
	public int curPage;

	public List<AnnounceBean> announcements;

	/**
	 * It is static, so an AnnounceBean can be built without an enclosing AnnounceListBean.
	 */
	public static class AnnounceBean implements Serializable {
		public String insert_time;
		public String valid_period_end;
		public String valid_period_start;
		public String title;
		public String status; // (0 待发布   1 已发布)
		public String valid_period_type; // ('0 长期有效', '1 当天有效', '2 三天有效', '3 一周有效', '4 一个月有效', '5 三个月有效', '6 六个月有效);
		public String jt_announcement_id;
	}

}
