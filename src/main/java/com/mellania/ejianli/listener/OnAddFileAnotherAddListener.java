/*
 * Declares one no-argument callback, onAnotherAdd, which passes no data to implementers.
 */
package com.mellania.ejianli.listener;

public interface OnAddFileAnotherAddListener {
    void onAnotherAdd();
}
