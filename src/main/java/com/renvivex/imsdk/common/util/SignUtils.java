/*
 * Static helpers for reading application meta-data from the package manifest and computing
 * lowercase hexadecimal MD5 digests. sign() builds on md5() by appending a fixed suffix to the
 * input before hashing.
 */
package com.renvivex.imsdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    /**
     * Returns null when the package lookup fails or the application has no meta-data bundle;
     * otherwise returns the bundle's value for key, which is null if the key is absent.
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
     * Hashes the UTF-8 bytes of str. If the digest or encoding is unavailable, it logs and returns
     * an empty string instead of throwing; a null str throws NullPointerException.
     */
    public static String md5(String str) {
        byte[] data;
        try {
            data = str.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Utils", "Utils", e);
        } catch (UnsupportedEncodingException e) {
            Log.e("Utils", "Utils", e);
        }
        return "";
    }

    /**
     * Masking with 0xff turns signed bytes into 0 to 255, so byte -1 becomes "ff". Values below
     * 0x10 get a leading zero, so 0x0a becomes "0a" and every byte yields exactly two characters,
     * 32 for an MD5 digest.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 0xff;
            if (i < 0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(i).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * Appends a constant suffix to param and returns the lowercase MD5 hex of the combined string.
     */
    public static String sign(String param) {
        return md5(param + "SIGN_SALT_PLACEHOLDER");
    }
}
