package com.in66.inchat.delegate;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON helpers over fastjson. Parse failures return null instead of throwing.
 */
public class InJson {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
