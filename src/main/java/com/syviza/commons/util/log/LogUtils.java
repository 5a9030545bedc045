/*
 * Static logcat wrapper that tags each message with the caller's source file name and line number.
 * Every public method passes a compile-time level flag, a tag and a level code to logSwitch.
 * logSwitch prints only when the flag is on and picks the matching Log call. The one-argument LOG_
 * methods use DEFAULT_TAG, which setTag can change for all later calls.
 */
package com.syviza.commons.util.log;

import android.util.Log;

public class LogUtils {
	private static String DEFAULT_TAG = "log";
	/**
	 * With these flags, v, d, LOG_D and the other debug calls print nothing; only the info, warn
	 * and error levels reach logcat.
	 */
	private static final boolean LOGV_DEBUG = false;// VERBOSE 冗余信息
	private static final boolean LOGD_DEBUG = false;// debug信息
	private static final boolean LOGI_DEBUG = true;// 重要信息
	private static final boolean LOGW_DEBUG = true;// 警告
	private static final boolean LOGE_DEBUG = true;// error信息
	/**
	 * In the new Exception's stack trace, frame 0 is logSwitch and frame 1 is the public method
	 * such as i. Frame 2 is therefore the code that called i. This holds only while every public
	 * method calls logSwitch directly.
	 */
	private static final int STACK_INDEX = 2;
	private static final int LOG_TYPE_V = 1;
	private static final int LOG_TYPE_D = 2;
	private static final int LOG_TYPE_I = 3;
	private static final int LOG_TYPE_W = 4;
	private static final int LOG_TYPE_E = 5;

	/*
	 * 如果模块的log想要自定义tag
	 */
	public static void setTag(String tag){
		// The tag is a shared static, so this changes the default tag for every later LOG_D, LOG_I
		// and LOG_E call without a tag, in any caller.
		DEFAULT_TAG = tag;
	}
	public static void v(String tag, String msg) {
		logSwitch(LOGV_DEBUG, tag, msg, LOG_TYPE_V);
	}

	public static void d(String tag, String msg) {
		logSwitch(LOGD_DEBUG, tag, msg, LOG_TYPE_D);
	}

	public static void i(String tag, String msg) {
		logSwitch(LOGI_DEBUG, tag, msg, LOG_TYPE_I);
	}

	public static void w(String tag, String msg) {
		logSwitch(LOGW_DEBUG, tag, msg, LOG_TYPE_W);
	}

	public static void e(String tag, String msg) {
		logSwitch(LOGE_DEBUG, tag, msg, LOG_TYPE_E);
	}

	public static void LOG_D(String msg) {
		logSwitch(LOGD_DEBUG, DEFAULT_TAG, msg, LOG_TYPE_D);
	}

	public static void LOG_I(String msg) {
		logSwitch(LOGI_DEBUG, DEFAULT_TAG, msg, LOG_TYPE_I);
	}

	public static void LOG_E(String msg) {
		logSwitch(LOGE_DEBUG, DEFAULT_TAG, msg, LOG_TYPE_E);
	}

	public static void LOG_D(String tag, String msg) {
		logSwitch(LOGD_DEBUG, tag, msg, LOG_TYPE_D);
	}

	public static void LOG_I(String tag, String msg) {
		logSwitch(LOGI_DEBUG, tag, msg, LOG_TYPE_I);
	}

	public static void LOG_E(String tag, String msg) {
		logSwitch(LOGE_DEBUG, tag, msg, LOG_TYPE_E);
	}

	/**
	 * The Exception is built only to read the stack trace and is never thrown. A logType outside 1
	 * to 5 logs nothing.
	 */
	private static void logSwitch(boolean debug, String tag, String msg,
			int logType) {
		if (debug) {
			Exception ex = new Exception();
			if (logType == LOG_TYPE_V) {
				Log.v(tag, getInformation(ex, STACK_INDEX, msg));
			} else if (logType == LOG_TYPE_D) {
				Log.d(tag, getInformation(ex, STACK_INDEX, msg));
			} else if (logType == LOG_TYPE_I) {
				Log.i(tag, getInformation(ex, STACK_INDEX, msg));
			} else if (logType == LOG_TYPE_W) {
				Log.w(tag, getInformation(ex, STACK_INDEX, msg));
			} else if (logType == LOG_TYPE_E) {
				Log.e(tag, getInformation(ex, STACK_INDEX, msg));
			}
		}
	}

	private static String getInformation(Exception ex, int index, String msg) {
		String className = ex.getStackTrace()[index].getFileName();
		int line = ex.getStackTrace()[index].getLineNumber();
		return className + "|" + line + "|" + msg;
	}

}
