/*
 * Holds the soft access point settings in a Config object that init loads from system properties.
 * Setters edit those settings in memory, and saveConfig writes them back to properties and to the
 * hostapd, dnsmasq and station config files. startAp and stopAp send a broadcast, hand the work to
 * a new thread and return at once. The instance is a lazily built singleton. init must be called
 * before anything else, because getters and setters dereference mConfig and the start and stop
 * methods use mContext.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class WifiApHelper {
	private static final String TAG = "WifiApManager";
	Context mContext;
	public static final Object LOCK = new Object();

	private Config mConfig;

	/**
	 * Mutable settings record. getConfig hands out this same object, so changes made through it
	 * are saved by saveConfig just like setter changes.
	 */
	public class Config{

		public String wifiInterface;
		public String dhcpStartIp;
		public String dhcpEndIp;
		public int dhcpLease;

		public String apSSID;
		public int apFreq;
		public int secureType;
		public String apPasswd;
		public String dhcpGateway;

	}

	public int getApFreq() {
		return mConfig.apFreq;
	}

	public String getApPasswd() {
		return mConfig.apPasswd;
	}

	public String getApSSID() {
		return mConfig.apSSID;
	}

	public Config getConfig() {
		return mConfig;
	}

	public String getDhcpEndIp() {
		return mConfig.dhcpEndIp;
	}

	public String getDhcpGateway() {
		return mConfig.dhcpGateway;
	}

	public int getDhcpLease() {
		return mConfig.dhcpLease;
	}

	public String getDhcpStartIp() {
		return mConfig.dhcpStartIp;
	}

	public int getSecureType() {
		return mConfig.secureType;
	}

	public String getWifiInterface() {
		return mConfig.wifiInterface;
	}

	/**
	 * The holder class is loaded on first use, so the instance is built lazily and only once, and
	 * class initialisation gives thread safety.
	 */
	public static final WifiApHelper getInstance(){
		return InstanceHolder.INSTANCE;
	}

	public WifiApHelper init(Context ctx){
		mContext = ctx;
		initWifiConfig();

		return this;
	}

	/**
	 * Replaces mConfig with a new object, so any unsaved setter changes are dropped. Each field
	 * falls back to the default shown when its property is unset.
	 */
	public void initWifiConfig(){


		mConfig = new Config();

		mConfig.wifiInterface = SystemProperties.get("wifi.ap.interface", "wlan1");
		mConfig.dhcpStartIp = SystemProperties.get("persist.sys.ap.dhcp.start_ip", "192.168.43.1");
		mConfig.dhcpEndIp = SystemProperties.get("persist.sys.ap.dhcp.end_ip", "192.168.43.100");
		mConfig.dhcpLease = SystemProperties.getInt("persist.sys.ap.dhcp.lease", 12);

		mConfig.apSSID = SystemProperties.get("persist.sys.ap.ssid", "AndroidAP");
		mConfig.apFreq = SystemProperties.getInt("persist.sys.ap_freq.index", 0);
		mConfig.apPasswd = SystemProperties.get("persist.sys.ap.pswd", "12345678");
		mConfig.secureType = SystemProperties.getInt("persist.sys.ap.secure_type", 1);
		// The gateway is read from its own key and defaults to the DHCP start address.
		mConfig.dhcpGateway = SystemProperties.get("persist.sys.ap.dhcp.gateway", mConfig.dhcpStartIp);



	}

	public boolean isApStarted(){
		// Any nonzero value of persist.sys.ap_stat counts as started; an unset property reads as
		// 0.
		return SystemProperties.getInt("persist.sys.ap_stat", 0) != 0;
	}

	/**
	 * Only vendor id 0xbda with one of the four listed device ids is accepted; anything else is
	 * logged and rejected.
	 */
	public boolean isSupportedApDevice(int deviceId, int vendorId){
		boolean support = true;
		if ((vendorId == 0xbda && (deviceId == 0x8193 || deviceId == 0x8194))
				|| (vendorId == 0xbda && (deviceId == 0x8812 || deviceId == 0x881a)))
		{
			support = true;
		}else{
			Log.d(TAG, "USB Device ("+vendorId+":"+deviceId+") Not support WiFi module!") ;
			support = false;
		}

		return support;
	}

	/**
	 * stopAp and startAp each only launch a thread, so the start request goes out without waiting
	 * for the stop thread to finish.
	 */
	public void restartAp()	{
		Log.d(TAG, "restartAp");
		if (isApStarted()) {
			this.stopAp();
		}
		startAp();

	}

	/**
	 * writeProperties runs first because it compares the saved frequency property with the new
	 * value before overwriting it.
	 */
	public void saveConfig(){
		writeProperties();
		writeApConfig();
		writeDnsConfig();
		writeStaConfig();
	}

	/**
	 * Setters only change the in-memory config; nothing reaches properties or files until
	 * saveConfig.
	 */
	public void setApFreq(int freq){

		mConfig.apFreq = freq;

	}

	public void setApPasswd(String passwd){

		mConfig.apPasswd = passwd;

	}

	public void setApSSID(String ssid){

		mConfig.apSSID = ssid;

	}

	public void setDhcpEndIp(String ip){

		mConfig.dhcpEndIp = ip;

	}

	public void setDhcpGateway(String gateway){

		mConfig.dhcpGateway = gateway;

	}

	public void setDhcpLease(int lease){

		mConfig.dhcpLease = lease;

	}

	public void setDhcpStartIp(String ip){

		mConfig.dhcpStartIp = ip;

	}

	public void setSecureType(int type){

		mConfig.secureType = type;

	}

	public void setWifiInterface(String inf){

		mConfig.wifiInterface = inf;

	}

	// start softAP
	public void startAp() {
		// The starting broadcast is sent on the caller's thread before the worker thread is
		// created.
		Intent intent = new Intent();
		intent.setAction("com.renvivex.ap.STARTING");
		mContext.sendBroadcast(intent);

		Log.d(TAG, "startAp");
		new WifiApStartThread(this).start();
	}

	// stop softAP
	public void stopAp() {
		Intent intent = new Intent();
		intent.setAction("com.renvivex.ap.STOPPING");
		mContext.sendBroadcast(intent);

		Log.d(TAG, "stopAp");
		new WifiApStopThread(this).start();
	}

	private WifiApHelper() {
	}

	private static class InstanceHolder {
		private static final WifiApHelper INSTANCE = new WifiApHelper();
	}

	public void release(){
		new Thread(new WifiApContextResetTask(this)).start();

	}

	/**
	 * Builds the hostapd file. apFreq 0 selects hw_mode g on channel 5, and any other value
	 * selects hw_mode a on channel 36. secureType 0 selects wpa=1 with TKIP and CCMP, and any
	 * other value selects wpa=2 with CCMP.
	 */
	private void writeApConfig() {
		String apConfig = "interface=" + mConfig.wifiInterface + "\n";

		// driver
		apConfig	+= "driver=nl80211"	+ "\n";
		apConfig += "ctrl_interface=/data/misc/wifi/hostapd"	+ "\n";
		apConfig += "ssid=" + mConfig.apSSID + "\n";
		if (mConfig.apFreq == 0){
			apConfig += "hw_mode=g"			+ "\n";

		}else{
			apConfig += "hw_mode=a"			+ "\n";
		}
		apConfig += "wme_enabled=1"		+ "\n";
		apConfig += "ht_capab=[SHORT-GI-20][SHORT-GI-40][HT40+]"		+ "\n";

		apConfig += "max_num_sta=8"		+ "\n";
		if (mConfig.apFreq == 0){
			apConfig += "channel=5"			+ "\n";

		}else{
			apConfig += "channel=36"			+ "\n";
		}
		apConfig += "ieee80211n=1" + "\n";
		apConfig += "wpa_group_rekey=86400" + "\n";
		if (mConfig.secureType == 0){
			apConfig += "wpa=1" + "\n";
			apConfig += "wpa_pairwise=TKIP CCMP"	+ "\n";
		}else{
			apConfig += "wpa=2" + "\n";
			apConfig += "rsn_pairwise=CCMP"	+ "\n";
		}
		// The passphrase line comes last and has no trailing newline.
		apConfig += "wpa_passphrase=" + mConfig.apPasswd;

		try {
			writeFile("/data/misc/wifi/hostapd.conf", apConfig);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void writeDnsConfig(){
		String dnsConfig = "interface=" + mConfig.wifiInterface	+ "\n";
		dnsConfig += "keep-in-foreground"	+ "\n";
		dnsConfig += "dhcp-authoritative"	+ "\n";
		dnsConfig += "no-resolv"	+ "\n";
		dnsConfig += "no-poll"	+ "\n";
		dnsConfig += "no-hosts"	+ "\n";
		dnsConfig += "except-interface=lo"	+ "\n";
		dnsConfig += "cache-size=500"	+ "\n";

		dnsConfig += "dhcp-range=" + mConfig.dhcpStartIp + ","+mConfig.dhcpEndIp+",255.255.255.0,"+mConfig.dhcpLease+"h"+ "\n";
		// Option 6 gives clients the gateway first, then two fixed addresses, as DNS servers.
		dnsConfig += "dhcp-option=6,"+mConfig.dhcpGateway+",8.8.8.8,8.8.4.4"+ "\n";
		dnsConfig += "dhcp-option-force=43,ANDROID_METERED"+ "\n";
		dnsConfig += "dhcp-leasefile=/data/misc/wifi/dnsmasq.leases"+ "\n";
		dnsConfig += "pid-file=/data/misc/wifi/dnsmasq.pid"+ "\n";

		try {
			writeFile("/data/misc/wifi/dnsmasq.conf", dnsConfig);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Creates the file if it is missing and overwrites its contents, using the platform default
	 * charset. Any failure is printed and not reported to the caller.
	 */
	private void writeFile(String path, String data){
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data.getBytes());
			} finally {
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void writeProperties() {
		// wlan.ap_mode.change is set to 1 when the band index differs from the stored one (for
		// example stored 0 and new 1), and to 0 otherwise.
		if (SystemProperties.getInt("persist.sys.ap_freq.index", 0)!= mConfig.apFreq){
			SystemProperties.set("wlan.ap_mode.change", "1");

		}else{
			SystemProperties.set("wlan.ap_mode.change", "0");
		}
		SystemProperties.set("persist.sys.ap.ssid", mConfig.apSSID);
		SystemProperties.set("persist.sys.ap_freq.index",  String.valueOf(mConfig.apFreq));
		SystemProperties.set("persist.sys.ap.secure_type",  String.valueOf(mConfig.secureType));
		SystemProperties.set("persist.sys.ap.pswd",  mConfig.apPasswd);
		SystemProperties.set("persist.sys.ap.dhcp.start_ip",  mConfig.dhcpStartIp);
		SystemProperties.set("persist.sys.ap.dhcp.end_ip", mConfig.dhcpEndIp );
		SystemProperties.set("persist.sys.ap.dhcp.lease", String.valueOf(mConfig.dhcpLease));
		SystemProperties.set("persist.sys.ap.dhcp.gateway", mConfig.dhcpGateway);

	}


	private void writeStaConfig(){
		// The station config reuses the AP SSID and passphrase in a WPA-PSK network block; the
		// gateway appears only as a commented host_ip line.
		String staConfig = "#host_ip=" + mConfig.dhcpGateway	+ "\n";
		staConfig += "ctrl_interface=/var/run/wpa_supplicant"	+ "\n";
		staConfig += "update_config=1"	+ "\n";
		staConfig += "device_type=10-0050F204-5"	+ "\n";
		staConfig += "config_methods=physical_display virtual_push_button keypad"	+ "\n";

		staConfig += ""	+ "\n";
		staConfig += "network={"	+ "\n";
		staConfig += "\tssid=\""+ mConfig.apSSID + "\""	+ "\n";
		staConfig += "\tpsk=\""+ mConfig.apPasswd + "\""	+ "\n";
		staConfig += "\tscan_freq=2432 5180"	+ "\n";
		staConfig += "\tkey_mgmt=WPA-PSK"	+ "\n";
		staConfig += "\tpriority=1"	+ "\n";
		staConfig += "}";

		try {
			writeFile("/data/misc/wifi/sta.conf", staConfig);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
