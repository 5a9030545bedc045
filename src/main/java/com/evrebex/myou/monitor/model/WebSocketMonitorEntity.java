package com.evrebex.myou.monitor.model;

import android.text.TextUtils;

import sdk.base.util.Logger;

import h.a.b_2;
import h.a.d_2;

/**
 * Same fields as the HTTP record, with type "websocket" and no method key.
 */
public class WebSocketMonitorEntity extends BasicMonitorEntity {

    public WebSocketMonitorEntity(String serviceAddress, int statusCode,
                                  String errorMessage, int timeCost) {
        super("websocket", serviceAddress, statusCode, errorMessage, timeCost);
        // Only the address is required. Status, message and cost are taken as given.
        if(TextUtils.isEmpty(serviceAddress)) {
            throw new IllegalArgumentException("params can not be empty");
        }
    }

    @Override
    public d_2 parseToJSONObject() {
        d_2 jsonObject = new d_2();
        try {
            jsonObject.a(TYPE, (Object) type);
            jsonObject.a(SERVICE_ADDRESS, (Object) serviceAddress);
            jsonObject.b(STATUS_CODE, statusCode);
            jsonObject.a(ERROR_MESSAGE, (Object) errorMessage);
            jsonObject.b(TIME_COST, timeCost);
            jsonObject.a(DATE_TIME, (Object) dateTime);
        } catch (b_2 e) {
            Logger.error("Parse json object exception");
        }
        return jsonObject;
    }
}
