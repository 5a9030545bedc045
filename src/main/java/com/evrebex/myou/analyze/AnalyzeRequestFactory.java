/*
 * Builds the Volley POST request that uploads analytics events. createUploadRequest sets the
 * cipher key and IV, picks the encrypted or plain endpoint, and attaches a payload made of a
 * header, a body and a launch list. The header merges device and app fields, network fields read
 * fresh each time, and any custom fields set through the public setters. The body groups event
 * lists by event id, and the launch list pairs session ids with datetimes. The static maps are
 * shared by all calls, so device and app details are gathered once and then reused.
 */
package com.evrebex.myou.analyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import sdk.base.util.AppUtils;
import sdk.base.util.CryptoUtil;
import sdk.base.util.DeviceUtils;
import sdk.base.util.FileUtil;
import sdk.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrebex.myou.AnalyzePrefs;
import com.evrebex.myou.MengYouConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyzeRequestFactory {
    /**
     * Filled on the first getDeviceInfo call while empty and reused after that; nothing here
     * refreshes it.
     */
    private static HashMap<String, String> deviceInfo = new HashMap<String, String>();
    private static HashMap<String, String> networkInfo = new HashMap<String, String>();
    /**
     * Like deviceInfo, getAppInfo fills this once while it is empty.
     */
    private static HashMap<String, String> appInfo = new HashMap<String, String>();

    private static final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds the fields set by setCustomOsVersion, setCustomDeviceModel and setCustomField, and is
     * merged last into every header.
     */
    private static Map<String,String> customInfo = new HashMap<String, String>();

    /**
     * Walks both sets in step and stops at the shorter one, so extra entries in the longer set are
     * dropped; the pairing relies on both sets iterating in matching order.
     */
    private static JSONArray buildLaunchInfo(Context context, Set<StringBuilder> sessionId
            , Set<StringBuilder> datetime) {
        JSONArray launch = new JSONArray();

        SharedPreferences preferences = AnalyzePrefs.getPreferences(context);

        Iterator<StringBuilder> iterator_sid = sessionId.iterator();
        Iterator<StringBuilder> iterator_dt = datetime.iterator();

        while (iterator_sid.hasNext() && iterator_dt.hasNext()) {
            String sid = iterator_sid.next().toString();
            String dt = iterator_dt.next().toString();

            // A pair is skipped when either side is the string "empty", the same default that
            // SessionManager reads for a missing session id.
            if (("empty").equals(sid) || ("empty").equals(dt)) {
                continue;
            }

            JSONObject nodeObj = new JSONObject();
            try {
                // The object is added before its fields are set; the array holds the same
                // reference, so the fields still appear when the array is serialized.
                launch.put(nodeObj);
                nodeObj.put("session_id", sid);
                nodeObj.put("datetime", dt);
            } catch (JSONException e) {
                Logger.error("Parse json object exception");
            }
        }

        return launch;
    }

    private static JSONArray buildEventArray(ArrayList<AnalyzeEvent> events) {
        JSONArray eventArray = new JSONArray();
        for (final AnalyzeEvent event : events) {
            eventArray.put(event.toJson());
        }
        return eventArray;
    }

    private static JSONObject buildHeader(Context context) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();

        // Later putAll calls overwrite earlier keys, so precedence runs device, then app, then
        // network, then custom values; a custom "appkey", for example, replaces the configured
        // one.
        hashMap.putAll(getDeviceInfo(context));
        hashMap.putAll(getAppInfo(context));
        hashMap.putAll(getNetworkInfo(context));

        if (customInfo != null && !customInfo.isEmpty()) {
            hashMap.putAll(customInfo);
        }

        return new JSONObject(hashMap);
    }

    /**
     * Always encrypts the serialized payload into a {"data": ...} wrapper, then returns that
     * wrapper when AnalyzeConfig.isEncrypt() is true and the plain payload otherwise. The cipher
     * key and IV must already be set, which createUploadRequest does before calling this. If a put
     * throws, the error is only logged and the chosen object is returned partly filled.
     */
    private static JSONObject buildPayload(Context context, Map<String, List<AnalyzeEvent>> eventLists,
                                           Set<StringBuilder> sessionId, Set<StringBuilder> datetime) {
        JSONObject payload = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            payload.put("header", buildHeader(context));
            payload.put("body", buildBody(eventLists));
            payload.put("launch", buildLaunchInfo(context, sessionId, datetime));
            data.put("data", CryptoUtil.encrypt(payload.toString()));
        } catch (JSONException e) {
            Logger.error("Parse json object exception");
        }

        if (AnalyzeConfig.isEncrypt()) {
            Logger.debug("http send:" + data.toString());
            return data;
        }
        else {
            Logger.debug("http send:" + payload.toString());
            return payload;
        }
    }

    /**
     * A null map gives {}. Each entry becomes one body key, named after the event id of its list's
     * first element and holding every event of that list. Null or empty lists are left out, and if
     * two entries share a first event id only the later one is kept. Values are cast to ArrayList,
     * so the lists passed in must be ArrayList instances.
     */
    private static JSONObject buildBody(Map<String, List<AnalyzeEvent>> eventLists) {
        if (eventLists == null){
            return new JSONObject();
        }
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, List<AnalyzeEvent>> entry : eventLists.entrySet()){
                ArrayList<AnalyzeEvent> events = (ArrayList<AnalyzeEvent>)entry.getValue();
                if (events != null && events.size() > 0) {
                    body.put(events.get(0).getEventId(), buildEventArray(events));
                }
            }
        } catch (JSONException e) {
            Logger.error("Parse json object exception");
        }
        return body;
    }

    // Lowercases fixed positions of an upper-case code (and puts '0' at index 4 for long codes)
    private static String normalizeCode(String code) {
        StringBuilder sb = new StringBuilder(code);
        int length = code.length();
        // For seven or more characters, positions 1, 5 and 6 are shifted by the 'a'-'A' offset and
        // position 4 is overwritten. Shorter codes get positions 1 through 4 shifted, so a code
        // under five characters makes setCharAt throw.
        if (length >= 7) {
            sb.setCharAt(1, (char) (sb.charAt(1) - 'A' + 'a'));
            sb.setCharAt(4, '0');
            sb.setCharAt(5, (char) (sb.charAt(5) - 'A' + 'a'));
            sb.setCharAt(6, (char) (sb.charAt(6) - 'A' + 'a'));
        } else {
            for (int i = 1; i <= 4; i++) {
                sb.setCharAt(i, (char) (sb.charAt(i) - 'A' + 'a'));
            }
        }

        return sb.toString();
    }

    /**
     * 自定义操作系统版本信息
     */
    public static void setCustomOsVersion(String version) {
        if (customInfo == null) {
            customInfo = new HashMap<String, String>();
        }
        customInfo.put("custom_os_version", version);
    }

    public static void setCustomDeviceModel(String version) {
        if (customInfo == null) {
            customInfo = new HashMap<String, String>();
        }
        customInfo.put("custom_device_model", version);
    }

    /**
     * Any key is accepted, including keys the header already carries, and buildHeader then lets
     * this value win.
     */
    public static void setCustomField(String key, String value) {
        if (customInfo == null) {
            customInfo = new HashMap<String, String>();
        }
        customInfo.put(key, value);
    }

    static JsonObjectRequest createUploadRequest(final Context context, Map<String, List<AnalyzeEvent>> eventLists,
                                           Set<StringBuilder> sessionId, Set<StringBuilder> datetime) {
        // Key and IV are set on the shared CryptoUtil first because buildPayload encrypts while
        // the request is being built. The payload is therefore fixed when this method returns, not
        // when the request is sent.
        CryptoUtil.setKey(normalizeCode("ANDROID"));
        CryptoUtil.setIv(normalizeCode("FEJMP"));

        String mUrl;

        if (AnalyzeConfig.isEncrypt()) {
            mUrl = AnalyzeConfig.encryptedUrl(context);
        } else {
            mUrl = AnalyzeConfig.plainUrl(context);
        }

        // Method code 1 is Volley's POST. The success listener ignores the response, and failures
        // are only logged.
        JsonObjectRequest req = new JsonObjectRequest(1 // POST
                            , mUrl
                            , buildPayload(context, eventLists, sessionId, datetime)
                            , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error("http error: " + error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Returns only this one custom header, which marks the client as the Android
                    // app.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("x-mengyou-api", "android_app");
                    return headers;
                }
            };

        // 10,000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits up to 10,000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        return req;
    }

    private static HashMap<String, String> getAppInfo(Context context) {
        if (appInfo.size() == 0) {
            appInfo.clear();
            appInfo.put("appkey", MengYouConfig.getAppKey(context));
            appInfo.put("version_code", String.valueOf(AppUtils.getVersionCode(context)));
            appInfo.put("package_name", context.getPackageName());
            appInfo.put("app_version", AppUtils.getVersionName(context));
            appInfo.put("sdk_type", "Android");
            appInfo.put("sdk_version", "1.0.13");
        }

        return appInfo;
    }

    private static HashMap<String, String> getDeviceInfo(Context context) {

        if(deviceInfo.size() == 0) {

            deviceInfo.clear();
            HashMap<String, String> deviceInfoMap = DeviceUtils.getDeviceInfo();
            deviceInfo.put("device_model", deviceInfoMap.get("device_model"));
            deviceInfo.put("os", deviceInfoMap.get("os"));
            deviceInfo.put("os_version", deviceInfoMap.get("os_version"));
            deviceInfo.put("device_board", deviceInfoMap.get("device_board"));
            deviceInfo.put("device_brand", deviceInfoMap.get("device_brand"));
            deviceInfo.put("device_manutime", deviceInfoMap.get("device_manutime"));
            deviceInfo.put("device_manuid", deviceInfoMap.get("device_manuid"));
            deviceInfo.put("device_name", deviceInfoMap.get("device_name"));

            int timeZone = DeviceUtils.getTimeZone(context);
            String tz = String.valueOf(timeZone);
            // Positive offsets get an explicit plus sign: 8 becomes "+8", while -5 stays "-5" and
            // 0 stays "0".
            if (timeZone > 0) {
                tz = "+" + tz;
            }
            deviceInfo.put("timezone", tz);

            deviceInfo.put("cpu", DeviceUtils.getCpu());

            String deviceId = MengYouConfig.getDeviceId(context);
            deviceInfo.put("device_id", deviceId);

            deviceInfo.put("resolution", DeviceUtils.getResolution(context));

            // Hashes the same device id stored under device_id.
            deviceInfo.put("deviceid_md5", FileUtil.md5(deviceId));

            // Reads the locale array as country at index 0 and language at index 1.
            String[] local = DeviceUtils.getLocale(context);
            deviceInfo.put("country", local[0]);
            deviceInfo.put("language", local[1]);
        }

        return deviceInfo;
    }

    private static HashMap<String, String> getNetworkInfo(Context context) {
        // Unlike device and app info, network fields are cleared and read again for every header,
        // so each upload reflects the current connection.
        networkInfo.clear();
        networkInfo.put("mc", MengYouConfig.getDeviceMac(context));
        networkInfo.put("carrier", DeviceUtils.getCarrier(context));

        String[] access = DeviceUtils.getNetworkAccess(context);
        // TextUtils.isEmpty is true for null as well as "", so both cases are stored as "".
        String acc = TextUtils.isEmpty(access[0]) ? "" : access[0];
        networkInfo.put("access", acc);
        acc = TextUtils.isEmpty(access[1]) ? "" : access[1];
        networkInfo.put("access_subtype", acc);

        return networkInfo;
    }
}
