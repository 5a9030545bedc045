package com.evrebex.myou.monitor.model;

import android.text.TextUtils;

import sdk.base.util.Logger;

import h.a.b_2;
import h.a.d_2;

public class HttpMonitorEntity extends BasicMonitorEntity {
    String httpMethod;

    public HttpMonitorEntity(String serviceAddress, int statusCode, String errorMessage,
                             int timeCost, String httpMethod) {
        super("http", serviceAddress, statusCode, errorMessage, timeCost);
        // The super constructor has already run, so the timestamp is taken even when this check
        // rejects the arguments. Address and method must both be non-null and non-empty.
        if(TextUtils.isEmpty(serviceAddress) || TextUtils.isEmpty(httpMethod)) {
            throw new IllegalArgumentException("params can not be empty");
        }
        // Upper-cased so that "get" and "GET" produce the same value.
        this.httpMethod = httpMethod.toUpperCase();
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

            jsonObject.a(HTTP_METHOD, (Object) httpMethod);
        } catch (b_2 e) {
            Logger.error("Parse json object exception");
        }
        return jsonObject;
    }

}
