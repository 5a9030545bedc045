/*
 * HTTP variant of the monitor record. It adds the request method and requires a non-empty address
 * and method. It serializes every base field plus the method into one flat JSONObject.
 */
package com.evrebex.myou.monitor.model;

import android.text.TextUtils;

import sdk.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMonitorEntity extends BasicMonitorEntity {
    String httpMethod;

    public HttpMonitorEntity(String serviceAddress, int statusCode, String errorMessage,
                             int timeCost, String httpMethod) {
        // The base constructor runs before the check, so the timestamp is taken even when the
        // arguments are then rejected.
        super("http", serviceAddress, statusCode, errorMessage, timeCost);
        if(TextUtils.isEmpty(serviceAddress) || TextUtils.isEmpty(httpMethod)) {
            throw new IllegalArgumentException("params can not be empty");
        }
        // The method is stored upper-cased, so "get" and "GET" serialize the same.
        this.httpMethod = httpMethod.toUpperCase();
    }

    @Override
    public JSONObject parseToJSONObject() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the caller then gets whatever keys were put before
        // it.
        try {
            jsonObject.put(TYPE, (Object) type);
            jsonObject.put(SERVICE_ADDRESS, (Object) serviceAddress);
            jsonObject.put(STATUS_CODE, statusCode);
            jsonObject.put(ERROR_MESSAGE, (Object) errorMessage);
            jsonObject.put(TIME_COST, timeCost);
            jsonObject.put(DATE_TIME, (Object) dateTime);

            jsonObject.put(HTTP_METHOD, (Object) httpMethod);
        } catch (JSONException e) {
            Logger.error("Parse json object exception");
        }
        return jsonObject;
    }

}
