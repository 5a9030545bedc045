/*
 * Reads and writes the update module's settings in one private preferences file, each getter
 * returning a fixed default while its key was never written. Every setter uses apply(), so the
 * next getter sees the value at once while the disk write happens later.
 */
package com.evrebex.myou.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Update settings kept in SharedPreferences "mengyou_update": download folder and cache limit,
 * auto popup / auto install, the ignored version, the app info of the last check.
 */
public class UpdateConfig {
    private static final String PREFS = "mengyou_update";
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, returned by getCacheSize() until setCacheSize()
     * stores another value.
     */
    private static final long DEFAULT_CACHE_SIZE = 100L * 1024 * 1024;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The download folder, ending with a separator (default: files/mengyou_update/). */
    public static String getDownloadPath(Context context) {
        String path = prefs(context).getString("downloadPath", null);
        // Without a saved path, falls back to a folder inside the app's private files directory;
        // the folder is only named here, not created.
        if (path == null) {
            path = new File(context.getFilesDir(), "mengyou_update").getPath();
        }
        // A separator is added only when missing, so "/a/b" and "/a/b/" both give "/a/b/" and
        // callers can append a file name directly.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static void setDownloadPath(Context context, String path) {
        prefs(context).edit().putString("downloadPath", path).apply();
    }

    public static long getCacheSize(Context context) {
        return prefs(context).getLong("cacheSize", DEFAULT_CACHE_SIZE);
    }

    public static void setCacheSize(Context context, long cacheSize) {
        prefs(context).edit().putLong("cacheSize", cacheSize).apply();
    }

    public static boolean isUpdateAutoPopup(Context context) {
        return prefs(context).getBoolean("autoPopup", true);
    }

    public static void setUpdateAutoPopup(Context context, boolean enable) {
        prefs(context).edit().putBoolean("autoPopup", enable).apply();
    }

    /** Whether DownLoadService starts the installer once the package is downloaded. */
    public static boolean shouldStartInstall(Context context) {
        return prefs(context).getBoolean("autoInstall", true);
    }

    public static void setDownloadAutoInstall(Context context, boolean autoInstall) {
        prefs(context).edit().putBoolean("autoInstall", autoInstall).apply();
    }

    public static boolean isShowNotification(Context context) {
        return prefs(context).getBoolean("showNotification", true);
    }

    public static int getIgnoreVersion(Context context) {
        // -1 means no version has been ignored yet.
        return prefs(context).getInt("ignoreVersion", -1);
    }

    public static void setIgnoreVersion(Context context, int versionCode) {
        prefs(context).edit().putInt("ignoreVersion", versionCode).apply();
    }

    public static void saveAppInfo(Context context, String packageName, String versionCode) {
        // versionCode is kept as a string here, unlike the int ignoreVersion; both keys go in one
        // edit, so they are stored together.
        prefs(context).edit().putString("packageName", packageName).putString("versionCode", versionCode).apply();
    }
}
