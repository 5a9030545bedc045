/*
 * Collects device and environment facts as strings or small arrays, each read on its own from
 * Build constants, the default time zone, resources or system services. getDeviceInfo returns a
 * new map on every call. The carrier and network methods fall back to empty strings when their
 * system service is unavailable.
 */
package sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts sent with analytics: model and OS, time zone, CPU, screen, locale, carrier, network.
 */
public class DeviceUtils {

    public static HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> info = new HashMap<>();
        info.put("device_model", Build.MODEL);
        info.put("os", "Android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("device_board", Build.BOARD);
        info.put("device_brand", Build.BRAND);
        // Build.TIME is milliseconds since the epoch, written as a decimal string.
        info.put("device_manutime", String.valueOf(Build.TIME));
        info.put("device_manuid", Build.ID);
        info.put("device_name", Build.DEVICE);
        return info;
    }

    /** Offset from UTC in hours. */
    public static int getTimeZone(Context context) {
        // getRawOffset ignores daylight saving, and integer division truncates toward zero:
        // UTC+5:30 (19,800,000 ms) gives 5 and UTC−3:30 gives −3.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getCpu() {
        // SUPPORTED_ABIS is in order of preference, so the first entry is the primary ABI; an
        // empty array gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Metrics follow the current configuration, so width and height swap when the device
        // rotates, for example 1080*2340 in portrait.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** {country, language} */
    public static String[] getLocale(Context context) {
        // Configuration.locale is the primary locale; its country is empty when the locale names
        // none.
        Locale locale = context.getResources().getConfiguration().locale;
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** {network type, subtype}, e.g. {"WIFI", ""} or {"MOBILE", "LTE"}; empty when offline. */
    public static String[] getNetworkAccess(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both lead to the empty pair below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new String[]{"", ""};
        }
        return new String[]{info.getTypeName(), info.getSubtypeName()};
    }
}
