/*
 * Shuts down the access point while holding the shared helper lock. It clears the state flag, asks
 * init to stop the AP services and start the module-unload service, and waits 4 s.
 */
package com.syviza.commons.helper;

import android.content.Intent;
import android.os.SystemProperties;

 class WifiApStopThread extends Thread {

	 final WifiApHelper wifiApHelper;
	 WifiApStopThread(WifiApHelper wifiAp){
		 this.wifiApHelper = wifiAp;
	 }
	 
	 @Override
	 public void run() {
		 synchronized (WifiApHelper.LOCK) {
			 SystemProperties.set("persist.sys.ap_stat","0");
			 SystemProperties.set("ctl.stop", "hostapd_8192d");
			 SystemProperties.set("ctl.stop", "dhcpd_8192d");
			 SystemProperties.set("ctl.stop", "hostapd_init");
			 SystemProperties.set("ctl.start", "rmmod_8192d");
			 try {
				  Thread.sleep(4000);
			} catch (InterruptedException e) {
				 e.printStackTrace();
			}
			// The stopped broadcasts go out after the fixed wait without checking whether the
			// services have actually stopped.
			Intent intent=new Intent();
			intent.setAction("com.renvivex.ap.STOPPED");
			wifiApHelper.mContext.sendBroadcast(intent);
			Intent intent1=new Intent();
			intent1.setAction("com.renvivex.uwsd.ap.STOPPED");
			wifiApHelper.mContext.sendBroadcast(intent1);
		}	
	}
}
