/*
 * Gson target for a submit reply. Callers read errcode and msg.need_rectification, either through
 * the fields or through the getters.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

//安全巡查提交结果
public class AddSccCheckBean {
    public int errcode;
    public MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        public int need_rectification; //1 有不合格检查项，需要整改
    }
}
