package com.mellania.ejianli.view.wheelView;

/**
 * 滚轮停稳后回调选中项的下标 (只有用户滚动才会回调, setInitPosition 不回调).
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
