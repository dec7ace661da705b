/*
 * Gives empty onTimeOut and onError bodies, so subclasses implement only the remaining callbacks
 * and timeouts and errors are ignored.
 */
package com.mellania.ejianli.model;

/**
 * 请求只需要处理结果时使用
 */
public abstract class AbstractOnRequestSuccessListener<T> implements OnRequestListener<T> {
    @Override
    public void onTimeOut(String msg) {

    }

    @Override
    public void onError(String msg) {

    }
}
