// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: thrown by SDK calls that fail.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
