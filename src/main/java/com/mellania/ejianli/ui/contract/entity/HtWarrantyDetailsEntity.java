/*
 * Maps one warranty's detail reply. After the errcode, msg holds the name, period, paid amount and
 * time, pay proportion, deducted warranty money, cost, a description and the attachment list, with
 * every value kept as a String.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同质保金详情。金额和时间是字符串，StringUtil.isHideData 认出的值原样显示
 */
public class HtWarrantyDetailsEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public String warranty_name; // 质保名称
		public String warranty_period; // 质保期
		public String pay_money; // 支付金额
		public String pay_time; // 支付时间
		public String pay_proportion; // 支付比例（%）
		public String sub_warranty_money; // 扣除质保金
		public String cost; // 费用
		public String summary; // 说明
		public List<MimesBean> mimes; // 附件

		public static class MimesBean {
			public int mime_id;
			public String mime;
			public String name;
			public int type;
		}
	}
}
