/*
 * Runnable that logs a debug message to logcat, then passes LogHelper.writeLine a tab-separated
 * line of level, timestamp, tag and message, with the message built by LogHelper.getThrowable.
 */
package com.syviza.commons.util.log;

import android.util.Log;

import com.syviza.commons.util.DateUtils;

final class DebugLogTask implements Runnable {
	final String tag;
	final Object[] logArgs;

	DebugLogTask(Object[] logArgs, String tag) {
		this.logArgs = logArgs;
		this.tag = tag;
	}

	@Override
	public void run() {
		String message = LogHelper.getThrowable(logArgs);
		Log.d(tag, message);
		LogHelper.writeLine("DEBUG\t" + DateUtils.getDateTime() + "\t" + tag
				+ "\t" + message);
	}
}
