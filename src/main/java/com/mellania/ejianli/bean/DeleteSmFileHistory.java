/*
 * Holds a list of file history entries. Each records a file's name and id, its uploader and
 * deleter, its unit and several date strings, all left null when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DeleteSmFileHistory implements Serializable  {
	public List<FileHistory> fileHistory;

	public class FileHistory implements Serializable  {
		public String file_name;
		public String insert_time;
		public String delete_time;
		public String start_date;
		public String delete_user_name;
		public String end_date;
		public String file_id;
		public String up_user_name;
		public String up_user_id;
		public String unit_name;
	}
}
