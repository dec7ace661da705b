/*
 * Maps the payment list reply for one contract. DetailSixFragment turns each PaymentBean into a
 * list row showing its name, amount and time.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同的付款列表 (付款信息页)
 */
public class HtPaymentListEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<PaymentBean> paymentList;

		public static class PaymentBean {
			public int pay_id;
			public String name; // 付款名称
			public String pay_time; // 付款时间
			public String pay_money; // 付款金额
		}
	}
}
