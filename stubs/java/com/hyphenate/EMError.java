// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: the error codes the app tells apart.
package com.hyphenate;

public class EMError {

    /** The account was removed on the server. */
    public static final int USER_REMOVED = 2;
    /** The same account signed in on another device. */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 1;
}
