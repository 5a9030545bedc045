package com.syviza.commons.util.log;

import android.content.Context;

/**
 * Uncaught-exception handler: logs the crash, shows "the program has stopped" in a toast for a
 * moment, then hands the exception to the previous handler.
 */
public class CVCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CVCrashHandler";
	private static final long TOAST_TIME_MS = 3000;
	Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.e(TAG, ex);
		new ExitToastThread(this).start();
		try {
			Thread.sleep(TOAST_TIME_MS);
		} catch (InterruptedException ignored) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
