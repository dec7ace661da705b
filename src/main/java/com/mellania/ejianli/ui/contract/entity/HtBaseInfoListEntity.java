/*
 * Maps one page of the contract list reply: an errcode, then a msg that holds the page counters
 * and the contract rows of that page. Each ContractListsBean row carries two ids, a name, a
 * number, a status text and a signing time. All fields are private and read through getters only.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

/**
 * 合同列表，分页
 */
public class HtBaseInfoListEntity {

	private int errcode;
	private MsgBean msg;

	public int getErrcode() {
		return errcode;
	}

	public MsgBean getMsg() {
		return msg;
	}

	public static class MsgBean {
		private int totalPage;
		private int curPage;
		private int totalRecorder;
		private List<ContractListsBean> contractLists;

		public int getTotalPage() {
			return totalPage;
		}

		public int getCurPage() {
			return curPage;
		}

		public int getTotalRecorder() {
			return totalRecorder;
		}

		/**
		 * Has no default value, so this returns null unless the parser filled the contractLists
		 * field.
		 */
		public List<ContractListsBean> getContractLists() {
			return contractLists;
		}

		public static class ContractListsBean {
			/**
			 * Both ids are kept: the record-list requests in this module send contract_id, and the
			 * base-info request sends base_info_id.
			 */
			private int contract_id;
			private int base_info_id;
			private String contract_name;
			private String contract_number;
			private String item_name; // 合同状态
			private String confirm_time; // 签订合同时间

			public int getContract_id() {
				return contract_id;
			}

			public int getBase_info_id() {
				return base_info_id;
			}

			public String getContract_name() {
				return contract_name;
			}

			public String getContract_number() {
				return contract_number;
			}

			public String getItem_name() {
				return item_name;
			}

			public String getConfirm_time() {
				return confirm_time;
			}
		}
	}
}
