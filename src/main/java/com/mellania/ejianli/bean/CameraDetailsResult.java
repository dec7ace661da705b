/*
 * Holds one camera's connection and creator details alongside a list of users. Both are non-static
 * inner classes, so creating either needs an enclosing CameraDetailsResult instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CameraDetailsResult implements Serializable {
	public CameraDetails camera;
	public List<User> users;

	public class CameraDetails implements Serializable {
		public String password;
		public String link_address;
		public String username;
		public String port_number;
		public String network_protocol;
		/**
		 * channel_id and number are ints and read 0 when unset, while the other fields read null.
		 */
		public int channel_id;
		public String comment;
		public int number;
		public String projectId;
		public String camera_serial;
		public String create_user_name;
		public String create_unit_name;
		public String create_user_type_name;
	}

	public class User implements Serializable {
		public String name;
		public String user_id;
		public String user_pic;
	}

}
