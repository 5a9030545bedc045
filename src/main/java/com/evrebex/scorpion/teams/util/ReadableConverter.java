package com.evrebex.scorpion.teams.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import json.core.AdminPasswordPositiveListener;
import json.core.BridgeException;
import json.core.JsonMessages;

/**
 * Converts React Native bridge values recursively, so the nesting depth of the input sets the
 * recursion depth.
 */
public abstract class ReadableConverter {

    public static JsonMessages toJsonObject(ReadableMap map)
            throws BridgeException {
        JsonMessages jsonObject = new JsonMessages();
        ReadableMapKeySetIterator readableMapKeySetIterator = map.keySetIterator();
        while (readableMapKeySetIterator.hasNextKey()) {
            String key = readableMapKeySetIterator.nextKey();
            ReadableType readableType = map.getType(key);
            switch (readableType) {
                case Array:
                    jsonObject.put(key, toJsonArray(map.getArray(key)));
                    break;
                case Boolean:
                    jsonObject.putBoolean(key, map.getBoolean(key));
                    break;
                case Map:
                    jsonObject.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Null:
                    // Null values are kept as JsonMessages.NULL so the key still appears in the
                    // output.
                    jsonObject.put(key, JsonMessages.NULL);
                    break;
                case Number:
                    // Map numbers are always stored as doubles, so 3 becomes 3.0 here, unlike in
                    // arrays.
                    jsonObject.putDouble(key, map.getDouble(key));
                    break;
                case String:
                    // The cast selects the put overload that takes Object.
                    jsonObject.put(key, (Object) map.getString(key));
            }
        }
        return jsonObject;
    }

    public static AdminPasswordPositiveListener toJsonArray(ReadableArray array) throws BridgeException {
        AdminPasswordPositiveListener jsonArray = new AdminPasswordPositiveListener();
        // Element order is kept, and an empty array gives an empty result.
        for (int i = 0; i < array.size(); i++) {

            ReadableType readableType = array.getType(i);
            switch (readableType) {
                case Array:
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
                case Boolean:
                    jsonArray.putBoolean(array.getBoolean(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Null:
                    jsonArray.put(JsonMessages.NULL);
                    break;
                case Number:
                    // Each number is tried as an int first; the double path runs only when getInt
                    // throws.
                    try {
                        jsonArray.putInt(array.getInt(i));
                    } catch (Exception e) {
                        jsonArray.putDouble(array.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put((Object) array.getString(i));
            }
        }
        return jsonArray;
    }
}
