/*
 * Holds a picture's content, path and id as Serializable String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class TemAddPicInfo implements Serializable {

	public String content;
	public String path;
	public String pic_id;
}
