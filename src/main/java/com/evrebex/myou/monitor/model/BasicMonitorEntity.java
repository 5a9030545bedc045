/*
 * Base record for one monitored network call. The constructor stores type, address, status, error
 * text and cost, and stamps the creation time as a formatted string. Subclasses turn these fields
 * into JSON under the shared key constants.
 */
package com.evrebex.myou.monitor.model;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BasicMonitorEntity {
    static final String TYPE = "monitor_type";
    static final String SERVICE_ADDRESS = "service_address";
    static final String DATE_TIME = "date_time";
    static final String STATUS_CODE = "status_code";
    static final String ERROR_MESSAGE = "error_message";
    static final String TIME_COST = "time_cost";
    static final String HTTP_METHOD = "http_method";

    String type;
    String serviceAddress;
    int statusCode;
    String errorMessage;
    int timeCost;
    String dateTime;

    /**
     * One formatter is shared by every instance, and SimpleDateFormat is not thread-safe, so each
     * format call locks on it.
     */
    private static SimpleDateFormat sSimpleDateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BasicMonitorEntity(String type, String serviceAddress, int statusCode,
                              String errorMessage, int timeCost) {
        this.type = type;
        this.serviceAddress = serviceAddress;
        this.statusCode = statusCode;
        // Null error text becomes an empty string, so serialization puts a string under the error
        // key rather than null.
        this.errorMessage = errorMessage == null ? "" : errorMessage;
        this.timeCost = timeCost;
        Date date = new Date();
        synchronized (sSimpleDateFormat) {
            dateTime = sSimpleDateFormat.format(date);
        }
    }

    public abstract JSONObject parseToJSONObject();
}
