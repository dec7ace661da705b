package com.mellania.ejianli.ui.contract.inteface;

/**
 * 弹窗选择回调
 */
public interface ChoseCallBack {

    /**
     * @param position 选中的位置；-1 表示未选列表项
     */
    void choseSucceed(int position);
}
