/*
 * Reads and writes Android system properties that hold device settings and runtime state: sleep
 * and screensaver timing, network and access point status, privacy permissions, board and brand
 * identity, and UI flags. Every accessor is a static call straight to SystemProperties, so callers
 * share state only through the property store, and a value written here is seen by any process
 * reading the same key. Keys prefixed persist. survive a reboot, sys. keys last until reboot, and
 * ro. keys are read-only identity values. Three permission flags share one integer property as a
 * bitmask, which isAllow reads and the three setAllow methods update.
 */
package com.syviza.commons.constant;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

@SuppressWarnings("unused")
public class PropertyHelper {
    /**
     * Bit positions inside the persist.sys.privacy integer, turned into masks with 1 << bit,
     * giving masks 1, 2 and 4.
     */
    public static final int ALLOW_TAKE_PHOTO_BIT = 0;
    public static final int ALLOW_VOICE_WAKE_UP_BIT = 1;
    public static final int ALLOW_VOICE_ASSISTANT_BIT = 2;
    /**
     * Prefix for a generated device name, followed by three random characters from
     * getStringRandom.
     */
    public static final String DEFAULT_DEVICE_NAME_PREFIX = "DEVICE-";

    /**
     * Private so the class is used only through its static methods.
     */
    private PropertyHelper() {
    }

    /**
     * Defaults to true, so unlocking is allowed when the property was never set.
     */
    public static boolean canUnLockFramebuffer() {
        String propertyName = "sys.can.unlock.framebuffer";
        return SystemProperties.getBoolean(propertyName, true);
    }

    /**
     * SystemProperties.get without a default returns an empty string for an unset key, which
     * isHostNetworkConnected treats as not connected.
     */
    public static String getHostIp() {
        String propertyName = "sys.host.ip";
        return SystemProperties.get(propertyName);
    }

    public static boolean isHostNetworkConnected() {
        String hostIp = getHostIp();
        return !TextUtils.isEmpty(getHostNetWorkType()) && !TextUtils.isEmpty(hostIp) && !"0.0.0.0".equals(hostIp);
    }

    public static String getHostNetWorkType() {
        String propertyName = "sys.host.NetWorkType";
        return SystemProperties.get(propertyName);
    }

    public static String getBuildTime() {
        String propertyName = "ro.cvte.buildTime";
        return SystemProperties.get(propertyName);
    }

    public static String getBuildVersion() {
        String propertyName = "ro.build.version.time";
        return SystemProperties.get(propertyName);
    }

    public static String getOtherMachineBuildVersion() {
        String propertyName = "persist.sys.other.version";
        return SystemProperties.get(propertyName);
    }

    /**
     * The default is 10 * 60 * 1000 = 600000, ten minutes in milliseconds, used when the key is
     * unset or not a number.
     */
    public static int getSlotSleepTime() {
        return SystemProperties.getInt("persist.sys.slot.sleep.time", 10 * 60 * 1000);
    }

    /**
     * Same ten-minute default as getSlotSleepTime but a separate key, which setSleepTime writes as
     * a decimal string.
     */
    public static int getSleepTime() {
        return SystemProperties.getInt("persist.sys.sleep.time", 10 * 60 * 1000);
    }

    public static void setSleepTime(int time) {
        SystemProperties.set("persist.sys.sleep.time", "" + time);
    }

