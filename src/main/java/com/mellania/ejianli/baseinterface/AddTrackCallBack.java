package com.mellania.ejianli.baseinterface;

/**
 * Receives the caller's own isFinishActivity flag when a track attempt ends.
 */
public interface AddTrackCallBack {
    /**
     * 结束activity
     * @param isFinishActivity 是否要结束activity
     */
    void finishNow(boolean isFinishActivity);
}
