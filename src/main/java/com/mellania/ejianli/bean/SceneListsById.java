/*
 * Holds a list of non-static Name entries, each wrapping one String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SceneListsById implements Serializable {

	public List<Name> names;

	public class Name implements Serializable{
		public String name;
	}
}
