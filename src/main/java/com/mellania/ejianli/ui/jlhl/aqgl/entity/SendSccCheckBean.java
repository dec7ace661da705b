/*
 * Here msg is a plain String, not a nested object, and only the getters expose it.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

//安全巡查整改保存/提交结果
public class SendSccCheckBean {
    private int errcode;
    private String msg; //提示信息

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }
}
