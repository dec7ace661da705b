/*
 * Holds the reply to adding a disclosure: an error code and the new disclosure's id.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

public class AddDisclosureEntity {
    /**
     * msg : {"safety_disclosure_id":100}
     * errcode : 0
     */

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public int safety_disclosure_id;
    }
}
