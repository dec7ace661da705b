/*
 * Wraps the contract-module permission reply: an errcode plus the int authority code in msg.
 */
package com.mellania.ejianli.ui.contract.entity;

/**
 * 当前用户的合同模块权限
 */
public class HtUserAuthorityEntity {

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		/**
		 * 1 无该模块权限，2 可分享合同
		 */
		public int authority;
	}
}
