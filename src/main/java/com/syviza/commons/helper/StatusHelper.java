/*
 * Classifies the build by substrings of PropertyHelper.getBuildVersion. It also sends broadcasts
 * that switch the backlight or report a key press.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.content.Intent;

import com.syviza.commons.constant.PropertyHelper;

public class StatusHelper {

    public static boolean isPreReleaseVersion() {
        return PropertyHelper.getBuildVersion().contains("pre_release");
    }

    public static boolean isReleaseVersion() {
        String version = PropertyHelper.getBuildVersion();
        // A version with neither "master" nor "pre_release" counts as release. A version
        // containing both counts as master and as pre-release at once.
        return !version.contains("master") && !version.contains("pre_release");
    }

    public static boolean isMasterVersion() {
    	return PropertyHelper.getBuildVersion().contains("master");
    }

    public static boolean isModuleScreenSaverEnable() {
        // True for master and pre-release builds, false for release builds.
        return !isReleaseVersion();
    }

    /**
     * HDMI synevel 熄灭屏幕
     */
    public void shutdownScreen(Context context) {

        // Differs from wakeupScreen only in the false backlight extra.
        Intent shutdownIntent = new Intent("android.intent.action.POWERKEYPRESS");
        shutdownIntent.putExtra("extra_device_back_light", false);
        context.sendBroadcast(shutdownIntent);
    }

    /**
     * HDMI synevel 点亮屏幕
     */
    public void wakeupScreen(Context context) {
        Intent wakeupIntent = new Intent("android.intent.action.POWERKEYPRESS");
        wakeupIntent.putExtra("extra_device_back_light", true);
        context.sendBroadcast(wakeupIntent);
    }

    public static void sendKeyPad(Context context, int keyCode) {
        // A key code of zero or below is dropped, and no broadcast is sent.
        if (keyCode > 0) {
            Intent intent = new Intent("com.evrebex.renvivex.action.key_click");
            intent.putExtra("key_code", keyCode);
            context.sendBroadcast(intent);
        }
    }
}
