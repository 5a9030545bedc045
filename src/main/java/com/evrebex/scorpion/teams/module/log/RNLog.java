package com.evrebex.scorpion.teams.module.log;

import android.util.Log;

import com.synevel.logger.Logger;

/**
 * Log lines of the app and its RN modules, at the level the name says, over the project's Logger
 * (with a tag, or untagged).
 */
public class RNLog {

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void v(String msg) {
        Logger.verbose(msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String msg) {
        Logger.debug(msg);
    }

    public static void i(String tag, String msg) {
        timber.log.Logger.tag(tag).info(msg);
    }

    public static void i(String msg) {
        timber.log.Logger.info(msg);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void w(String msg) {
        Logger.warn(msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String msg) {
        Logger.error(msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger.error(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
