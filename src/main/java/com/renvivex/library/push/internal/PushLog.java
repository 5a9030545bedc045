/*
 * Static logging helpers that use the RenvivexPush tag or a tag given by the caller. The gated
 * methods, reportError among them, write to Logcat only while PushCore reports debug mode, so
 * those errors are silent otherwise. The plain methods write unconditionally.
 */
package com.renvivex.library.push.internal;

import android.util.Log;

import com.renvivex.library.push.core.PushCore;

public class PushLog {

    public static void reportError(Throwable e) {
        reportGatedError("RenvivexPush", e);
    }

    @SuppressWarnings("unused")
    public static void logInfo(String info) {
        logInfoWithTag("RenvivexPush", info);
    }

    @SuppressWarnings("unused")
    public static void logError(String error) {
        logErrorWithTag("RenvivexPush", error);
    }

    public static void logGatedInfo(String info) {
        logGatedInfoWithTag("RenvivexPush", info);
    }

    @SuppressWarnings("unused")
    public static void logThrowable(Throwable e) {
        logThrowableWithTag("RenvivexPush", e);
    }

    public static void reportGatedError(String tag, Throwable e) {
        if (PushCore.isDebugMode()) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    public static void logGatedInfoWithTag(String tag, String info) {
        if (PushCore.isDebugMode()) {
            Log.i(tag, info);
        }
    }

    public static void logInfoWithTag(String tag, String info) {
        Log.i(tag, info);
    }

    public static void logErrorWithTag(String tag, String error) {
        Log.e(tag, error);
    }

    @SuppressWarnings("unused")
    public static void logThrowableWithTag(String tag, Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }
}
