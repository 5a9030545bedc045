/*
 * Keeps one process-wide instance, created lazily on the first getInstance call from the current
 * application context. It reads and writes int values in a private SharedPreferences file.
 */
package com.syviza.commons.ui.view;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int settings of the commons views, kept in the application's "commons_preferences" file.
 */
public class PreferenceManager {
    private static PreferenceManager sInstance;
    private final SharedPreferences mPreferences;

    private PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences("commons_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call can't create two instances.
     */
    public static synchronized PreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceManager(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, but getInt sees the new value at once.
        mPreferences.edit().putInt(key, value).apply();
    }
}
