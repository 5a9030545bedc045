/*
 * Parses JSON into a given class with a lazily created shared Gson, returning null for null or
 * empty text. Serializes objects with fastjson's JSON.toJSONString.
 */
package com.evrebex.scorpion.teams.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

public class JsonUtils {

    static Gson gson;

    public static <T> T fromJson(String json, Class<T> cls) {
        if (gson == null) {
            gson = new Gson();
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
