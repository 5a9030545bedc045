/*
 * Classifies the device from read-only system properties. getDeviceType matches model substrings
 * in the cached build-version property, while is3399 and is5508 compare the board property
 * exactly. The device type also fixes a horizontal scale ratio once, when the class loads. The
 * other constants name properties, packages, file paths and model strings.
 */
package com.syviza.commons.ui;

import android.os.Environment;
import android.os.SystemProperties;

import java.io.File;

public class DeviceAssistant {
    public static final String TAG = "DeviceAssistant";
    public static final String GUIDE_FILE_NAME = "guide";
    public static final String GUIDE_VALUE = "1";
    public static final String SYNEVEL_GUIDE_PACKAGE = "com.evrebex.synevel.guide";
    public static final String SYVIZA_GUIDE_PACKAGE = "com.renvivex.cvtouchguide";
    public final static String BOARD_SN_VALUE_PROP = "persist.sys.boardsn.value";
    public final static String PRODUCT_BUILD_VERSION = "ro.build.version.time";
    public final static String RO_BOARD_TYPE = "ro.cvte.ic";
    public static final String RO_BUILD_TIME = "ro.cvte.buildTime";
    /**
     * Holds the same key as PRODUCT_BUILD_VERSION.
     */
    public static final String RO_BUILD_VERSION = "ro.build.version.time";


    public enum BoardType {
        MSD608, MSD6369, MSD638, MTK5508, RK3288, HISI510, OTHER, RK3399
    }

    private static final String DEVICE_NAME_FILE_NAME = "device.name";
    public static String DEVICE_NAME_PREFIX = "SYNEVEL-";
    /**
     * Formats one byte as two uppercase hex digits followed by a colon; for example, 0x0A gives
     * "0A:".
     */
    private static final String MAC_ADDRESS_FORMAT = "%02X:";
    private static final String MAC_INTERFACE_NAME = "eth0";
    // 当前设备板
    private static final String BOARD_608 = "MSD608";
    private static final String BOARD_6369 = "MSD6369";
    private static final String BOARD_638 = "MSD638";
    private static final String BOARD_5508 = "MTK5508";
    private static final String BOARD_3288 = "3288";
    private static final String BOARD_510 = "510";
    private static final String BOARD_3999 = "3399";

    /**
     * Computed when the class loads from the external storage directory. DEVICE_FULL_FILE_NAME
     * then points to a device.name file inside this hidden folder.
     */
    private static final String DEVICE_NAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fenranor";
    private static final String DEVICE_FULL_FILE_NAME = DEVICE_NAME_FILE_PATH + File.separator + DEVICE_NAME_FILE_NAME;


    /**
     * getDeviceType returns only C75ME, C84ME, C105ME or C65ME from these values.
     */
    public enum DeviceType {
        C65ME, C75ME, C84ME, C105ME, C55MJ, C65MK, C65MJ, I65EA, I65EB, C86MK, S65EB
    }

    /**
     * Must stay declared before sAutoScaleRatioX, because static initializers run in textual
     * order. If placed after it, this explicit null would wipe the version cached while
     * sAutoScaleRatioX was initialized, forcing a second property read.
     */
    private static String sDeviceVersion = null;
    private static final String DEVICE_TYPE_75 = "C75ME";
    private static final String DEVICE_TYPE_84 = "C84ME";
    private static final String DEVICE_TYPE_98 = "C98ME";
    private static final String DEVICE_TYPE_105 = "C105ME";
    private static final String DEVICE_TYPE_C55MJ = "C55MJ";
    private static final String DEVICE_TYPE_C65MK = "C65MK";
    private static final String DEVICE_TYPE_C65MJ = "C65MJ";
    private static final String DEVICE_TYPE_I65EA = "I65EA";
    private static final String DEVICE_TYPE_I65EB = "I65EB";
    private static final String DEVICE_TYPE_S65EB = "S65EB";
    private static final String DEVICE_TYPE_C86MK = "C86MK";

    public static float getAutoScaleRatioX() {
        return sAutoScaleRatioX;
    }

    /**
     * Evaluated once at class load through getDeviceType. C105ME gives 1920/2520 ≈ 0.762, and
     * every other type gives 1.0. Later property changes are not picked up.
     */
    private static float sAutoScaleRatioX =
            (getDeviceType() == DeviceType.C105ME ? 1.0f * 1920 / 2520 : 1.0f);

    /**
     * Tests substrings of the build-version property in order. A value containing "C98ME" maps to
     * C84ME, and an unset property (empty string) or any unmatched value falls through to C65ME.
     */
    public static DeviceType getDeviceType() {
        String deviceVersion = getDeviceVersion();
        if (deviceVersion.contains(DEVICE_TYPE_75)) {
            return DeviceType.C75ME;
        } else if (deviceVersion.contains(DEVICE_TYPE_84)) {
            return DeviceType.C84ME;
        } else if (deviceVersion.contains(DEVICE_TYPE_98)) {
            return DeviceType.C84ME;
        } else if (deviceVersion.contains(DEVICE_TYPE_105)) {
            return DeviceType.C105ME;
        } else {
            return DeviceType.C65ME;
        }
    }

    public static String getDeviceVersion() {
        // Reads the property at most once per process. An empty result is cached too, because only
        // null triggers a read.
        if (sDeviceVersion == null) {
            sDeviceVersion = SystemProperties.get(PRODUCT_BUILD_VERSION, "");
        }
        return sDeviceVersion;
    }


    private static final String DEVICE_HDMIOUT_C65ME_CA_C = "C65ME-CA4055C";

    private static final String DEVICE_HDMIOUT_C55UA_A = "C55UA-CLA255A";
    private static final String DEVICE_HDMIOUT_C55MC_A = "C55MC-CLA255A";
    private static final String DEVICE_HDMIOUT_C65MC_A = "C65MC-GA4055A";
    private static final String DEVICE_HDMIOUT_C65MEAUO_B = "C65ME-AU2255B";
    private static final String DEVICE_HDMIOUT_C65MEAUO_C = "C65ME-AU2255C";

    private static final String DEVICE_HDMIOUT_C75ME_B = "C75ME-SA0255B";
    private static final String DEVICE_HDMIOUT_C75ME_C = "C75ME-SA0255C";

    private static final String DEVICE_HDMIOUT_C75MC_A = "C75MC-GLA255A";

    private static final String DEVICE_HDMIOUT_C85MC_A = "C86MC-GLA155A";

    private static final String DEVICE_HDMIOUT_C84ME_B = "C84ME-LGM155B";
    private static final String DEVICE_HDMIOUT_C84ME_C = "C84ME-LGM155C";

    private static final String DEVICE_HDMIOUT_C98ME_B = "C98ME-LGM155B";
    private static final String DEVICE_HDMIOUT_C98MH_B = "C98MH-LGM255B";






    public static boolean is3399() {
        // SystemProperties.get with no default returns "" when the property is unset, so the check
        // is false then. The match is exact, unlike getDeviceType's substring tests.
        if (BOARD_3999.equals(SystemProperties.get(RO_BOARD_TYPE))) {
            return true;
        }
        return false;
    }

    public static boolean is5508() {
        // Same exact-match rule as is3399, compared against "MTK5508".
        if (BOARD_5508.equals(SystemProperties.get(RO_BOARD_TYPE))) {
            return true;
        }
        return false;
    }

}
