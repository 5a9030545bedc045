/*
 * Chooses a push vendor from the device brand and system properties, and separately records which
 * vendor SDK classes are on the classpath. detect returns the first match in a fixed order, while
 * isSdkPresent answers from flags set once at class load. detect can therefore return a vendor
 * whose SDK classes are absent.
 */
package com.renvivex.library.push.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.heytap.mcssdk.PushManager;
import com.renvivex.library.push.PushConfig;

public class VendorDetector {

    /**
     * When false, detect never returns GOOGLE_PLAY, because both Google checks test this flag
     * first.
     */
    private static boolean enabled = true;

    private static boolean huaweiPresent;
    private static boolean oppoPresent;
    private static boolean xiaomiPresent;
    private static boolean vivoPresent;
    private static boolean googlePlayPresent;

    static {
        // Class.forName throws when a class is missing, so each catch block is what sets its flag
        // to false.
        try {
            huaweiPresent = Class.forName("com.huawei.hms.aaid.HmsInstanceId") != null
                    && Class.forName("com.huawei.hms.push.HmsMessageService") != null;
        } catch (Throwable t) {
            huaweiPresent = false;
        }
        try {
            oppoPresent = Class.forName("com.heytap.mcssdk.PushManager") != null;
        } catch (Throwable t) {
            oppoPresent = false;
        }
        try {
            vivoPresent = Class.forName("com.vivo.push.PushClient") != null;
        } catch (Throwable t) {
            vivoPresent = false;
        }
        try {
            xiaomiPresent = Class.forName("com.xiaomi.mipush.sdk.MiPushClient") != null;
        } catch (Throwable t) {
            xiaomiPresent = false;
        }
        try {
            googlePlayPresent = Class.forName("com.google.firebase.messaging.FirebaseMessaging") != null;
        } catch (Throwable t) {
            googlePlayPresent = false;
        }
    }

    public static Vendor detect(final Context context) {
        // When PushConfig prefers FCM, Google Play services win before any brand check; otherwise
        // they are the last option before OTHER. Example: a Huawei device with Play services
        // yields GOOGLE_PLAY only in the first case.
        if (enabled && PushConfig.isFcmFirst() && isGooglePlay(context)) return Vendor.GOOGLE_PLAY;
        if (isHuawei()) return Vendor.HUAWEI;
        if (isOppo(context)) return Vendor.OPPO;
        if (isXiaomi()) return Vendor.XIOAMI;
        if (isVivo()) return Vendor.VIVO;
        if (enabled && isGooglePlay(context)) return Vendor.GOOGLE_PLAY;
        return Vendor.OTHER;
    }

    public static boolean isGooglePlay(Context context) {
        // Google Play services availability is queried on every call, and any result other than
        // SUCCESS counts as absent.
        final int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        final boolean isGooglePlay = code == ConnectionResult.SUCCESS;
        PushLog.logGatedInfo("GooglePlay: " + isGooglePlay);
        return isGooglePlay;
    }

    private static boolean isOppo(final Context context) {
        // A non-empty OPPO ROM property marks the device as OPPO; the brand name is checked only
        // when that property is empty.
        boolean isOppo = !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.opporom", ""));
        if (!isOppo) {
            isOppo = Build.BRAND.toLowerCase().contains("oppo");
        }
        // When the OPPO SDK is present, its own support check decides; without it, the brand or
        // the property alone decides.
        return isOppo && oppoPresent ? PushManager.isSupportPush(context) : isOppo;
    }

    private static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    private static boolean isHuawei() {
        final int emui;
        try {
            final String emuiString = AppUtils.getSystemProperty("ro.build.hw_emui_api_level", "");
            if (!TextUtils.isEmpty(emuiString)) {
                emui = Integer.parseInt(emuiString);
            } else {
                emui = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Unparsable values count as not Huawei, and an empty value becomes 0. Example: "9" gives
        // 9, which is below 10, so false; "10" gives true.
        return emui >= 10;
    }

    public static void setEnabled(boolean enabled) {
        VendorDetector.enabled = enabled;
    }

    public static boolean isSdkPresent(final Vendor vendor) {
        switch (vendor) {
            case OTHER:
                return false;
            case HUAWEI:
                return huaweiPresent;
            case OPPO:
                return oppoPresent;
            case XIOAMI:
                return xiaomiPresent;
            case VIVO:
                return vivoPresent;
            case GOOGLE_PLAY:
                return googlePlayPresent;
            default:
                return false;
        }
    }
}
