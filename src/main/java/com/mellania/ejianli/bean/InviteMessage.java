/*
 * Holds one invitation with an id, sender, reason, time and status. Only status can be read back;
 * the other fields have setters only.
 */
package com.mellania.ejianli.bean;

/**
 * 好友邀请消息.
 */
public class InviteMessage {

    private int id;
    /** 发出邀请的账号 */
    private String from;
    /** 邀请理由 */
    private String reason;
    private long time;
    /**
     * Enum ordinals follow declaration order, from BEINVITEED as 0 through REFUSED as 4, so adding
     * or reordering constants shifts them.
     */
    private InviteMesageStatus status;

    public void setId(int id) {
        this.id = id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    /**
     * 邀请的状态 (数据库里存 ordinal, 顺序不能改).
     */
    public enum InviteMesageStatus {
        /** 收到邀请, 还没处理 */
        BEINVITEED,
        /** 对方同意了我的邀请 */
        BEAGREED,
        /** 对方拒绝了我的邀请 */
        BEREFUSED,
        /** 我同意了 */
        AGREED,
        /** 我拒绝了 */
        REFUSED
    }
}
