/*
 * Hands array parsing and object serialization to fastjson's static JSON methods.
 */
package com.dravitro.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
