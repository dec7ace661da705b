package com.mellania.ejianli.ui.topupaward.entity;

/**
 * 操作类接口的返回：errcode 为 200 表示成功
 */
public class OkEntity {

    public int errcode;
}
