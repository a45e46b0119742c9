/*
 * Wraps one shared Gson instance to turn objects into JSON and back, giving null or an empty list
 * instead of throwing on blank or malformed input.
 */
package cn.solsarex.android.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转换 (Gson)
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 空或无法解析时为 null
     */
    public static <T> T parse(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析 JSON 数组; 空或无法解析时为空列表
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (StringUtils.isBlank(json)) return list;
        try {
            // The input must be a top-level JSON array, or getAsJsonArray throws; each element is
            // converted on its own.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception ignored) {
            // One bad element empties the whole list rather than leaving a partial one.
            list.clear();
        }
        return list;
    }
}
