package com.syviza.commons.util.log;

import android.content.Context;

/**
 * Uncaught-exception handler: logs the crash, shows error_application_crash (app name and message)
 * in a toast for a moment, then hands the exception to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final long TOAST_TIME_MS = 3000;
	Context mContext;
	String mAppName;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void init(Context context, String appName) {
		mContext = context;
		mAppName = appName;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.e(TAG, ex);
		new CrashToastThread(this, ex.getMessage()).start();
		try {
			Thread.sleep(TOAST_TIME_MS);
		} catch (InterruptedException ignored) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
