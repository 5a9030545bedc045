/*
 * Keeps the device's network-sharing settings (ethernet DHCP, hotspot name/password/band, hotspot
 * DHCP and hotspot radio tuning) as comma-joined Android system properties, and asks Android init
 * to start or stop the services that use them. A single shared instance holds one in-memory object
 * per setting group. Each getter loads its group from the persist.* properties, or from built-in
 * defaults, on first use. Callers then edit it through its setters and write all groups back
 * together with syncNetShareConfigs. Service state is read from init.svc.* properties and changed
 * through ctl.start and ctl.stop, and init(Context) must run before sendBroadcast.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;

import com.syviza.commons.constant.PropertyHelper;

public class NetShareHelper {

    private static final String TAG = "NetShareHelper";

    /**
     * Assigned once, under the class lock, by getInstance; volatile so that a thread seeing it
     * non-null also sees the fully constructed object.
     */
    private static volatile NetShareHelper sInstance;
    static final Object LOCK = new Object();

    /**
     * Set only by init; sendBroadcast dereferences it, so init must be called first or the
     * broadcast throws NullPointerException.
     */
    private Context mContext;
    /**
     * Each of these four groups stays null until its getter loads it or its setter assigns it; the
     * save methods skip a null group, so syncNetShareConfigs writes only groups that were touched.
     */
    private DHCPConfig mEthDHCPConfig;
    private HotspotConfig mHotspotConfig;
    private DHCPConfig mHotspotDHCPConfig;
    private HotspotDebugConfig mHotspotDebugConfig;

    /**
     * Both vendor constants hold the same value, so isSupportedApDevice accepts any of the four
     * product IDs below when it is paired with that one vendor value.
     */
    public static final int VENDOR_ID_8192DU = 3034;

    public static final int PRODUCT_ID_8192DU_A = 33171;
    public static final int PRODUCT_ID_8192DU_B = 33172;

    public static final int VENDOR_ID_8812AU = 3034;

    public static final int PRODUCT_ID_8812AU_A = 34834;
    public static final int PRODUCT_ID_8812AU_B = 34842;

    private NetShareHelper() {
        initNetShareConfig();
    }

    /**
     * Double-checked locking: the unlocked read avoids synchronizing once the instance exists, and
     * the second check inside the lock stops two racing callers from both constructing one.
     */
    public static NetShareHelper getInstance() {
        if (sInstance == null) {
            synchronized (NetShareHelper.class) {
                if (sInstance == null) {
                    sInstance = new NetShareHelper();
                }
            }
        }
        return sInstance;
    }

    private void initNetShareConfig() {
    }

    private void initEthDHCPConfig() {
        String range = SystemProperties.get(Constants.PERSIST_DHCP_RANGE0, Constants.DEFAULT_DHCP_RANGE0);

        String option = SystemProperties.get(Constants.PERSIST_DHCP_OPTION0, Constants.DEFAULT_DHCP_OPTION0);

        // A stored value with fewer than four range fields or fewer than three option fields makes
        // the DHCPConfig constructor throw ArrayIndexOutOfBoundsException; extra fields are
        // ignored.
        mEthDHCPConfig = new DHCPConfig(range.split(","), option.split(","));
    }

    private void initHotspotConfig() {
        // With nothing stored, the SSID is SHAREBOX- followed by whatever PropertyHelper.getEthMAC
        // returns, the password falls back to the built-in default, and the band falls back to 5g.
        // getEthMAC runs even when an SSID is stored, because the default argument is built before
        // the call.
        mHotspotConfig = new HotspotConfig(SystemProperties.get(Constants.PERSIST_AP_SSID,
                "SHAREBOX-" + PropertyHelper.getEthMAC()), SystemProperties.get(Constants.PERSIST_AP_PASSWD,
                Constants.DEFAULT_AP_PASSWD), SystemProperties.get(Constants.PERSIST_AP_BAND,
                Constants.AP_BAND_5G));
    }

    /**
     * Same layout as the ethernet group, but read from the properties ending in 1, whose defaults
     * use 192.168.54.x addresses.
     */
    private void initHotspotDHCPConfig() {
        String range = SystemProperties.get(Constants.PERSIST_DHCP_RANGE1, Constants.DEFAULT_DHCP_RANGE1);
        String option = SystemProperties.get(Constants.PERSIST_DHCP_OPTION1, Constants.DEFAULT_DHCP_OPTION1);
        mHotspotDHCPConfig = new DHCPConfig(range.split(","), option.split(","));
    }

    /**
     * The default splits into hwMode a, maxNumSta 8, channel 36 and htCapab
     * [SHORT-GI-20][SHORT-GI-40][HT40+]; a stored value with fewer than four fields throws
     * ArrayIndexOutOfBoundsException.
     */
    private void initHotspotDebugConfig() {
        mHotspotDebugConfig = new HotspotDebugConfig(SystemProperties.get(Constants.PERSIST_AP_DEBUG,
                Constants.DEFAULT_AP_DEBUG).split(","));
    }

    public static boolean isHostapdServiceRunning() {
        return isServiceRunning(Constants.SERVICE_HOSTAPD_SERVICE);
    }

    /**
     * Android init publishes each service's state as init.svc.<name>, so hostapd_service is
     * checked under init.svc.hostapd_service. A missing property reads as the empty string, so
     * this returns true only for the exact text running.
     */
    public static boolean isServiceRunning(String service) {
        return SystemProperties.get(Constants.SERVICE_PRIFIX + service, "").equals(Constants.SERVICE_RUNNING);
    }

    /**
     * Example: vendor 3034 with product 34842 returns true; product 34843 matches neither pair, so
     * the pair is logged and false is returned.
     */
    public static boolean isSupportedApDevice(int productId, int vendorId) {
        if ((vendorId == VENDOR_ID_8812AU && (productId == PRODUCT_ID_8812AU_A || productId == PRODUCT_ID_8812AU_B))
                || (vendorId == VENDOR_ID_8192DU && (productId == PRODUCT_ID_8192DU_A || productId == PRODUCT_ID_8192DU_B))) {
            return true;
        }
        Log.d(TAG, "USB Device (" + vendorId + ":" + productId + ") Not support WiFi module!");
        return false;
    }

    /**
     * Writes through getRange and getOption, the same comma-joined form that initEthDHCPConfig
     * splits, so a save followed by a load gives back the same fields unless one contains a comma.
     * A null field is stored as the text null.
     */
    private void saveEthDHCPConfig() {
        if (mEthDHCPConfig == null) {
            return;
        }
        SystemProperties.set(Constants.PERSIST_DHCP_RANGE0, mEthDHCPConfig.getRange());
        SystemProperties.set(Constants.PERSIST_DHCP_OPTION0, mEthDHCPConfig.getOption());
    }

    private void saveHotspotConfig() {
        if (mHotspotConfig == null) {
            return;
        }
        SystemProperties.set(Constants.PERSIST_AP_SSID, mHotspotConfig.getSsid());
        SystemProperties.set(Constants.PERSIST_AP_PASSWD, mHotspotConfig.getPasswd());
        SystemProperties.set(Constants.PERSIST_AP_BAND, mHotspotConfig.getBand());
    }

    private void saveHotspotDHCPConfig() {
        if (mHotspotDHCPConfig == null) {
            return;
        }
        SystemProperties.set(Constants.PERSIST_DHCP_RANGE1, mHotspotDHCPConfig.getRange());
        SystemProperties.set(Constants.PERSIST_DHCP_OPTION1, mHotspotDHCPConfig.getOption());
    }

    private void saveHotspotDebugConfig() {
        if (mHotspotDebugConfig == null) {
            return;
        }
        SystemProperties.set(Constants.PERSIST_AP_DEBUG, mHotspotDebugConfig.getDebugConfig());
    }

    /**
     * Setting ctl.start to a service name asks Android init to start that service, and stopService
     * uses ctl.stop the same way. Both return before init acts, so isServiceRunning may still
     * report the old state right afterwards.
     */
    public static void startService(String service) {
        SystemProperties.set(Constants.CTL_START, service);
    }

    public static void stopService(String service) {
        SystemProperties.set(Constants.CTL_STOP, service);
    }

    /**
     * Returns the cached object itself, so edits made through its setters are seen by later
     * getters but reach the properties only on syncNetShareConfigs. Passing null to the matching
     * setter makes the next call reload from the properties.
     */
    public DHCPConfig getEthDHCPConfig() {
        if (mEthDHCPConfig == null) {
            initEthDHCPConfig();
        }
        return mEthDHCPConfig;
    }

    public HotspotConfig getHotspotConfig() {
        if (mHotspotConfig == null) {
            initHotspotConfig();
        }
        return mHotspotConfig;
    }

    public DHCPConfig getHotspotDHCPConfig() {
        if (mHotspotDHCPConfig == null) {
            initHotspotDHCPConfig();
        }
        return mHotspotDHCPConfig;
    }

    public HotspotDebugConfig getHotspotDebugConfig() {
        if (mHotspotDebugConfig == null) {
            initHotspotDebugConfig();
        }
        return mHotspotDebugConfig;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Sends a bare intent carrying only the action, with no extras, to receivers in every user on
     * the device.
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    public void setEthDHCPConfig(DHCPConfig ethDHCPConfig) {
        mEthDHCPConfig = ethDHCPConfig;
    }

    public void setHotspotConfig(HotspotConfig hotspotConfig) {
        mHotspotConfig = hotspotConfig;
    }

    public void setHotspotDHCPConfig(DHCPConfig hotspotDHCPConfig) {
        mHotspotDHCPConfig = hotspotDHCPConfig;
    }

    public void setHotspotDebugConfig(HotspotDebugConfig hotspotDebugConfig) {
        mHotspotDebugConfig = hotspotDebugConfig;
    }

    /**
     * The load_cfgdriver request returns before init acts on it, so this method does not wait for
     * that service before creating the HostapdStarter with this helper and calling its start.
     */
    public void startHotspot() {
        startService(Constants.SERVICE_LOAD_CFGDRIVER);
        new HostapdStarter(this).start();
    }

    public void stopHotspot() {
        new ApStopper(this).start();
    }

    /**
     * Saves run in a fixed order with no rollback: if one SystemProperties.set throws, the groups
     * saved before it stay written. Properties whose keys begin with persist. are kept by Android
     * across reboots.
     */
    public void syncNetShareConfigs() {
        saveEthDHCPConfig();
        saveHotspotConfig();
        saveHotspotDHCPConfig();
        saveHotspotDebugConfig();
    }

    public void resetNetShareConfigs() {
    }


    /**
     * Non-static inner class, so outside code needs an enclosing instance, as in helper.new
     * DHCPConfig(...). The first four fields map to the parts of a dhcp_range property and the
     * last three to the parts of a dhcp_option property.
     */
    public class DHCPConfig {

        private String startIp;
        private String endIp;
        private String netMask;
        private String lease;
        private String gateway;
        private String dns1;
        private String dns2;

        public DHCPConfig() {
        }

        public DHCPConfig(String[] range, String[] option) {
            this.startIp = range[0];
            this.endIp = range[1];
            this.netMask = range[2];
            this.lease = range[3];
            this.gateway = option[0];
            this.dns1 = option[1];
            this.dns2 = option[2];
        }

        public DHCPConfig(String startIp, String endIp, String netMask, String lease, String gateway, String dns1, String dns2) {
            this.startIp = startIp;
            this.endIp = endIp;
            this.netMask = netMask;
            this.lease = lease;
            this.gateway = gateway;
            this.dns1 = dns1;
            this.dns2 = dns2;
        }

        public String getDns1() {
            return dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public String getEndIp() {
            return endIp;
        }

        public String getGateway() {
            return gateway;
        }

        public String getLease() {
            return lease;
        }

        public String getNetMask() {
            return netMask;
        }

        public String getOption() {
            return gateway + "," + dns1 + "," + dns2;
        }

        /**
         * Inverse of the array constructor's range handling: four comma-separated fields in the
         * same order the constructor reads them.
         */
        public String getRange() {
            return startIp + "," + endIp + "," + netMask + "," + lease;
        }

        public String getStartIp() {
            return startIp;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }

        public void setEndIp(String endIp) {
            this.endIp = endIp;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public void setLease(String lease) {
            this.lease = lease;
        }

        public void setNetMask(String netMask) {
            this.netMask = netMask;
        }

        public void setStartIp(String startIp) {
            this.startIp = startIp;
        }

        public boolean validate() {
            return false;
        }

        @Override
        public String toString() {
            return "DHCPConfig{" +
                    "startIp='" + startIp + '\'' +
                    ", endIp='" + endIp + '\'' +
                    ", netMask='" + netMask + '\'' +
                    ", lease='" + lease + '\'' +
                    ", gateway='" + gateway + '\'' +
                    ", dns1='" + dns1 + '\'' +
                    ", dns2='" + dns2 + '\'' +
                    '}';
        }
    }

    /**
     * Each field maps to one persist.sys.ap property; no value is checked, so any string,
     * including one with commas, is stored as given.
     */
    public class HotspotConfig {

        private String ssid;
        private String passwd;
        private String band;

        public HotspotConfig() {
        }

        public HotspotConfig(String ssid, String passwd, String band) {
            this.ssid = ssid;
            this.passwd = passwd;
            this.band = band;
        }

        public String getBand() {
            return band;
        }

        public String getPasswd() {
            return passwd;
        }

        public String getSsid() {
            return ssid;
        }

        public void setBand(String band) {
            this.band = band;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        @Override
        public String toString() {
            return "HotspotConfig{" +
                    "ssid='" + ssid + '\'' +
                    ", passwd='" + passwd + '\'' +
                    ", band='" + band + '\'' +
                    '}';
        }
    }

    /**
     * The four fields map, in order, to the comma-separated parts of the persist.sys.ap.debug
     * property.
     */
    public class HotspotDebugConfig {

        private String hwMode;
        private String maxNumSta;
        private String channel;
        private String htCapab;

        public HotspotDebugConfig() {
        }

        public HotspotDebugConfig(String[] config) {
            this.hwMode = config[0];
            this.maxNumSta = config[1];
            this.channel = config[2];
            this.htCapab = config[3];
        }

        public HotspotDebugConfig(String hwMode, String maxNumSta, String channel, String htCapab) {
            this.hwMode = hwMode;
            this.maxNumSta = maxNumSta;
            this.channel = channel;
            this.htCapab = htCapab;
        }

        public String getChannel() {
            return channel;
        }

        /**
         * Joins the fields in the order the array constructor reads them, so saving and reloading
         * gives back the same four values unless one holds a comma.
         */
        public String getDebugConfig() {
            return hwMode + "," + maxNumSta + "," + channel + "," + htCapab;
        }

        public String getHtCapab() {
            return htCapab;
        }

        public String getHwMode() {
            return hwMode;
        }

        public String getMaxNumSta() {
            return maxNumSta;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setHtCapab(String htCapab) {
            this.htCapab = htCapab;
        }

        public void setHwMode(String hwMode) {
            this.hwMode = hwMode;
        }

        public void setMaxNumSta(String maxNumSta) {
            this.maxNumSta = maxNumSta;
        }

        @Override
        public String toString() {
            return "HotspotDebugConfig{" +
                    "hwMode='" + hwMode + '\'' +
                    ", maxNumSta='" + maxNumSta + '\'' +
                    ", channel='" + channel + '\'' +
                    ", htCapab='" + htCapab + '\'' +
                    '}';
        }
    }

    /**
     * ACTION_ strings are actions that sendBroadcast can carry, the int AP_ values are distinct
     * codes from 1 to 12, PERSIST_ keys name the stored settings, and SERVICE_ names are the
     * values passed to startService, stopService and isServiceRunning.
     */
    public final class Constants {

        public static final String ACTION_AP_FAILED = "com.renvivex.ap.FAILED";
        public static final String ACTION_AP_PLUGIN = "com.renvivex.ap.PLUGIN";
        public static final String ACTION_AP_PLUGOUT = "com.renvivex.ap.PLUGOUT";
        public static final String ACTION_AP_STARTED = "com.renvivex.ap.STARTED";
        public static final String ACTION_AP_STARTING = "com.renvivex.ap.STARTING";
        public static final String ACTION_AP_STOPPED = "com.renvivex.ap.STOPPED";
        public static final String AP_BAND_2G4 = "2g4";
        public static final String AP_BAND_5G = "5g";
        public static final int AP_FAILED = 10;
        public static final int AP_PLUGIN = 9;
        public static final int AP_PLUGOUT = 8;
        public static final int AP_RESTARTED = 12;
        public static final int AP_RESTARTING = 11;
        public static final int AP_STARTED = 1;
        public static final int AP_STARTING = 2;
        public static final int AP_START_FAILED = 3;
        public static final int AP_STOPPED = 4;
        public static final int AP_STOPPING = 5;
        public static final int AP_STOP_FAILED = 6;
        public static final int AP_UNKNOWN = 7;
        public static final String CTL_START = "ctl.start";
        public static final String CTL_STOP = "ctl.stop";
        public static final String DEFAULT_AP_BAND = "5g";
        public static final String DEFAULT_AP_DEBUG = "a,8,36,[SHORT-GI-20][SHORT-GI-40][HT40+]";
        public static final String DEFAULT_AP_PASSWD = "12345678";
        public static final String DEFAULT_DHCP_OPTION0 = "192.168.53.1,8.8.8.8,8.8.4.4";
        public static final String DEFAULT_DHCP_OPTION1 = "192.168.54.1,8.8.8.8,8.8.4.4";
        public static final String DEFAULT_DHCP_RANGE0 = "192.168.53.100,192.168.53.200,255.255.255.0,12h";
        public static final String DEFAULT_DHCP_RANGE1 = "192.168.54.100,192.168.54.200,255.255.255.0,12h";
        public static final String PERSIST_AP_BAND = "persist.sys.ap.band";
        public static final String PERSIST_AP_DEBUG = "persist.sys.ap.debug";
        public static final String PERSIST_AP_PASSWD = "persist.sys.ap.passwd";
        public static final String PERSIST_AP_SSID = "persist.sys.ap.ssid";
        public static final String PERSIST_AP_STATUS = "persist.sys.ap.status";
        public static final String PERSIST_DHCP_OPTION0 = "persist.sys.dhcp_option0";
        public static final String PERSIST_DHCP_OPTION1 = "persist.sys.dhcp_option1";
        public static final String PERSIST_DHCP_RANGE0 = "persist.sys.dhcp_range0";
        public static final String PERSIST_DHCP_RANGE1 = "persist.sys.dhcp_range1";
        public static final String SERVICE_DNSMASQ_INIT = "dnsmasq_init";
        public static final String SERVICE_DNSMASQ_SERVICE = "dnsmasq_service";
        public static final String SERVICE_HOSTAPD_INIT = "hostapd_init";
        public static final String SERVICE_HOSTAPD_SERVICE = "hostapd_service";
        public static final String SERVICE_LOAD_APDRIVERS = "load_apdrivers";
        public static final String SERVICE_LOAD_CFGDRIVER = "load_cfgdriver";
        /**
         * Prepended by isServiceRunning to a service name to form the property key that init keeps
         * that service's state under.
         */
        public static final String SERVICE_PRIFIX = "init.svc.";
        public static final String SERVICE_RUNNING = "running";
        public static final String SERVICE_UNLOAD_APDRIVERS = "unload_apdrivers";

        private Constants() {
        }
    }

}
