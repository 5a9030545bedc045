/*
 * Holds a push device token and manufacturer and converts them to a sorted map, to a JSON string
 * and back. Both directions use the keys device_token and manufacturer.
 */
package com.renvivex.library.push.internal;

import android.os.Build;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo {

    private String deviceToken;
    private String manufacturer;

    /**
     * Only the token is left unset here; the manufacturer comes from the running device.
     */
    public PushInfo() {
        manufacturer = Build.MANUFACTURER;
    }

    public PushInfo(String deviceToken, String manufacturer) {
        this.deviceToken = deviceToken;
        this.manufacturer = manufacturer;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public String toString() {
        return "PushInfo{" +
                "deviceToken='" + deviceToken + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }

    public TreeMap<String, String> toMap() {
        TreeMap<String, String> bodyMap = new TreeMap<>();
        bodyMap.put("device_token", deviceToken);
        bodyMap.put("manufacturer", manufacturer);
        return bodyMap;
    }

    public String toJson() {
        JSONObject messages = new JSONObject();
        try {
            // The Object cast selects put(String, Object). A null field removes the key, so that
            // field is left out of the JSON.
            messages.put("device_token", (Object) deviceToken);
            messages.put("manufacturer", (Object) manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages.toString();
    }

    public static PushInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject messages = new JSONObject(json);
            // getString throws when either key is absent, so JSON written from a PushInfo with a
            // null field parses back to null.
            return new PushInfo(messages.getString("device_token"), messages.getString("manufacturer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
