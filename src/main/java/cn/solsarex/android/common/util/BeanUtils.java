/*
 * Copies data between objects in two ways. copy round-trips through JsonUtils, serializing the
 * source and parsing the text into clazz, and gives null when that parse fails. copyProperties
 * uses reflection to assign same-named instance fields from source to target, swallowing any
 * failure to read or write a field, so it copies what it can and never throws.
 */
package cn.solsarex.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象复制
 */
public class BeanUtils {

    private BeanUtils() {
    }

    /**
     * 深复制 (经 JSON)
     */
    public static <T> T copy(Object source, Class<T> clazz) {
        if (source == null) return null;
        return JsonUtils.parse(JsonUtils.toJson(source), clazz);
    }

    /**
     * 把 source 中与 target 同名且类型相容的字段值复制到 target
     */
    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) return;
        Map<String, Field> sourceFields = new HashMap<>();
        // Walks up from the runtime class to just below Object; subclasses come first, so a
        // subclass field hides a same-named superclass field.
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !sourceFields.containsKey(field.getName())) {
                    sourceFields.put(field.getName(), field);
                }
            }
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Field from = sourceFields.get(field.getName());
                if (from == null || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                try {
                    from.setAccessible(true);
                    Object value = from.get(source);
                    // A primitive target needs the exact same primitive type, so an int field is
                    // never filled from a long or Integer field. A reference target accepts null
                    // or any instance, so a source int boxed as Integer fills an Integer field.
                    if (field.getType().isPrimitive() ? from.getType() == field.getType()
                            : value == null || field.getType().isInstance(value)) {
                        field.setAccessible(true);
                        field.set(target, value);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
