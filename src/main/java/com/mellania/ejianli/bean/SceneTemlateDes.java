/*
 * Holds a list of top-level template entries. Each has its own list of second-level entries, which
 * in turn hold ImageData items. All are non-static inner classes implementing Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneTemlateDes implements Serializable {
	public List<Tamplate> tamplateDesc;
	public String project_id;

	public class Tamplate implements Serializable{
		public String scene_template_info_id;
		public String parent_id;
		public String level;
		public String sequence;
		public String standard;
		public String examine;
		public String result;
		public String degree;
		public String person_increase;
		public String auto_increase;
		public String check_desc;
		/**
		 * child_data is a String kept alongside the typed second_level list. The two are separate
		 * fields, and nothing here keeps them in step.
		 */
		public String child_data;
		public List<SecondLevel> second_level;
	}

	public class SecondLevel implements Serializable{
		public String scene_template_info_id;
		public String parent_id;
		public String scene_task_info_id;
		public String level;
		public String sequence;
		public String standard;
		public String examine;
		public String result;
		public String degree;
		public String person_increase;
		public String auto_increase;
		public String check_desc;
		public String files;
		public String checked;
		public String measure;

		/**
		 * The only list created eagerly in this class. myFiles starts as an empty list on a fresh
		 * SecondLevel, while second_level and tamplateDesc start null.
		 */
		public List<ImageData> myFiles = new ArrayList<ImageData>();

	}

	public class ImageData implements Serializable{
		public String name;
		public String content;
		public String path;
	}
}
