// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: groups; this in-memory
// service has no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** Groups live in memory here and none are kept on disk, so there is nothing to read in. */
    public void loadAllGroups() {
    }
}
