package com.mellania.ejianli.model;

/**
 * 请求的回调: 成功 (errcode 200) 时 onSuccess; 网络失败时 onTimeOut; 服务端返回错误时 onError (msg 为服务端的说明).
 */
public interface OnRequestListener<T> extends OnRequestSuccessListener<T> {

    void onTimeOut(String msg);

    void onError(String msg);
}
