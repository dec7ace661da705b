// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: told when the chat connection comes up or goes down.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /** @param error an EMError code */
    void onDisconnected(int error);
}
