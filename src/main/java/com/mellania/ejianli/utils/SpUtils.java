/*
 * Wraps one private SharedPreferences file behind a single shared instance built on the
 * application context, so every caller reads and writes the same store. Writes go through commit
 * and are finished when save returns. Each typed getter reads the whole map with getAll and
 * converts between text, numbers and booleans, so a value written as one type can be read back as
 * another. Login data such as user_id, unit_type and token is kept here too, and clear wipes it
 * with everything else.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地配置 (SharedPreferences) 的读写.
 * <p>
 * save 按值的类型存: String / Integer / Long / Float / Boolean 原样存, 其它对象 (如 UserInfo)
 * 转成 JSON 字符串存, 读的时候用 get / getString 取回字符串再 JsonUtils.ToGson.
 * get 按存入时的类型原样返回, 没有这个键时返回默认值.
 */
public class SpUtils {

    /** 配置文件名 */
    private static final String SP_NAME = "ejianli_config";

    /** 个性签名 */
    public static final String SIGNATURE = "signature";
    /** 程序崩溃的记录 (DHYTCrashHandler 写入, MainActivity 上传成功后删除) */
    public static final String ERR_MSG = "err_msg";
    public static final String ERR_CODE = "err_code";
    public static final String ERR_TYPE = "err_type";

    /**
     * Process-wide instance, replaced whenever getInstance sees a different application context.
     */
    private static SpUtils instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private SpUtils(Context appContext) {
        this.appContext = appContext;
        this.sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 同一个 Application 共用一个实例; Application 换了 (如测试里重新启动) 就重新建.
     */
    public static synchronized SpUtils getInstance(Context context) {
        // With a null context the existing instance is reused, so the first call must pass a real
        // context.
        if (context == null && instance != null) {
            return instance;
        }
        // The application context outlives any Activity, so holding it does not keep a page alive;
        // a context whose application context is null is used itself.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // Compared by reference, so the instance is rebuilt only when the application object
        // itself changes.
        if (instance == null || instance.appContext != app) {
            instance = new SpUtils(app);
        }
        return instance;
    }

    /**
     * 保存一个值. null 表示删除这个键.
     */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double || value instanceof Short || value instanceof Byte
                || value instanceof Character) {
            // These types have no SharedPreferences slot and are stored as text: save("k", 2.5)
            // stores "2.5", get then returns a String, and getInt("k", 0) gives 0 because "2.5" is
            // not an integer.
            editor.putString(key, String.valueOf(value));
        } else {
            // 对象存成 JSON, 读出后用 JsonUtils.ToGson 还原
            editor.putString(key, JsonUtils.toJSonStr(value));
        }
        // commit writes before returning, so a read straight after save sees the new value.
        editor.commit();
    }

    /**
     * 取出存入时的值; 没有时返回 defValue. 类型由接收的变量决定, 如 String token = get("token", null).
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        // getAll returns each entry as stored, so the stored type decides what comes back, not the
        // type of defValue.
        Map<String, ?> all = sp.getAll();
        if (!all.containsKey(key)) {
            return defValue;
        }
        Object value = all.get(key);
        if (value == null) {
            return defValue;
        }
        // Only a String default triggers conversion: an Integer 5 read with get("k", "") gives
        // "5".
        if (defValue instanceof String && !(value instanceof String)) {
            return (T) String.valueOf(value);
        }
        // The cast is unchecked; if the stored type differs from the receiving variable's, e.g. a
        // Long read into an Integer, a ClassCastException appears where the caller uses the
        // result.
        return (T) value;
    }

    /**
     * 取字符串; 存的是数字或布尔值时返回它的文字.
     */
    public String getString(String key, String defValue) {
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return String.valueOf(value);
    }

    /**
     * 取整数; 存的是数字文字时也能取出, 取不出时返回 defValue.
     */
    public int getInt(String key, int defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Long) {
            // intValue keeps the low 32 bits, so a stored 4294967297L reads as 1.
            return ((Long) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding blanks are ignored, so " 42 " gives 42, while "4.2" or a number
                // beyond int range gives defValue.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * 取布尔值; 存的是 "true" / "false" 文字时也能取出.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Case does not matter; any other text, such as "yes", gives defValue.
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defValue;
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    /** 清空全部配置 (退出登录时) */
    public void clear() {
        // Removes every key in the file, including the login data that other classes read here.
        sp.edit().clear().commit();
    }
}
