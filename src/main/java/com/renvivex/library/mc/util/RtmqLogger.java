/*
 * Logs to logcat under the default tag "RenvivexMessageCenter" unless a tag is given. info and
 * error print only while MessageCenter.isDebugMode() is true, whereas forceInfo and forceError
 * always print.
 */
package com.renvivex.library.mc.util;

import android.util.Log;

import com.renvivex.library.mc.connection.MessageCenter;

public class RtmqLogger {

    public static void error(String msg) {
        error("RenvivexMessageCenter",msg);
    }

    public static void forceError(String msg) {
        forceError("RenvivexMessageCenter",msg);
    }

    public static void forceInfo(String msg) {
        forceInfo("RenvivexMessageCenter",msg);
    }
    public static void info(String msg) {
        info("RenvivexMessageCenter",msg);
    }

    public static void error(Throwable throwable) {
        error("RenvivexMessageCenter",throwable);
    }
    public static void forceError(String tag, String msg) {
        Log.e(tag, msg);
    }
    public static void forceInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Dropped entirely unless MessageCenter reports debug mode.
     */
    public static void info(String tag, String msg) {
        if (MessageCenter.isDebugMode()) {
            Log.i(tag, msg);
        }
    }


    public static void error(String tag, String msg) {
        if (MessageCenter.isDebugMode()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Uses the throwable's own message as the log text and attaches the stack trace; only printed
     * in debug mode.
     */
    public static void error(String tag, Throwable throwable) {
        if (MessageCenter.isDebugMode()) {
            Log.e(tag, throwable.getMessage(), throwable);
        }

    }
}
