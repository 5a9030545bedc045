package com.evrebex.myou.analyze;

import com.evrebex.myou.MengYouConfig;

/**
 * Analytics settings: upload addresses on the MengYou host, encryption, session length.
 */
public class AnalyzeConfig {
    static final String plainUrl = "http://" + MengYouConfig.getHostName() + "/api/v1/analyze";
    static final String encryptedUrl = "http://" + MengYouConfig.getHostName() + "/api/v1/analyze/encrypt";
    /** A pause longer than this (ms) ends the session. */
    static final long sessionInterval = 30 * 1000;
    /** Warn about onPause without onResume. */
    static final boolean lifecycleCheck = true;
    private static final boolean encrypt = true;

    static boolean isEncrypt() {
        return encrypt;
    }
}
