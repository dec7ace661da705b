/*
 * Serializable contract summary that ContractSharePop puts into the "shareBean" extra when it
 * opens ChoseSharePeopleActivity.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.io.Serializable;

/**
 * 分享合同时显示的合同摘要
 */
public class ShareBean implements Serializable {

	public String contract_id;
	public String id; // base_info_id
	public String name; // 合同名称
	public String number; // 合同编号
	public String type; // 合同类型名称
	public String time; // 签订时间
}
