/*
 * Declares one no-argument callback, onChange, which passes no data to implementers.
 */
package com.mellania.ejianli.listener;

public interface OnAddFileChangedListener {
    void onChange();
}
