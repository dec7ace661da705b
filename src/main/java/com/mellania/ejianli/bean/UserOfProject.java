/*
 * Keeps its fields private behind getters and setters. The top object holds an errcode and a
 * MsgEntity, which holds a list of units, and each unit holds a list of users. Every level
 * implements Serializable, so the whole tree serializes from the top object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 *用以获得项目成员的接口解析
 */
public class UserOfProject implements Serializable {

	private MsgEntity msg;
	private int errcode;

	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public MsgEntity getMsg() {
		return msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public static class MsgEntity implements Serializable {

		private List<UnitsEntity> units;

		public void setUnits(List<UnitsEntity> units) {
			this.units = units;
		}

		public List<UnitsEntity> getUnits() {
			return units;
		}

		public static class UnitsEntity implements Serializable {
			private String unit_type_name;
			private String name;
			private int unit_id;
			private List<UsersEntity> users;
			/**
			 * type has a getter but no setter, so code outside the class cannot change it. It
			 * stays 0 unless something writes the field directly, such as deserialization.
			 */
			private int type;

			public void setName(String name) {
				this.name = name;
			}

			public void setUnit_type_name(String unit_type_name) {
				this.unit_type_name = unit_type_name;
			}

			public void setUnit_id(int unit_id) {
				this.unit_id = unit_id;
			}

			public void setUsers(List<UsersEntity> users) {
				this.users = users;
			}

			public String getName() {
				return name;
			}

			public String getUnit_type_name() {
				return unit_type_name;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public List<UsersEntity> getUsers() {
				return users;
			}

			public int getType() {
				return type;
			}

			public static class UsersEntity implements Serializable {
				private boolean isChecked;//记录是否选择
				private String title;
				private String name;
				/**
				 * An int, so an unset id reads 0.
				 */
				private int user_id;
				private String user_pic;
				/**
				 * level is public with no accessor, unlike the private fields around it, so it is
				 * read and written directly.
				 */
				public String level;

				/**
				 * Starts false for each new user, so every user is unchecked until
				 * setIsChecked(true) is called.
				 */
				public boolean getIsChecked() {
					return isChecked;
				}

				public void setIsChecked(boolean isChecked) {
					this.isChecked = isChecked;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public void setName(String name) {
					this.name = name;
				}

				public void setUser_id(int user_id) {
					this.user_id = user_id;
				}

				public void setUser_pic(String user_pic) {
					this.user_pic = user_pic;
				}

				public String getTitle() {
					return title;
				}

				public String getName() {
					return name;
				}

				public int getUser_id() {
					return user_id;
				}

				public String getUser_pic() {
					return user_pic;
				}
			}
		}
	}
}
