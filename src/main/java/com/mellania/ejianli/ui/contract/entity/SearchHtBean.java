/*
 * Carries contract search conditions, all as strings. It is Serializable, so it can travel in an
 * Intent extra, and each _pre/_suf pair bounds one range from below and from above.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.io.Serializable;

/**
 * 合同搜索条件，空的条件不发送
 */
public class SearchHtBean implements Serializable {

	public String contract_name;
	public String contract_type_id;
	public String contract_number;
	public String contract_total_price_pre; // 合同总价下限
	public String contract_total_price_suf; // 合同总价上限
	public String confirm_time_pre; // 签订时间起
	public String confirm_time_suf; // 签订时间止
}
