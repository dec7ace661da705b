/*
 * Tells whether a value holds something, judged by its runtime type.
 */
package com.mellania.ejianli.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空.
 */
public class EmptyUtils {

    /**
     * 不为空: 不是 null; 文字不是空串; 集合、Map、数组里有元素.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        // Reflection covers arrays of primitives too, so an empty int[] gives false.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) > 0;
        }
        // Any other non-null object counts as not empty, even the number 0.
        return true;
    }
}
