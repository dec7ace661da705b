/*
 * Text helpers for display: an emptiness check that also treats the text "null" as empty,
 * detection of masked values, money formatting, and taking the last path segment of a URL. Util
 * also relies on the last of these for file names and extensions.
 */
package com.mellania.ejianli.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串工具.
 */
public class StringUtil {

    /**
     * 是否为空: null、空串、只有空白, 以及拼接 null 得来的 "null" 都算空.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        // Trimmed before comparing, so " null " counts as empty but "NULL" does not, since equals
        // is case-sensitive.
        return s.length() == 0 || "null".equals(s);
    }

    /**
     * 是否为服务端隐藏的数据 (没有权限时金额、时间等以 "*" 代替, 如 "****").
     * 隐藏的数据原样显示, 其它的再按金额 / 时间格式化.
     */
    public static boolean isHideData(Object value) {
        // A single asterisk anywhere, even in "a*b", marks the value as hidden; null and plain
        // numbers never are.
        return value != null && String.valueOf(value).contains("*");
    }

    /**
     * 金额格式: 千分位, 两位小数, 如 1234567.5 -> "1,234,567.50". 空值为 "0.00", 不是数字时原样返回.
     */
    public static String toMoney(Object value) {
        if (value == null || isNullOrEmpty(String.valueOf(value))) {
            return "0.00";
        }
        // Thousands separators in the input are stripped first, so "1,234.5" parses as 1234.5 and
        // comes out as "1,234.50".
        String s = String.valueOf(value).trim().replace(",", "");
        try {
            BigDecimal money = new BigDecimal(s);
            // DecimalFormat rounds half-even: 0.125 gives "0.12" and 0.135 gives "0.14". Its
            // separators follow the device's default locale.
            return new DecimalFormat("#,##0.00").format(money);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as masked "****", comes back untouched.
            return String.valueOf(value);
        }
    }

    /**
     * 地址里的文件名: 最后一个 "/" 之后、"?" 之前的部分, 如
     * "http://host/a/b/moban.html?x=1" -> "moban.html".
     */
    public static String getHtmlName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        // The query is cut before the fragment, so both go from "a/b.pdf?x=1#p". Then only what
        // follows the last slash is kept, and a URL ending in "/" gives "".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int hash = name.indexOf('#');
        if (hash >= 0) {
            name = name.substring(0, hash);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        return name;
    }
}
