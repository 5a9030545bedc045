package com.renvivex.library.push.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

class PrefsReader {

    /**
     * Null when there is no context; otherwise every entry of the private "renvivex_push" preferences
     * file.
     */
    static Map<String, ?> getAllPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return null;
        }
        return preferences.getAll();
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("renvivex_push", Context.MODE_PRIVATE);
    }
}
