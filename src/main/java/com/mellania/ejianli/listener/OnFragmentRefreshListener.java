package com.mellania.ejianli.listener;

import java.util.List;

/**
 * 页面通知其中的 Fragment 刷新; list 为刷新所需的参数, 可以为 null.
 */
public interface OnFragmentRefreshListener {

    void onRefreshFragment(List<Object> list);
}
