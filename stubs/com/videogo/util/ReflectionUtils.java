// Stand-in for the camera cloud SDK's JSON mapping: fills a bean's fields from the JSON keys of the
// same name (or the @Serializable name), nested beans and lists included, and writes beans back.
package com.videogo.util;

import com.videogo.openapi.annotation.Serializable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionUtils {

    public static void convJSONToObject(JSONObject json, Object bean) {
        if (json == null || bean == null) {
            return;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !json.has(jsonName(f))) {
                    continue;
                }
                try {
                    Object v = fromJson(json.get(jsonName(f)), f.getType(), f.getGenericType());
                    if (v != null || !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(bean, v);
                    }
                } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
                    LogUtil.d("ReflectionUtils", "skip " + f.getName() + ": " + e);
                }
            }
        }
    }

    public static JSONObject convObjectToJSON(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(bean);
                    if (v != null) {
                        json.put(jsonName(f), toJson(v));
                    }
                } catch (JSONException | IllegalAccessException e) {
                    LogUtil.d("ReflectionUtils", "skip " + f.getName() + ": " + e);
                }
            }
        }
        return json;
    }

    private static String jsonName(Field f) {
        Serializable s = f.getAnnotation(Serializable.class);
        return s != null && s.name().length() > 0 ? s.name() : f.getName();
    }

    private static Object toJson(Object v) {
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character) {
            return v;
        }
        if (v instanceof List) {
            JSONArray arr = new JSONArray();
            for (Object o : (List<?>) v) {
                arr.put(toJson(o));
            }
            return arr;
        }
        return convObjectToJSON(v);
    }

    private static Object fromJson(Object v, Class<?> type, Type generic) throws JSONException, ReflectiveOperationException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(String.valueOf(v).trim());
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(String.valueOf(v).trim());
        }
        if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(String.valueOf(v).trim());
        }
        if (type == float.class || type == Float.class) {
            return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(String.valueOf(v).trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return v instanceof Boolean ? v : "true".equalsIgnoreCase(String.valueOf(v)) || "1".equals(String.valueOf(v));
        }
        if (List.class.isAssignableFrom(type) && v instanceof JSONArray) {
            Type item = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : String.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : String.class;
            List<Object> list = new ArrayList<>();
            JSONArray arr = (JSONArray) v;
            for (int i = 0; i < arr.length(); i++) {
                list.add(fromJson(arr.get(i), itemClass, itemClass));
            }
            return list;
        }
        if (v instanceof JSONObject && !type.isPrimitive() && !type.isInterface()) {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            convJSONToObject((JSONObject) v, bean);
            return bean;
        }
        return null;
    }
}