    /**
     * Creates a name on first call and persists it, so later calls and other readers get the same
     * value; with the key empty, a first call might store and return "DEVICE-K4B".
     */
    public static String getDefaultDeviceName() {
        String name = SystemProperties.get("persist.sys.default.device.name");
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_DEVICE_NAME_PREFIX + getStringRandom(3);
            // Writing the name back is what keeps it stable; without this step every call would
            // return a new random suffix.
            SystemProperties.set("persist.sys.default.device.name", name);
        }
        return name;
    }

    /**
     * Builds length characters, each chosen by a coin flip between an uppercase letter and a
     * digit; called here only with 3.
     */
    private static String getStringRandom(int length) {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            String type;
            // nextInt(2) yields 0 or 1, so letters and digits have even odds; the string tag then
            // picks the branch below.
            if (random.nextInt(2) % 2 == 0) {
                type = "char";
            } else {
                type = "num";
            }
            if ("char".equalsIgnoreCase(type)) {
                // 65 plus 0 to 25 covers ASCII 'A' through 'Z'.
                val += (char) (random.nextInt(26) + 65);
            } else if ("num".equalsIgnoreCase(type)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    public static String getRemoteControlKey() {
        return SystemProperties.get("persist.sys.rc.transfer.key", "");
    }

    public static void setRemoteControlKey(String key) {
        SystemProperties.set("persist.sys.rc.transfer.key", key);
    }

    public static String getCurrentWallpaper() {
        return SystemProperties.get("persist.sys.current.wallpaper", "");
    }

    public static void setCurrentWallpaper(String path) {
        SystemProperties.set("persist.sys.current.wallpaper", path);
    }

    /**
     * Auto sleep defaults to on when unset, while screensaver and boot silence default to off.
     */
    public static boolean isAutoSleep() {
        String propertyName = "persist.sys.auto_sleep.enable";
        return SystemProperties.getBoolean(propertyName, true);
    }

    /**
     * Boolean setters here write "true" or "false" by string concatenation, which the matching
     * getBoolean reads back.
     */
    public static void setAutoSleep(boolean is_enable) {
        String propertyName = "persist.sys.auto_sleep.enable";
        SystemProperties.set(propertyName, "" + is_enable);
    }

    /**
     * Returns -1 when the key is unset or not a number, so callers can tell a never-configured
     * time from any stored value.
     */
    public static int getScreenSaveTime() {
        return SystemProperties.getInt("persist.sys.screen.time", -1);
    }

    public static void setScreenSaveTime(int timeInSeconds) {
        SystemProperties.set("persist.sys.screen.time", "" + timeInSeconds);
    }

    public static boolean isScreensaver() {
        String propertyName = "persist.sys.screensaver.enable";
        return SystemProperties.getBoolean(propertyName, false);
    }

    public static void setScreensaver(boolean is_enable) {
        String propertyName = "persist.sys.screensaver.enable";
        SystemProperties.set(propertyName, "" + is_enable);
    }

    /**
     * Returns 0 when no mode has been stored; setStandbyMode writes the decimal form of the int.
     */
    public static int getStandbyMode() {
        return SystemProperties.getInt("persist.sys.standby.mode", 0);
    }

    public static void setStandbyMode(int mode) {
        SystemProperties.set("persist.sys.standby.mode", String.valueOf(mode));
    }

    public static boolean isBootSilence() {
        String propertyName = "persist.sys.boot.silence";
        return SystemProperties.getBoolean(propertyName, false);
    }

    public static void setBootSilence(boolean is_enable) {
        String propertyName = "persist.sys.boot.silence";
        SystemProperties.set(propertyName, "" + is_enable);
    }

    public static void setSyviZaActive(boolean is_activate) {
        SystemProperties.set("persist.sys.syviza.activate", "" + is_activate);
    }

    public static boolean isSyviZaActive() {
        return SystemProperties.getBoolean("persist.sys.syviza.activate", false);
    }

    public static boolean getAppAuthorityEnable() {
        return SystemProperties.getBoolean("persist.sys.app.enable", false);
    }

    public static void setAppAuthorityEnable(boolean is_enable) {
        SystemProperties.set("persist.sys.app.enable", "" + is_enable);
    }

    public static boolean getUsbAuthorityEnable() {
        return SystemProperties.getBoolean("persist.sys.usb.enable", false);
    }

    public static void setUsbAuthorityEnable(boolean is_enable) {
        SystemProperties.set("persist.sys.usb.enable", "" + is_enable);
    }

    public static boolean getHostNeedUpdateValue() {
        return SystemProperties.getBoolean("persist.sys.ota.host_update", false);
    }

    public static void setHostNeedUpdateValue(boolean is_enable) {
        String propertyName = "persist.sys.ota.host_update";
        SystemProperties.set(propertyName, "" + is_enable);
    }

    /**
     * The caller supplies the fallback used when the key is unset.
     */
    public static boolean getSsidHideValue(boolean def_value) {
        String propertyName = "persist.sys.ap_ssid.hide";
        return SystemProperties.getBoolean(propertyName, def_value);
    }

    public static void setSsidHideValue(boolean is_enable) {
        String propertyName = "persist.sys.ap_ssid.hide";
        SystemProperties.set(propertyName, "" + is_enable);
    }

    /**
     * Falls back to "name" when no mode is stored; the sys. prefix means the chosen mode is lost
     * on reboot.
     */
    public static String getFinderFileSortMode() {
        String propertyName = "sys.finder.sort.mode";
        return SystemProperties.get(propertyName, "name");
    }

    public static void setFinderFileSortMode(String sortType) {
        String propertyName = "sys.finder.sort.mode";
        SystemProperties.set(propertyName, sortType);
    }

    public static void setADBControl(boolean is_enable) {
        SystemProperties.set("persist.sys.adbd.on", "" + is_enable);
    }

    public static boolean isADBControl() {
        return SystemProperties.getBoolean("persist.sys.adbd.on", false);
    }

    public static void setLogControl(boolean is_enable) {
        SystemProperties.set("persist.sys.log.on", "" + is_enable);
    }

    public static boolean isLogControl() {
        return SystemProperties.getBoolean("persist.sys.log.on", false);
    }

    public static boolean ethernetIsEnable() {
        return SystemProperties.getBoolean("persist.sys.ethernet.enable", true);
    }

    public static void setEthernetEnable(boolean is_enable) {
        SystemProperties.set("persist.sys.ethernet.enable", "" + is_enable);
    }

    public static String getEthMAC() {
        return SystemProperties.get("persist.sys.eth0.mac", "");
    }

    public static String getBoardType() {
        // Empty string when the key is unset, since no default is passed.
        String boardType = SystemProperties.get("ro.cvte.ic");
        return boardType;
    }

    public static String getCustomerName() {
        String boardType = SystemProperties.get("ro.product.brand", "");
        return boardType;
    }

    public static boolean isSyvizaCustomer() {
        // Exact, case-sensitive comparison of the brand property against a fixed lowercase string;
        // an unset brand gives the empty default and so false.
        return "syviza".equals(SystemProperties.get("ro.product.brand", ""));
    }

    public static String getSecondCustomerName() {
        return SystemProperties.get("ro.customer.name", "");
    }

    public static boolean isSynevelCustomer() {
        // Matches against ro.customer.name through getSecondCustomerName rather than against the
        // brand.
        return "synevel".equals(getSecondCustomerName());
    }

    public static void setAutoChannelSwitch(int state) {
        // Integer.toString writes the decimal form that getAutoChannelSwitch parses, with 0 as its
        // default.
        SystemProperties.set("persist.sys.auto.switch.channel", Integer.toString(state));
    }

    public static int getAutoChannelSwitch() {
        return SystemProperties.getInt("persist.sys.auto.switch.channel", 0);
    }

    public static boolean getTimerStat() {
        return SystemProperties.getBoolean("sys.timer.stat", false);
    }

    public static void setTimerStat(boolean value) {
        SystemProperties.set("sys.timer.stat", "" + value);
    }

    public static void setAllowTouchMenuSwipeCall(boolean state) {
        SystemProperties.set("persist.sys.toumenu.call", "" + state);
    }

    public static boolean hasDownloadedUpgrade() {
        return SystemProperties.getBoolean("persist.sys.downloaded.upgrade", false);
    }

    public static void setHasDownloadedUpgrade(boolean has) {
        SystemProperties.set("persist.sys.downloaded.upgrade", "" + has);
    }

    public static boolean isInMeetingSync() {
        return SystemProperties.getBoolean("sys.meeting.insync", false);
    }

    public static void setMeetingSyncStatus(boolean started) {
        SystemProperties.set("sys.meeting.insync", "" + started);
    }

    public static boolean shutdownAfterUpgrade() {
        return SystemProperties.getBoolean("persist.sys.shutdown.upgrade", false);
    }

    public static void setShutdownAfterUpgrade(boolean shutdown) {
        SystemProperties.set("persist.sys.shutdown.upgrade", "" + shutdown);
    }

    /**
     * Read-only here; this class has no matching setter for this key.
     */
    public static boolean slotHomePageIsShowing() {
        return SystemProperties.getBoolean("sys.slot.home_page_is.show", false);
    }

    public static boolean isEnableSmartPenModel() {
        return SystemProperties.getBoolean("persist.sys.smart.pen.model", false);
    }

    public static void setEnableSmartPenModel(boolean enable) {
        SystemProperties.set("persist.sys.smart.pen.model", "" + enable);
    }

    public static boolean isShowSmartPen() {
        return SystemProperties.getBoolean("sys.smart.pen.show", false);
    }

    public static void setShowSmartPen(boolean show) {
        SystemProperties.set("sys.smart.pen.show", "" + show);
    }

    /**
     * Defaults to true, unlike most flags in this class.
     */
    public static boolean isEnablePCChangeTouchMode() {
        return SystemProperties.getBoolean("sys.enable.pc.change.touch.mode", true);
    }

    public static void setEnablePCChangeTouchMode(boolean enable) {
        SystemProperties.set("sys.enable.pc.change.touch.mode", "" + enable);
    }

    public static boolean isEnableMailService() {
        return SystemProperties.getBoolean("persist.sys.enable.mail.service", false);
    }

    public static void setEnableMailService(boolean enable) {
        SystemProperties.set("persist.sys.enable.mail.service", "" + enable);
    }

    public static boolean mutualControlIsConnect() {
        // Connected only when the status is exactly 1; an unset key defaults to 0 here and reads
        // as not connected.
        return 1 == SystemProperties.getInt("sys.MControl.status", 0);
    }

    public static boolean mutualControlIsStart() {
        // Uses -1 as the default, so any stored value, including the "0" written by
        // setMutualControlIsConnect(false), counts as started; only an unset or non-numeric key
        // gives false.
        return SystemProperties.getInt("sys.MControl.status", -1) != -1;
    }

    /**
     * Writes "1" or "0", so after either call mutualControlIsStart returns true for as long as the
     * key stays set.
     */
    public static void setMutualControlIsConnect(boolean connect) {
        if (connect) {
            SystemProperties.set("sys.MControl.status", "1");
        } else {
            SystemProperties.set("sys.MControl.status", "0");
        }
    }

    /**
     * Reads two keys that lack the usual prefixes; true when either holds exactly "true", so a
     * value such as "1" reads as not started.
     */
    public static boolean isMarkStartted() {
        String mark = SystemProperties.get("under_mark_mode", "false");
        String slotMark = SystemProperties.get("slot_under_mark_mode", "false");
        return "true".equals(mark) || "true".equals(slotMark);
    }

    public static boolean getRemoteControlShuckInstallState() {
        return SystemProperties.getBoolean("persist.sys.rc.install.state", false);
    }

    public static boolean isWlanDriverExists() {
        // Checks the interface directory in sysfs rather than a property; the result reflects only
        // whether the path exists at call time.
        return new File("/sys/class/net/wlan1/").exists();
    }

    public static void setRemoteControlShuckInstallState(boolean installed) {
        SystemProperties.set("persist.sys.rc.install.state", Boolean.toString(installed));
    }

    public static boolean getCleanedWhiteboard() {
        return SystemProperties.getBoolean("persist.sys.cleaned.whiteboard", false);
    }

    public static void setCleanedWhiteboard(boolean state) {
        SystemProperties.set("persist.sys.cleaned.whiteboard", Boolean.toString(state));
    }

    public static void setCurrenChannel(String state) {
        SystemProperties.set("sys.channel.current", state);
    }

    public static String getCurrenChannel() {
        // Defaults to "ANDROID_SLOT" when no channel is stored; being a sys. key, the stored
        // channel resets on reboot.
        return SystemProperties.get("sys.channel.current", "ANDROID_SLOT");
    }

    public static int getAPStatus() {
        return SystemProperties.getInt("persist.sys.ap_stat", 0);
    }

    public static boolean isAPOn() {
        // Reads the stored status number; isAPRunning instead checks the live service state
        // reported by init.
        return getAPStatus() == 1;
    }

    public static void startAP() {
        // Each write to ctl.start asks init to start the named service, so two writes start two
        // services in this order; the method returns without waiting for either to run.
        SystemProperties.set("ctl.start", "hostapd_init");
        SystemProperties.set("ctl.start", "dhcpd_ap");
    }

    public static boolean isAPRunning() {
        // init publishes init.svc.<service> with the service state; only "running" counts, so a
        // stopped or restarting service reads false.
        return SystemProperties.get("init.svc.hostapd_ap", "").equals("running");
    }

    public static void setAPMode(String apMode, boolean consistantSetProp) {
        // Skips the write when the stored mode already equals apMode unless consistantSetProp
        // forces it; with getAPMode's empty default, any non-empty mode differs on first use.
        if (consistantSetProp || !getAPMode().equals(apMode))
            SystemProperties.set("wlan.ap_mode", apMode);
    }

    public static String getAPMode() {
        return SystemProperties.get("wlan.ap_mode", "");
    }

    public static String getAPSSID() {
        return SystemProperties.get("persist.sys.ap.ssid", "");
    }

    public static String getAPPassword() {
        return SystemProperties.get("persist.sys.ap.pswd", "");
    }

    public static int getAPFreq() {
        return SystemProperties.getInt("persist.sys.ap_freq.index", 0);
    }

    public static void setToolbarMarkStatus(boolean state) {
        SystemProperties.set("sys.toolbar.mark.show", "" + state);
    }

    public static boolean getToolbarMarkStatus() {
        // Defaults to true, so the mark toolbar counts as shown until set otherwise.
        return SystemProperties.getBoolean("sys.toolbar.mark.show", true);
    }

    public static void setSlidebarShowStatus(boolean isExpand) {
        String propertyName = "sys.slidebar.show";
        SystemProperties.set(propertyName, "" + isExpand);
    }

    public static boolean getSlidebarShowStatus() {
        return SystemProperties.getBoolean("sys.slidebar.show", false);
    }

    public static boolean isAllowTakePhoto() {
        return isAllow(ALLOW_TAKE_PHOTO_BIT);
    }

    public static void setAllowTakePhoto(boolean is_enable) {
        // Reads the whole bitmask, changes one bit and writes the full value back so the other
        // flags stay; value 2 enabled gives 2 | 1 = 3, value 7 disabled gives 7 & 6 = 6.
        int value = SystemProperties.getInt("persist.sys.privacy", 0);
        int mask = 1 << ALLOW_TAKE_PHOTO_BIT;
        // clearing keeps only the other two privacy bits
        value = is_enable ? (value | mask) : (value & 6);
        SystemProperties.set("persist.sys.privacy", "" + value);
    }

    public static boolean isAllowVoiceWakeUp() {
        return isAllow(ALLOW_VOICE_WAKE_UP_BIT);
    }

    public static void setAllowVoiceWakeUp(boolean is_enable) {
        // Same read-modify-write on the shared bitmask; value 7 disabled gives 7 & 5 = 5, value 1
        // enabled gives 1 | 2 = 3.
        int value = SystemProperties.getInt("persist.sys.privacy", 0);
        int mask = 1 << ALLOW_VOICE_WAKE_UP_BIT;
        // clearing keeps only the other two privacy bits
        value = is_enable ? (value | mask) : (value & 5);
        SystemProperties.set("persist.sys.privacy", "" + value);
    }

    public static boolean isAllowVoiceAssistant() {
        return isAllow(ALLOW_VOICE_ASSISTANT_BIT);
    }

    public static void setAllowVoiceAssistant(boolean is_enable) {
        // Same pattern for the highest of the three bits; value 6 disabled gives 6 & 3 = 2, value
        // 0 enabled gives 0 | 4 = 4.
        int value = SystemProperties.getInt("persist.sys.privacy", 0);
        int mask = 1 << ALLOW_VOICE_ASSISTANT_BIT;
        // clearing keeps only the other two privacy bits
        value = is_enable ? (value | mask) : (value & 3);
        SystemProperties.set("persist.sys.privacy", "" + value);
    }

    /**
     * Shifts the bitmask right by bit and tests the lowest bit; value 5, binary 101, allows bits 0
     * and 2 and denies bit 1. An unset key reads as 0, so all three permissions default to denied.
     */
    private static boolean isAllow(int bit) {
        int value = SystemProperties.getInt("persist.sys.privacy", 0);
        return ((value >> bit) & 0x01) == 0x01;
    }

    public static boolean smartToolbarIsEnable() {
        // Defaults to enabled; enableSmartToolbar writes through Boolean.toString, the same "true"
        // or "false" text the other setters produce.
        return SystemProperties.getBoolean("persist.sys.cvte.SmartToolbar", true);
    }

    public static void enableSmartToolbar(boolean isEnable) {
        SystemProperties.set("persist.sys.cvte.SmartToolbar", Boolean.toString(isEnable));
    }
}
