/*
 * Clears the helper's shared context under the lock that the start and stop threads also hold.
 */
package com.syviza.commons.helper;

 class WifiApContextResetTask implements Runnable {

	 final WifiApHelper wifiApHelper;
	 WifiApContextResetTask(WifiApHelper wifiAp){
		 this.wifiApHelper = wifiAp;
	 }
	@Override
	public void run() {
		synchronized (WifiApHelper.LOCK) {
			 wifiApHelper.mContext = null;
		}
	}
}
