/*
 * Static wrapper over the default SharedPreferences for booleans and strings. init must run before
 * any get or put, since they use the field it sets and would otherwise dereference null.
 */
package com.evrebex.scorpion.teams.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean value) {
        // The second argument is returned when the key is absent.
        return preferences.getBoolean(key, value);
    }

    public static String getString(String key, String value) {
        return preferences.getString(key, value);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
