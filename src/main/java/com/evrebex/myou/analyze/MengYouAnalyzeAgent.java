package com.evrebex.myou.analyze;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics entry point: keeps the events to upload, by event id.
 */
public class MengYouAnalyzeAgent {
    private static final Map<String, List<AnalyzeEvent>> pendingEvents = new LinkedHashMap<>();

    /** Records an SDK error (a stack trace) as an "error" event. */
    public static synchronized void onError(String error) {
        List<AnalyzeEvent> events = pendingEvents.get("error");
        if (events == null) {
            events = new ArrayList<>();
            pendingEvents.put("error", events);
        }
        events.add(new AnalyzeEvent("error", error));
    }
}
