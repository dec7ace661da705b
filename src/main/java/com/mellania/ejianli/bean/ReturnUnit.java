/*
 * Holds a unit's identifying and pricing details as four Serializable String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ReturnUnit implements Serializable{
	public String unit_type;
	public String unit_name;
	public String unit_id;
	public String unit_price;
}
