/*
 * A single callback with no arguments: the listener learns only that a removal finished.
 */
package com.mellania.ejianli.ui.contract.inteface;

/**
 * 移除人员成功回调
 */
public interface DelPersonCallBack {

    void removeSuccees();
}
