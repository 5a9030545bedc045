/*
 * Provides a persistent device identifier and reads manifest meta-data. The first call with
 * nothing stored under "device_id" in PrefsStore hashes the Android ID together with a random UUID
 * into uppercase MD5 hex, stores it and returns it. Later calls return the stored value, so the id
 * stays stable only as long as that entry survives.
 */
package com.renvivex.library.mc.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.renvivex.library.mc.config.PrefsStore;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtils {

    /**
     * Process-wide cache of ANDROID_ID. It is read again only while it is still null, including
     * after a lookup that returned null.
     */
    private static String cachedAndroidId = null;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = PrefsStore.get(context, "device_id");

        if (null == deviceId) {

            ContentResolver localContentResolver = context.getContentResolver();
            // If the resolver is null or ANDROID_ID was never read, cachedAndroidId stays null and
            // string concatenation hashes the literal "null" followed by the UUID.
            if (null != localContentResolver && (cachedAndroidId == null)) {
                cachedAndroidId = Settings.Secure.getString(
                        localContentResolver,
                        Settings.Secure.ANDROID_ID);
            }

            // The random UUID makes every regeneration produce a different id even on the same
            // device; only the stored preference keeps it constant.
            String uuid = UUID.randomUUID().toString();
            deviceId = md5Hex(cachedAndroidId + uuid);
            PrefsStore.put(context, "device_id", deviceId);

            RtmqLogger.info("androidId: " + cachedAndroidId + ", uuid: " + uuid);
        }

        RtmqLogger.info("deviceId: " + deviceId);

        return deviceId;
    }

    /**
     * Returns null when the package lookup fails or there is no meta-data bundle; otherwise
     * returns the value for key, or null if it is absent.
     */
    public static Object getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo == null || appInfo.metaData == null ? null : appInfo.metaData.get(key);
    }

    /**
     * 计算字符串的MD5摘要(大写十六进制)
     *
     * @param string 要计算摘要的字符串
     * @return MD5摘要的十六进制字符串
     */
    private static String md5Hex(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            // Uses the platform default charset, unlike SignUtils.md5, which names UTF-8
            // explicitly.
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdTemp.update(btInput);
            // 获得摘要
            byte[] md = mdTemp.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // Two hex characters per digest byte, so the 16-byte MD5 becomes 32 uppercase
            // characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int before shifting; masking with 0xf keeps only
                // the high nibble. For example, byte 0xAB (-85) becomes 0xFFFFFFAB, shifts to
                // 0x0FFFFFFA and masks to 0xA, giving 'A', and the next line gives 'B'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
