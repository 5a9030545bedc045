/*
 * Background thread that, holding NetShareHelper.LOCK, waits one second and then calls
 * startService("hostapd_init") up to five times, polling isHostapdServiceRunning every 100 ms for
 * about 15 seconds after each call. It ends by broadcasting the started or failed action, chosen
 * by one last running check.
 */
package com.syviza.commons.helper;

import android.os.SystemClock;
import android.util.Log;

class HostapdStarter extends Thread {
	final NetShareHelper helper;

	HostapdStarter(NetShareHelper h) {
		helper = h;
	}

	@Override
	public void run() {
		synchronized (NetShareHelper.LOCK) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int retryCount = 5;
			while(true){
				retryCount--;
				NetShareHelper.startService("hostapd_init");
				int timereached = 0;
				long start = SystemClock.uptimeMillis();
				while (!NetShareHelper.isHostapdServiceRunning()
						&& timereached <= (15 * 1000)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timereached += 100;
				}
				// A count still within 15000 means the poll stopped because hostapd was seen
				// running, not because the wait ran out.
				if (timereached <= (15 * 1000)) {
					Log.d("NetShareHelper", "start hostapd coast:"+(SystemClock.uptimeMillis() - start));
					break;
				} else {
					if(retryCount <= 0){
						break;
					}
				}

			}


			if(NetShareHelper.isHostapdServiceRunning()){
				helper.sendBroadcast("com.renvivex.ap.STARTED");

			}else{
				helper.sendBroadcast("com.renvivex.ap.FAILED");

			}
		}
	}
}
