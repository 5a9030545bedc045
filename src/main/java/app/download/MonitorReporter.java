/*
 * Appends one JSON object per failure to a list kept as a single string in the given preferences:
 * the whole array is read, extended and written back on each report. markStartTime() resets the
 * clock that time_cost is measured from; before any call it counts from class initialisation.
 */
package app.download;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records download failures (address, code, message, method, time since the download started) in
 * the monitor preferences under "monitor_list", a JSON array.
 */
class MonitorReporter {
    private static long startTime = System.currentTimeMillis();

    static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Synchronized so two reports can't both read the same old array and lose one entry on
     * write-back; apply() updates the in-memory preferences at once, so the next read already sees
     * the new string.
     */
    static synchronized void report(SharedPreferences prefs, String url, int code, String message, String method) {
        try {
            JSONArray list = new JSONArray(prefs.getString("monitor_list", "[]"));
            JSONObject entry = new JSONObject();
            entry.put("monitor_type", "http");
            entry.put("service_address", url);
            entry.put("status_code", code);
            entry.put("error_message", message);
            entry.put("http_method", method);
            entry.put("time_cost", System.currentTimeMillis() - startTime);
            entry.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            list.put(entry);
            prefs.edit().putString("monitor_list", list.toString()).apply();
        } catch (Exception e) {
            // Any failure, such as a stored value that isn't a JSON array, is only logged; the
            // entry is dropped and the stored list stays as it was.
            sdk.base.util.Logger.error(sdk.base.util.StackTraces.format(e));
        }
    }
}
