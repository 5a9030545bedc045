/*
 * Singleton carrying fixed platform strings set in its constructor and a platformId that starts
 * null. Through isLegacyAndroid it decides whether output uses the older "android_1.0" form, as
 * DisplayRegion does for coordinates.
 */
package com.syviza.easinoteio.registry;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

/**
 * Platform
 */
public class Platform2 {

    private static Platform2 instance;
    private SimpleDateFormat dateFormat;
    private String prefix;
    private String osName;
    private String version;
    private String legacyVersion;
    private String platformId;

    private Platform2() {
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        prefix = "";
        osName = "Android";
        version = "android_1.0";
        legacyVersion = "android_1.1";
    }

    /**
     * 单例模式实现
     * @return 全局单一对象
     */
    public static Platform2 getInstance() {
        if (instance == null) {
            synchronized (Platform2.class) {
                if (instance == null) {
                    instance = new Platform2();
                }
            }
        }
        return instance;
    }

    public static boolean isLegacyAndroid() {
        String platform = getInstance().getPlatformId();
        // The result is true only when platformId equals "android_1.0"; the version test only
        // decides whether that check runs, and with version fixed at "android_1.0" it always does.
        // While platformId is null the answer is false.
        if (getInstance().getVersion().contains("android") || !TextUtils.isEmpty(platform)) {
            return !TextUtils.isEmpty(platform) && "android_1.0".equals(platform);
        }
        return false;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getVersion() {
        return version;
    }
}
