package com.evrebex.myou;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the analytics sessions (session id, start/end times, launches).
 */
public class AnalyzePrefs {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mengyou_analyze", Context.MODE_PRIVATE);
    }
}
