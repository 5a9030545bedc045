/*
 * Shows a long toast with the crash text on its own thread, filling a string resource with the
 * handler's app name and the given message.
 */
package com.syviza.commons.util.log;

import android.os.Looper;
import android.widget.Toast;

import com.syviza.commons.helper.R;

class CrashToastThread extends Thread {
	final CrashHandler handler;
	final String message;

	CrashToastThread(CrashHandler handler, String message) {
		this.handler = handler;
		this.message = message;
	}
	@Override
	public void run() {
		// Looper.prepare lets this worker thread create a toast, and Looper.loop then blocks so
		// the toast can be shown.
		Looper.prepare();
		Toast.makeText(
				handler.mContext,
				handler.mContext.getString(R.string.error_application_crash,
						handler.mAppName, message), Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
