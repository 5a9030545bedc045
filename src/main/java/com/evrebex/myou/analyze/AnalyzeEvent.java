/*
 * Immutable record of one analytics event, stamped with the local time it was constructed as
 * "yyyy-MM-dd HH:mm:ss" text. toJson() turns it into an object with event_id, label and datetime
 * keys.
 */
package com.evrebex.myou.analyze;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One analytics event: its id, a label and when it happened.
 */
public class AnalyzeEvent {
    private final String eventId;
    private final String label;
    private final String datetime;

    AnalyzeEvent(String eventId, String label) {
        this.eventId = eventId;
        this.label = label;
        this.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * A null label leaves the key out, since JSONObject.put with a null value removes the name; a
     * put exception is swallowed and the partly filled object returned.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", eventId);
            json.put("label", label);
            json.put("datetime", datetime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
