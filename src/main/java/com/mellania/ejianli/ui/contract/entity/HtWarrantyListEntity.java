package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同的保修 (质保金) 列表 (保修管理页), 点一条按 warranty_id 看保修详情
 */
public class HtWarrantyListEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<WarrantyBean> warrantyList;

		public static class WarrantyBean {
			public int warranty_id;
			public String warranty_name; // 名称
			public String warranty_period; // 保修时间
			public String pay_money; // 支付金额
		}
	}
}
