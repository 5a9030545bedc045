/*
 * WebSocket variant of the monitor record. It fixes the type to websocket, rejects an empty
 * address, and serializes the six base fields into JSON, with no method field.
 */
package com.evrebex.myou.monitor.model;

import android.text.TextUtils;

import sdk.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketMonitorEntity extends BasicMonitorEntity {

    public WebSocketMonitorEntity(String serviceAddress, int statusCode,
                                  String errorMessage, int timeCost) {
        super("websocket", serviceAddress, statusCode, errorMessage, timeCost);
        // Only the address is checked. Status, cost and error text may be anything, and null error
        // text has already become an empty string in the base constructor.
        if(TextUtils.isEmpty(serviceAddress)) {
            throw new IllegalArgumentException("params can not be empty");
        }
    }

    @Override
    public JSONObject parseToJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, (Object) type);
            jsonObject.put(SERVICE_ADDRESS, (Object) serviceAddress);
            jsonObject.put(STATUS_CODE, statusCode);
            jsonObject.put(ERROR_MESSAGE, (Object) errorMessage);
            jsonObject.put(TIME_COST, timeCost);
            jsonObject.put(DATE_TIME, (Object) dateTime);
        } catch (JSONException e) {
            Logger.error("Parse json object exception");
        }
        return jsonObject;
    }
}
