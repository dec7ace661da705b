/*
 * Wraps the contract to-do count reply: an errcode plus approval and received counts in msg.
 */
package com.mellania.ejianli.ui.contract.entity;

/**
 * 合同待办数量
 */
public class HtBacklogCountEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public int approveCount; // 待审批
		public int receivedCount; // 已接收
	}
}
