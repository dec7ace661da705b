/*
 * Holds the parsed reply for one contract's base information: an error code, plus a msg body with
 * the contract's plain fields, five lists of attached files and a list of custom attributes. The
 * five attachment bean types have identical fields, and the detail fragment copies each one into a
 * DefineFile the same way. Amounts and dates arrive as strings, and the reader formats them.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtBaseInfoDetailsEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public int contract_id;
		public int project_group_id;
		public int base_info_id;
		public String contract_name;
		public String contract_number;
		public String contract_total_price;
		/**
		 * Kept as a string; the detail view shows it as-is or formats it as a year-month-day date,
		 * depending on StringUtil.isHideData.
		 */
		public String confirm_time;
		public String pay_condition;
		public String warranty_period;
		public String party_a;
		public String party_b;
		public int contract_style_id;
		public String contract_style_name;
		public int contract_type_id;
		public String contract_type_name;
		public String serial;
		public String union_unit;
		public String contract_range;
		public String bqq_change_price_desc;
		public String change_price_desc;
		public String temporary_money;
		public String work_phase_desc;

		public List<TextMimesBean> textMimes;
		public List<ApproveMimesBean> approveMimes;
		public List<TenderMimesBean> tenderMimes;
		public List<AqMimesBean> aqMimes;
		public List<BudgetMimesBean> budgetMimes;
		public List<CustomItemListBean> customItemList; // 自定义合同属性集合

		public static class CustomItemListBean {
			public int base_info_custom_id;
			public int contract_id;
			public String custom_key;
			public String custom_name;
			/**
			 * Shown after custom_name as "name:content"; the fragment skips items whose
			 * custom_name is empty.
			 */
			public String custome_content;
		}

		public static class TextMimesBean {
			public int mime_id;
			public String mime;
			public int type;
			public int contract_id;
			public String name;
		}

		public static class ApproveMimesBean {
			public int mime_id;
			public String mime;
			public int type;
			public int contract_id;
			public String name;
		}

		public static class TenderMimesBean {
			public int mime_id;
			public String mime;
			public int type;
			public int contract_id;
			public String name;
		}

		public static class AqMimesBean {
			public int mime_id;
			public String mime;
			public int type;
			public int contract_id;
			public String name;
		}

		public static class BudgetMimesBean {
			public int mime_id;
			public String mime;
			public int type;
			public int contract_id;
			public String name;
		}
	}
}
