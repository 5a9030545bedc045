/*
 * Reads smart pen and wireless display details from a content provider and reports whether each
 * device is present. The two query methods copy the name, product id and vendor id columns into a
 * map. The two check methods treat a device as enabled when either id differs from -1.
 */
package com.syviza.commons.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * USB设备工具类
 */
public class USBDeviceUtils {

    public static HashMap<String, Object> getLocalSmartPenInfo(Context context) {
        HashMap<String, Object> values = new HashMap<>();
        Uri uri = Uri.parse("content://com.renvivex.osservice.provider.smartpen/smart_pen");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor yields null, while a cursor with no rows yields an empty map, so callers
        // must check both.
        if (cursor == null) {
            return null;
        }
        // Each row overwrites the same three keys, so with several rows only the last row's values
        // remain.
        while (cursor.moveToNext()) {
            values.put("smart_pen_name", cursor.getString(cursor.getColumnIndex("smart_pen_name")));
            values.put("smart_pen_pid", cursor.getInt(cursor.getColumnIndex("smart_pen_pid")));
            values.put("smart_pen_vid", cursor.getInt(cursor.getColumnIndex("smart_pen_vid")));
        }
        cursor.close();
        return values;
    }

    public static HashMap<String, Object> getLocalWirelessDisplayInfo(Context context) {
        HashMap<String, Object> values = new HashMap<>();
        Uri uri = Uri.parse("content://com.renvivex.osservice.provider.smartpen/wireless_display");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Copies rows the same way as the smart pen query, so the last row wins.
        while (cursor.moveToNext()) {
            values.put("wireless_display_name", cursor.getString(cursor.getColumnIndex("wireless_display_name")));
            values.put("wireless_display_pid", cursor.getInt(cursor.getColumnIndex("wireless_display_pid")));
            values.put("wireless_display_vid", cursor.getInt(cursor.getColumnIndex("wireless_display_vid")));
        }
        cursor.close();
        return values;
    }

    public static boolean isSmartPenEnabled(Context context) {
        HashMap<String, Object> values = USBDeviceUtils.getLocalSmartPenInfo(context);
        if (values == null || values.isEmpty()) {
            return false;
        }
        // Enabled when either id is not -1; for example pid -1 with vid 1234 returns true, and
        // only both -1 returns false.
        return (Integer) values.get("smart_pen_pid") != -1 || (Integer) values.get("smart_pen_vid") != -1;
    }

    public static boolean isWirelessDisplayEnabled(Context context) {
        HashMap<String, Object> values = USBDeviceUtils.getLocalWirelessDisplayInfo(context);
        if (values == null || values.isEmpty()) {
            return false;
        }
        return (Integer) values.get("wireless_display_pid") != -1 || (Integer) values.get("wireless_display_vid") != -1;
    }

}
