/*
 * Converts between JSON text and Java objects through one shared Gson instance.
 */
package com.mellania.ejianli.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * JSON 与对象互转 (Gson).
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so a single one serves all calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * JSON 文字转成对象. 文字为空或格式不对时返回 null.
     */
    public static <T> T ToGson(String json, Class<T> clazz) {
        // Whitespace-only text also yields null, so callers must null-check the result.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            // JsonSyntaxException 等
            Log.e("JsonUtils", "json 解析失败: " + clazz.getName(), e);
            return null;
        }
    }

    /**
     * 对象转成 JSON 文字.
     */
    public static String toJSonStr(Object object) {
        return GSON.toJson(object);
    }
}
