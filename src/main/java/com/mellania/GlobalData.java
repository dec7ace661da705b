/*
 * Holds two mutable static fields: a byte array that starts as null and an untyped list that
 * starts empty.
 */
package com.mellania;

import java.util.ArrayList;
import java.util.List;

//全局静态变量类
public class GlobalData {
    public static byte[] viewData = null;
    public static List guidList = new ArrayList<String>();
}
