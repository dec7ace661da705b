package com.mellania.ejianli.model;

/**
 * 请求成功 (errcode 200) 时的回调, result 为解析后的结果.
 */
public interface OnRequestSuccessListener<T> {

    void onSuccess(T result);
}
