/*
 * Maps the settlement list for one contract. DetailFourFragment shows each entry's applied and
 * confirmed amounts and its apply time, and opens the detail screen with that entry's
 * settlement_id.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同的结算列表 (结算管理页), 点一条按 settlement_id 看结算详情
 */
public class HtSettlementListEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<SettlementBean> settlementList;

		public static class SettlementBean {
			public int settlement_id;
			public String apply_money; // 申请金额
			public String apply_time; // 申请时间
			public String confirm_money; // 确认金额
		}
	}
}
