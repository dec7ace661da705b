/*
 * Parsed reply holding an error code and a single file reference given by mime and name.
 */
package com.mellania.ejianli.ui.contract.entity;

public class HtStatisticReportBean {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public String mime;
        public String name;
    }
}
