/*
 * Holds one manager record and a list of units, each unit carrying its own list of users.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * DesignBean itself does not implement Serializable, though all of its nested classes do.
 */
public class DesignBean {
	public DesignManagerBean manager;
	public List<UnitsBean> units;

	public static class DesignManagerBean implements Serializable{
		public String name;
		public String unit_name;
		public String user_id;
		public String user_position;
	}

	public static class UnitsBean implements Serializable{
		public String name;
		public String unit_id;
		public int type;
		public List<DesignUserBean> users;

		public static class DesignUserBean implements Serializable{
			public String name;
			public String user_id;
			public String unit_id;
			public String level;
			public String user_type;
			public String user_pic;
			/**
			 * This is a boxed Boolean with no initializer, so it is null until set, and unboxing
			 * it while null throws NullPointerException.
			 */
			public Boolean isSelect;
		}
	}
}
