/*
 * Brings up the access point on a background thread while holding the shared helper lock, so it
 * cannot overlap the stop or context-reset tasks. It sets the persistent state flag to 1, picks
 * the radio band from a stored index and asks init to start the hostapd setup service. It then
 * checks whether hostapd is running and broadcasts a pair of started or failed intents through the
 * helper's context.
 */
package com.syviza.commons.helper;

import android.content.Intent;
import android.os.SystemProperties;

class WifiApStartThread extends Thread {
	final WifiApHelper wifiApHelper;
	WifiApStartThread(WifiApHelper wifiAp){
		this.wifiApHelper = wifiAp;
	}
	
	@Override
	public void run() {
		synchronized (WifiApHelper.LOCK) {
			SystemProperties.set("persist.sys.ap_stat","1");
			Intent intent=new Intent();
			int mWifiIndex = SystemProperties.getInt("persist.sys.ap_freq.index", 0);
			int tryCount = 3;
			
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Index 0 selects 2.4 GHz and 1 selects 5 GHz; any other value leaves the mode
			// property as it was.
			if (mWifiIndex == 0) {
				SystemProperties.set("wlan.ap_mode", "2g4");
			} else if (mWifiIndex == 1) {
				SystemProperties.set("wlan.ap_mode", "5g");
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// With tryCount at 3, the start request is sent at most three times, with a 3 s wait
			// after each, until hostapd reports running.
			do {
				SystemProperties.set("ctl.start", "hostapd_init");
				tryCount--;
				
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} while (!SystemProperties.get("init.svc.hostapd_8192d", "").equals("running") && tryCount > 0);
			
			// The state is read once more here, so the result reflects the last wait and not a
			// loop variable.
			if (SystemProperties.get("init.svc.hostapd_8192d", "").equals("running")) {
				intent.setAction("com.renvivex.ap.STARTED");
				wifiApHelper.mContext.sendBroadcast(intent);
				Intent intent1=new Intent();
				intent1.setAction("com.renvivex.uwsd.ap.STARTED");
				wifiApHelper.mContext.sendBroadcast(intent1);
			}else {
				intent.setAction("com.renvivex.ap.FAILED");
				wifiApHelper.mContext.sendBroadcast(intent);
				Intent intent1=new Intent();
				intent1.setAction("com.renvivex.uwsd.ap.FAILED");
				wifiApHelper.mContext.sendBroadcast(intent1);
			}
		}
	}
}
