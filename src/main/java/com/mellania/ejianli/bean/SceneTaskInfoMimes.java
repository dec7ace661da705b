/*
 * Holds a list of file entries, each a set of String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SceneTaskInfoMimes implements Serializable {

	public List<SceneFile> files;

	/**
	 * Non-static, so a SceneFile can only be created through an outer SceneTaskInfoMimes instance.
	 */
	public class SceneFile implements Serializable {
		public String scene_task_info_mime_id;
		public String type;
		public String mime;
		public String content;
		public String name;
		public String insert_user;
		public String insert_time;
		public String scene_task_info_id;
	}

}
