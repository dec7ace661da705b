/*
 * Carries one page of users plus int paging counters that read 0 when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AddRecruitmentUserBean implements Serializable {

	public int totalRecorder;
	public int totalPage;
	public int curPage;

	public List<UserBean> users;

	public class UserBean implements Serializable {
		public String user_id;
		public String unit_id;
		public String user_name;
		public String level;
		public String user_type_name;
		public String user_pic;
		public String unit_name;
		/**
		 * This flag is not part of the other user fields and starts false on each new UserBean
		 * until set.
		 */
		public boolean isSelect = false;
	}
}
