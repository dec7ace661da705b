/*
 * Lets an adapter's add slot ask its owner to move to another screen.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

/**
 * 跳转接口
 */
public interface JumpCallBack {
    public void jumpTo();
}
