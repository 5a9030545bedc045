/*
 * Answers whether an installed package carries the system flags.
 */
package com.syviza.commons.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package facts.
 */
public class PackageUtils {

    /**
     * True when packageName is installed as a system (or updated system) application.
     */
    public static boolean isSystemApplication(Context context, String packageName) {
        // Null or empty input returns false without asking PackageManager.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Either flag counts, so a system app that was later updated still returns true.
            return (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed returns false.
            return false;
        }
    }
}
