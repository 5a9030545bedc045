package com.evrebex.myou;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the MengYou SDK: app keys and the server host from the manifest's meta-data
 * (MENGYOU_APPKEY, MENGYOU_MONITOR_APPKEY, MENGYOU_HOST), and the device MAC and id sent with each request.
 */
public class MengYouConfig {
    private static String hostName;
    private static String deviceMac;
    private static String deviceId;
    private static boolean clearCacheWhenNoUpdate = true;

    public static String getAppKey(Context context) {
        return getMetaData(context, "MENGYOU_APPKEY");
    }

    public static String getMonitorAppKey(Context context) {
        return getMetaData(context, "MENGYOU_MONITOR_APPKEY");
    }

    /** Host (and port) of the update server, e.g. "myou.example.com" or "127.0.0.1:8080". */
    public static String getHostName() {
        return hostName;
    }

    /** The host set, else the one the manifest ships (MENGYOU_HOST), which is kept from then on. */
    public static String getHostName(Context context) {
        if (hostName == null) hostName = getMetaData(context, "MENGYOU_HOST");
        return hostName;
    }

    public static void setHostName(String host) {
        hostName = host;
    }

    public static String getDeviceMac(Context context) {
        return deviceMac;
    }

    public static void setDeviceMac(String mac) {
        deviceMac = mac;
    }

    public static String getDeviceId(Context context) {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /** When a check finds no update, trim the download cache to its size limit. */
    public static boolean getClearCacheWhenNoUpdate() {
        return clearCacheWhenNoUpdate;
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
