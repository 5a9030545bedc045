package sdk.base.util;

import android.util.Log;

/**
 * Log lines of the MengYou SDK (update, download, monitor, analyze) under one tag; off when disabled.
 */
public class Logger {
    private static final String TAG = "MengYou";
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
