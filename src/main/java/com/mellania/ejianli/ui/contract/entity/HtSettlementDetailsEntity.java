/*
 * Maps one settlement's detail reply. After the errcode, msg holds the applied, confirmed and paid
 * amounts with their times, the supplement time and reason, the condition text and a list of
 * attachments, each with an id, mime, name and int type.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同结算详情。金额和时间是字符串，StringUtil.isHideData 认出的值原样显示
 */
public class HtSettlementDetailsEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public String apply_money; // 申请金额
		public String apply_time; // 申请时间
		public String supplement_apply_time; // 补充申请时间
		public String supplement_summary; // 原因
		public String event_summary; // 条件
		public String confirm_time; // 确认时间
		public String confirm_money; // 确认金额
		public String pay_time; // 支付时间
		public String pay_money; // 支付金额
		public List<MimesBean> mimes; // 附件

		public static class MimesBean {
			public int mime_id;
			public String mime;
			public String name;
			public int type;
		}
	}
}
