/*
 * Holds one user's names, ids and picture as Serializable String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ReturnUser implements Serializable{

	public String type_name;
	public String user_name;
	public String unit_name;
	public String user_id;
	public String user_pic;
	public String unit_id;

}
