package com.mellania.ejianli.ui.contract.entity;

/**
 * 提交类接口的返回：只看 errcode（200 成功）
 */
public class PostEntity {

	public int errcode;
}
