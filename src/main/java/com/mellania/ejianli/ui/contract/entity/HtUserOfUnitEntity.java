/*
 * Parsed reply listing users by id, name, picture, type name and level; check is a client-side
 * selection flag that starts false.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtUserOfUnitEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<UsersBean> users;

		public static class UsersBean {
			public int user_id;
			public String user_name;
			public String user_pic;
			public String user_type_name;
			public String level;
			public boolean check = false;
		}
	}
}
