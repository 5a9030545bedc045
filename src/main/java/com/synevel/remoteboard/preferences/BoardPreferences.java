/*
 * Holds the app's private SharedPreferences; preferences stays null until initialize runs.
 */
package com.synevel.remoteboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public enum BoardPreferences {
    INSTANCE;

    private SharedPreferences preferences;

    public void initialize(Context context) {
        preferences = context.getSharedPreferences("maxme_board", Context.MODE_PRIVATE);
    }
}
