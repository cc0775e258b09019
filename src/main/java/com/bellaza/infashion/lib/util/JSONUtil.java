/*
 * Wraps fastjson for parsing and serialising, and rewrites JSON strings through two filters: one
 * drops empty arrays and empty strings, and one turns empty arrays into empty objects unless the
 * matching field of a given class has a List type.
 */
package com.bellaza.infashion.lib.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @TODO: json格式化
 */
public final class JSONUtil {

    /**
     * Throwing here blocks creation, even by reflection, so the class is used only through its
     * static methods.
     */
    private JSONUtil() {
        throw new IllegalAccessError();
    }

    public static final <T> T parseObject(final String text, final Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static final <T> List<T> parseArray(final String text, final Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static final String toJSONString(final Object object) {
        return JSON.toJSONString(object);
    }

    // 过滤空数组和空字符串
    static PropertyFilter sPropertyFilter = new PropertyFilter() {

        // Returning false drops the property from the output; e.g. {"a":"","b":[],"c":1} is
        // written as {"c":1}.
        @Override
        public boolean apply(Object object, String name, Object value) {
            if (value != null && value instanceof JSONArray) {
                if (((JSONArray) value).size() == 0) {
                    return false;
                }
            }
            if (value != null && value instanceof String && TextUtils.isEmpty(((String) value))) {
                return false;
            }
            return true;
        }
    };

    /**
     * Parses and re-serialises with sPropertyFilter; empty input, or any of the four caught
     * errors, returns the input string unchanged.
     */
    public static String toJSONString(final String jsonString) {
        String result = jsonString;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                Object object = JSONObject.parse(jsonString);
                result = JSON.toJSONString(object, new SerializeFilter[]{sPropertyFilter});
            }
        } catch (JSONException e) {
        } catch (OutOfMemoryError e) {
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
        }
        return result;
    }

    public static final String toJSONString(String param, Class<?> clazz) {
        return JSON.toJSONString(JSONObject.parseObject(param), new InValueFilter(clazz));
    }

    // 非List字段的空数组替换为空对象
    static final class InValueFilter implements ValueFilter {

        Class<?> mClazz = null;

        InValueFilter(Class<?> clazz) {
            mClazz = clazz;
        }

        /**
         * Looks up the field named by the JSON key on mClazz and treats any type whose simple name
         * contains "List", such as ArrayList, as a list.
         */
        boolean isListType(String key) {
            Field field = ReflectUtil.getField(mClazz, key);
            return field.getType().getSimpleName().contains("List");
        }

        @Override
        public Object process(Object object, String name, Object value) {
            // E.g. an empty "tags" array stays [] when the field is List<String>, but becomes {}
            // when it is String[], since "String[]" has no "List" in it.
            if (value != null && value instanceof JSONArray) {
                if (((JSONArray) value).size() == 0 && !isListType(name)) {
                    JSONObject obj = new JSONObject();
                    return obj;
                }
            }
            return value;
        }

    }
}
