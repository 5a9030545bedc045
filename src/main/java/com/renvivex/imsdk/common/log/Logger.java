/*
 * Static logging facade over Android logcat. Until builder()...build() runs, every call goes
 * straight to logcat under the default tag through printToLogcat. After build, calls go through
 * the single configured instance, which prefixes the caller's file, line and method and drops
 * debug and info output unless debug is enabled.
 */
package com.renvivex.imsdk.common.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 输出日志到logcat
 */
public class Logger {
    private String tag = "RTMQ_IM";
    private boolean debugEnabled;
    private boolean logThread;

    /**
     * Null until LoggerConfig.build() is called; each later build replaces it, so the most recent
     * configuration wins.
     */
    private static Logger instance;

    // 未配置实例时直接输出到logcat
    private static void printToLogcat(int level, String customTag, String msg, Throwable tr) {
        // A call with neither message nor throwable prints nothing; when a throwable is given, its
        // stack trace is appended after a newline.
        if (null == msg && null == tr) return;
        if (null != tr) msg = null == msg ? Log.getStackTraceString(tr) : msg + "\n" + Log.getStackTraceString(tr);
        Log.println(level, TextUtils.isEmpty(customTag) ? "RTMQ_IM" : customTag, msg);
    }

    /**
     * 以debug级别打印日志消息
     * @param messages 日志消息内容
     */
    public static void debug(String messages) {
        if (null == instance) printToLogcat(Log.DEBUG, null, messages, null);
        else instance.log(Log.DEBUG, null, messages, null);
    }

    /**
     * 以info级别打印日志消息
     * @param messages 日志消息内容
     */
    public static void info(String messages) {
        if (null == instance) printToLogcat(Log.INFO, null, messages, null);
        else instance.log(Log.INFO, null, messages, null);
    }

    /**
     * 以warning级别打印日志消息
     * @param messages 日志消息内容
     */
    public static void warn(String messages) {
        if (null == instance) printToLogcat(Log.WARN, null, messages, null);
        else instance.log(Log.WARN, null, messages, null);
    }

    /**
     * 以error级别打印异常日志消息
     */
    public static void error(Throwable throwable) {
        if (null == instance) printToLogcat(Log.ERROR, null, null, throwable);
        else instance.log(Log.ERROR, null, null, throwable);
    }

    /**
     * Index 3 of the fresh exception's stack is the code that called the public method. Frame 0 is
     * buildMessage, frame 1 is log and frame 2 is debug/info/warn/error, so adding or removing a
     * wrapper layer shifts which frame is reported.
     */
    private static String buildMessage(String tag, String msg) {
        final Exception exception = new Exception();
        String caller;

        // The file name is replaced by the given tag only when an instance exists, debug is off
        // and the tag is non-empty; every public entry point here passes null, so the file name is
        // used.
        if ((null != instance && !instance.debugEnabled) && !TextUtils.isEmpty(tag)) caller = tag;
        else caller = exception.getStackTrace()[3].getFileName();

        // Produces text such as "[Foo.java::42] bar >> msg", with " @" plus the thread description
        // inserted before " >> " when logThread is set.
        return "["
                + caller
                + "::"
                + exception.getStackTrace()[3].getLineNumber()
                + "]"
                + " "
                + exception.getStackTrace()[3].getMethodName()
                + ((null != instance && instance.logThread) ? " @" + Thread.currentThread() : "")
                + " >> "
                + msg;
    }

    private void log(int level, String customTag, String msg, Throwable tr) {
        if (null == msg && null == tr) return;
        if (null != tr) msg = null == msg ? Log.getStackTraceString(tr) : msg + "\n" + Log.getStackTraceString(tr);
        final String buildMessage = buildMessage(customTag, msg);
        // DEBUG and INFO lines are emitted only when debugEnabled; WARN and ERROR always pass. The
        // message is still built before this check.
        if (debugEnabled || level >= Log.WARN) Log.println(level, this.tag, buildMessage);
    }

    /**
     * A null config keeps the defaults: tag "RTMQ_IM" and both flags off.
     */
    private Logger(LoggerConfig config) {
        if (null == config) return;

        // An empty or null config tag keeps the default tag.
        if (!TextUtils.isEmpty(config.tag)) tag = config.tag;
        this.debugEnabled = config.debugEnabled;
        this.logThread = config.logThread;
    }

    public static LoggerConfig builder() {
        return new LoggerConfig();
    }

    public static class LoggerConfig {

        private String tag;

        private boolean debugEnabled = false;

        private boolean logThread = false;

        public LoggerConfig setDebugEnabled(boolean enable) {
            this.debugEnabled = enable;
            return this;
        }

        public LoggerConfig setLogThread(boolean logThread) {
            this.logThread = logThread;
            return this;
        }

        /**
         * Installs a new global instance from this config; nothing is returned, so the effect is
         * visible only through the static logging methods.
         */
        public void build() {
            instance = new Logger(this);
        }
    }
}
