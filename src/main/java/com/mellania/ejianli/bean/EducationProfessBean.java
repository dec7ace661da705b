/*
 * Models specialties as a tree: each Specialty holds a list of child Specialty entries, with
 * isOpen and isSelect flags that start false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EducationProfessBean implements Serializable {
	public List<Specialty> speciaty;

	public static class Specialty implements Serializable {
		public List<Specialty> speciaty;
		public String speciaty_code_id;
		public String speciaty_desc;
		public boolean isOpen = false;
		public boolean isSelect = false;
	}
}
