/*
 * Runnable that logs an info message to logcat, then passes LogHelper.writeLine a tab-separated
 * line of level, timestamp, tag and message, with the message built by LogHelper.getThrowable.
 */
package com.syviza.commons.util.log;

import android.util.Log;

import com.syviza.commons.util.DateUtils;

final class InfoLogTask implements Runnable {
	final String tag;
	final Object[] logArgs;

	InfoLogTask(Object[] logArgs, String tag) {
		this.logArgs = logArgs;
		this.tag = tag;
	}

	@Override
	public void run() {
		String message = LogHelper.getThrowable(logArgs);
		Log.i(tag, message);
		LogHelper.writeLine("INFO\t" + DateUtils.getDateTime() + "\t" + tag
				+ "\t" + message);
	}
}
