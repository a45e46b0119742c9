/*
 * Stores app-wide settings in the private SharedPreferences file sp_common, reached through
 * UiUtils.getContext. put picks a typed setter from the value's runtime class and saves anything
 * else as Gson JSON, which get and getList parse back. Readers take the raw map entry and convert
 * it loosely, so a key written as one type can be read as another. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package cn.solsarex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取 (应用级, 文件 sp_common)。对象以 JSON 保存。
 */
public class SpUtils {

    private static final String FILE_NAME = "sp_common";

    private static final Gson GSON = new Gson();

    private SpUtils() {
    }

    public static SharedPreferences getSharedPreferences() {
        return UiUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null 删除该键; 字符串, 布尔, 整数, 长整数, 浮点按原类型保存, 其他对象保存为 JSON
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Number || value instanceof CharSequence) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    private static Object value(String key) {
        // Reading the raw entry avoids the ClassCastException that typed getters throw when the
        // stored type differs.
        return getSharedPreferences().getAll().get(key);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        Object value = value(key);
        return value == null ? defValue : value.toString();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = value(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return defValue;
        String text = value.toString();
        // A stored string counts as true only for "true" in any case or "1"; any other non-Boolean
        // value gives false, not defValue.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        Object value = value(key);
        // Any stored number is truncated, so a Long 5 or a Float 3.7 gives 5 or 3.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value == null) return defValue;
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 读取以 JSON 保存的对象; 没有或无法解析时为 null
     */
    public static <T> T get(String key, Class<T> clazz) {
        // Passing a null default makes a missing key skip parsing.
        String json = getString(key, null);
        if (StringUtils.isBlank(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取以 JSON 数组保存的列表; 没有或无法解析时为空列表
     */
    public static <T> List<T> getList(String key, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        String json = getString(key, null);
        if (StringUtils.isBlank(json)) return list;
        try {
            for (com.google.gson.JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public static void clear() {
        getSharedPreferences().edit().clear().apply();
    }
}
