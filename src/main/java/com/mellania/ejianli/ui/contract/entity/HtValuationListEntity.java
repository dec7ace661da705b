/*
 * Maps the valuation list for one contract. DetailThreeFragment shows each entry's name, money and
 * valuation_time as one list row.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同的工程计价列表 (工程计价页)
 */
public class HtValuationListEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<ValuationBean> valuationList;

		public static class ValuationBean {
			public int valuation_id;
			public String name; // 计价名称
			public String valuation_time; // 计价时间
			public String money; // 计价金额
		}
	}
}
