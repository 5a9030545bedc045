/*
 * Background thread that, under NetShareHelper.LOCK, stops the hostapd and dnsmasq services,
 * starts unload_apdrivers, waits four seconds and then broadcasts the stopped action through the
 * helper.
 */
package com.syviza.commons.helper;

class ApStopper extends Thread {
	final NetShareHelper helper;
	ApStopper(NetShareHelper h){
		helper = h;
	}

	@Override
	public void run() {
		synchronized (NetShareHelper.LOCK) {
			NetShareHelper.stopService("hostapd_service");
			NetShareHelper.stopService("dnsmasq_service");
			NetShareHelper.startService("unload_apdrivers");
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			helper.sendBroadcast("com.renvivex.ap.STOPPED");

		}
	}
}
