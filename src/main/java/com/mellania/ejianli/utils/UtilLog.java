/*
 * Passes error and info messages to Android's Log only while the public, mutable DEBUG flag is
 * true; String.valueOf turns a null message into the text "null".
 */
package com.mellania.ejianli.utils;

import android.util.Log;

/**
 * 日志. 只在 DEBUG 开着时输出.
 */
public class UtilLog {

    /** 是否输出日志 */
    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
