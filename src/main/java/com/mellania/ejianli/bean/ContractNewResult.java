/*
 * Holds contract clause text and a list of attached files, each with an int type code that reads 0
 * when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ContractNewResult implements Serializable {

	public String contract_clause;
	public List<File> mimes;

	public class File implements Serializable {

		public int type; // 文件类型 0图片 1文档
		public String mime;
		public String sign_contract_mime_id; // 文件id
		public String name;
	}

}
