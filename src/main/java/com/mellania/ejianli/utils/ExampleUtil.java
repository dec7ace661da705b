/*
 * Checks push tag and alias strings against a fixed character set.
 */
package com.mellania.ejianli.utils;

import java.util.regex.Pattern;

/**
 * 推送别名 / 标签的检查.
 */
public class ExampleUtil {

    /** 字母、数字、汉字、下划线和 @!#$&*+=.| */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_@!#$&*+=.|]+$");

    /** 非空且只含允许的字符 */
    public static boolean isValidTagAndAlias(String s) {
        // The + in the pattern means the empty string is rejected as well.
        return s != null && TAG_ALIAS.matcher(s).matches();
    }
}
