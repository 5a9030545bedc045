/*
 * Converts React Native bridge maps and arrays into org.json objects. toJsonObject and toJsonArray
 * call each other for nested maps and arrays, so nesting of any depth is copied recursively. Each
 * value's ReadableType selects the getter and the JSON form.
 */
package com.evrebex.scorpion.teams.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReadableConverter {

    public static JSONObject toJsonObject(ReadableMap map)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator readableMapKeySetIterator = map.keySetIterator();
        while (readableMapKeySetIterator.hasNextKey()) {
            String key = readableMapKeySetIterator.nextKey();
            ReadableType readableType = map.getType(key);
            switch (readableType) {
                case Array:
                    jsonObject.put(key, toJsonArray(map.getArray(key)));
                    break;
                case Boolean:
                    jsonObject.put(key, map.getBoolean(key));
                    break;
                case Map:
                    jsonObject.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Null:
                    // Null values are kept as JSONObject.NULL so the key still appears in the
                    // output.
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Number:
                    // Map numbers are stored as doubles, unlike array numbers, so a 3 from
                    // JavaScript is put as 3.0.
                    jsonObject.put(key, map.getDouble(key));
                    break;
                case String:
                    jsonObject.put(key, (Object) map.getString(key));
            }
        }
        return jsonObject;
    }

    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Indices run in order, so the JSON array keeps the source order.
        for (int i = 0; i < array.size(); i++) {

            ReadableType readableType = array.getType(i);
            switch (readableType) {
                case Array:
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Number:
                    // Each number is stored as an int when it is whole and fits in an int, and as a
                    // double otherwise.
                    try {
                        double value = array.getDouble(i);
                        // The int cast decides the case: 2.0 gives 2, 2.5 stays 2.5, and 3e10
                        // casts to 2147483647, which differs, so it stays a double.
                        if (value == (int) value) {
                            jsonArray.put((int) value);
                        } else {
                            jsonArray.put(value);
                        }
                    } catch (Exception e) {
                        // If reading or putting throws, the double is read again and put without
                        // the int check.
                        jsonArray.put(array.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put((Object) array.getString(i));
            }
        }
        return jsonArray;
    }
}
