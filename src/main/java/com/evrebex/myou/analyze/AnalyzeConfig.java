package com.evrebex.myou.analyze;

import android.content.Context;

import com.evrebex.myou.MengYouConfig;

/**
 * Analytics settings: upload addresses on the MengYou host, encryption, session length.
 */
public class AnalyzeConfig {
    static String plainUrl(Context context) {
        return "http://" + MengYouConfig.getHostName(context) + "/api/v1/analyze";
    }

    static String encryptedUrl(Context context) {
        return "http://" + MengYouConfig.getHostName(context) + "/api/v1/analyze/encrypt";
    }

    /** A pause longer than this (ms) ends the session. */
    static final long sessionInterval = 30 * 1000;
    /** Warn about onPause without onResume. */
    static final boolean lifecycleCheck = true;
    private static final boolean encrypt = true;

    static boolean isEncrypt() {
        return encrypt;
    }
}
