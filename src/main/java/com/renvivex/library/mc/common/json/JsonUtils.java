/*
 * Static JSON helpers that share one Gson instance. A parse failure is logged together with the
 * offending input, and null is returned instead of throwing.
 */
package com.renvivex.library.mc.common.json;

import com.google.gson.Gson;
import com.renvivex.library.mc.util.RtmqLogger;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Throwable tr) {
            RtmqLogger.error("[error] " + json, tr);
            return null;
        }
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
