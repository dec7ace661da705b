package com.mellania.ejianli.ui.jlhl.aqgl.interfacemode;

import com.lidroid.xutils.exception.HttpException;

/**
 * 网络请求回调。T 为返回 JSON 解析成的实体类型，由匿名实现的泛型参数决定。
 */
public interface MyCallBack<T> {

    /**
     * errcode 为 200 时，返回的实体
     */
    void onMySucess(T t);

    /**
     * 请求失败或 errcode 不为 200 时调用；error 在网络失败时不为空，msg 为提示文字
     */
    void onMyFail(HttpException error, String msg);
}
