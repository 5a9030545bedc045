/*
 * Shows a fixed long toast on its own thread, preparing a Looper so the toast can be made there
 * and looping to keep it shown.
 */
package com.syviza.commons.util.log;

import android.os.Looper;
import android.widget.Toast;

class ExitToastThread extends Thread {
	final CVCrashHandler handler;

	ExitToastThread(CVCrashHandler handler) {
		this.handler = handler;
	}
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.mContext, "很抱歉，程序已经停止工作。", Toast.LENGTH_LONG)
				.show();
		Looper.loop();
	}
}
