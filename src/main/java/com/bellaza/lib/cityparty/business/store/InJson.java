package com.bellaza.lib.cityparty.business.store;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON conversion for values kept in preferences, done with fastjson.
 */
public class InJson {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
