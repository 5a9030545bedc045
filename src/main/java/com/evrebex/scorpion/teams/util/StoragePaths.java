/*
 * Builds storage paths under the app's external files directory named "Logs" and exposes fixed
 * build flags and identifiers.
 */
package com.evrebex.scorpion.teams.util;

import android.content.Context;

import java.io.File;

public class StoragePaths {

    public static String getClientDir(Context context) {
        // Example: for a Logs directory at .../files/Logs this gives .../files/Logs/Client.
        return getLogDir(context) + File.separator + "Client";
    }

    public static String getLogDir(Context context) {
        return context.getExternalFilesDir("Logs").getAbsolutePath();
    }

    public static String getAppDir(Context context) {
        String name = "MaxME";
        // With both flags returning false the result is the Logs directory plus "MaxME"; the
        // private check is tested first.
        if (isPrivate()) {
            name = "MaxME-private";
        } else if (isCustomer()) {
            name = "MaxME-customer";
        }
        return getLogDir(context) + File.separator + name;
    }

    public static Boolean isPrivate() {
        return false;
    }

    public static Boolean isCustomer() {
        return false;
    }

    public static Boolean isStandard() {
        // True only when neither flag is set, which with the shown flags is every call.
        return !isPrivate() && !isCustomer();
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }
}
