/*
 * Holds a list of template entries, each just an id and a name as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SceneTemplateLists implements Serializable {

	public List<Template> templateLists;
	public class Template implements Serializable{
		public String scene_template_id;
		public String template_name;
	}
}
