/*
 * Static helpers that reserialize JSON text through fastjson filters and parse JSON into beans.
 * The single-argument toJSONString drops any property whose value is an empty array, and returns
 * its input unchanged if parsing fails. The class-aware overload replaces an empty array with an
 * empty object, unless the target class's field of that name has a list-like type.
 * parseObjectForJsonString returns null instead of throwing.
 */
package com.bellaza.infashion.lib.http.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.bellaza.infashion.lib.util.ReflectUtil;

import java.lang.reflect.Field;

public final class JSONUtil {

    private JSONUtil() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalAccessError();
    }

    public final static String toJSONString(String jsonString) {
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                Object o = JSONObject.parse(jsonString);
                jsonString = JSON.toJSONString(o, new SerializeFilter[] { sPropertyFilter });
            }
        } catch (JSONException | OutOfMemoryError | NumberFormatException e) {
        }
        return jsonString;
    }

    static PropertyFilter sPropertyFilter = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            // Returning false removes the property: {"a":[],"b":1} becomes {"b":1}. Non-empty
            // arrays and all other values are kept.
            return !(value != null && (value instanceof JSONArray) && ((JSONArray) value).size() == 0);
        }
    };

    public final static String toJSONString(String text, Class<?> clazz) {
        JSONObject o = JSONObject.parseObject(text);
        String jsonString = JSON.toJSONString(o, new InValueFilter(clazz));
        return jsonString;
    }

    final static class InValueFilter implements ValueFilter {
        private Class<?> mClass;

        InValueFilter(Class<?> clazz) {
            mClass = clazz;
        }

        boolean isListType(String name) {
            Field field = ReflectUtil.getField(mClass, name);
            // The check is by simple type name, so List, ArrayList or any type name containing
            // "List" counts.
            return field.getType().getSimpleName().contains("List");
        }

        @Override
        public Object process(Object object, String name, Object o) {
            // For example, against a class whose "tags" field is a String, {"tags":[]} becomes
            // {"tags":{}}. If the field were a List, it would stay [].
            return o != null && (o instanceof JSONArray) && ((JSONArray) o).size() == 0 && !isListType(name) ? new JSONObject()
                    : o;
        }
    }

    public static Object parseObjectForJsonString(String json, Class<?> cls) {
        Object object = null;
        if (!TextUtils.isEmpty(json) && cls != null) {
            try {
                // SupportArrayToBean also allows a JSON array to fill bean fields by position. Any
                // exception yields null.
                object = JSON.parseObject(json, cls, Feature.SupportArrayToBean);
            } catch (Exception e) {
            }
        }
        return object;
    }
}
