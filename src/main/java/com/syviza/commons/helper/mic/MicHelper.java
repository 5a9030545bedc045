/*
 * Lists connected USB microphones through AudioManager and records the chosen one in system
 * properties. getAllMicList fills a shared static map of address to product name. setCurrentMic
 * writes the name (falling back to that map) and the address, then calls
 * AudioSystem.setDeviceConnectionState with a "restart" device. The update getters read properties
 * that describe which microphone is open and how, and return "" when a property is unset.
 */
package com.syviza.commons.helper.mic;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioDeviceAttributes;
import android.media.AudioSystem;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * 麦克风通用类
 */

public class MicHelper {

    private static final String TAG = "MicHelper";

    // 当前选择的Mic地址
    public static final String PROP_SEL_ADDR = "persist.sys.usb.mic.sel.addr";
    // 当前选择的Mic名
    public static final String PROP_SEL_NAME = "persist.sys.usb.mic.sel.name";
    // 设备开启当前麦克风时的打开方式
    public static final String PROP_CUR_OPEN_MODE = "media.usb.mic.open.mode";
    // 设备开启当前麦克风时硬件访问时的打开包名
    public static final String PROP_CUR_OPEN_PKG_HW = "media.usb.mic.open.hw.pkg";
    // 设备开启当前麦克风时软件访问时的打开包名
    public static final String PROP_CUR_OPEN_PKG_SW = "media.usb.mic.open.sw.pkg";
    // 设备开启当前麦克风的设备地址
    public static final String PROP_CUR_OPEN_ADDR = "media.usb.mic.open.addr";

    /**
     * Shared by every caller and refilled on each getAllMicList call. setCurrentMic looks names up
     * here, so it only sees the latest listing.
     */
    private static LinkedHashMap<String, Object> mAllMicMap = new LinkedHashMap<>();

    /**
     * 获取系统中所有已连接的Mic列表
     *
     * @param context context
     * @return 所有Mic集合 address, productName
     */
    public static LinkedHashMap<String, Object> getAllMicList(Context context) {

        // The returned map is this same instance, so a map a caller holds changes on the next
        // call.
        mAllMicMap.clear();

        //每次查询都重置
        resetAudioPortGeneration();

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getDevices needs API 23 (M); on older releases the map is returned empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

            for (int i = 0; i < devices.length; i++) {
                // Only USB input devices are kept. Two devices with the same address collapse into
                // one entry, and the later device's name wins.
                if (devices[i].getType() == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    String address = devices[i].getAddress().toString();
                    String productName = devices[i].getProductName().toString();

                    mAllMicMap.put(address, productName);
                }
            }
        }

        return mAllMicMap;
    }

    /**
     * 获取已选定的麦克风地址
     *
     * @return 地址
     */
    public static String getSelectMicAddr() {
        return SystemProperties.get(PROP_SEL_ADDR, "");
    }

    /**
     * 获取已选定的麦克风名
     *
     * @return 麦克风名
     */
    public static String getSelectMicName() {
        return SystemProperties.get(PROP_SEL_NAME, "");
    }

    /**
     * 重置音频端口生成号
     */
    private static void resetAudioPortGeneration() {
        // Calls the hidden static AudioManager.resetAudioPortGeneration through reflection with a
        // null receiver. Any failure, such as the method not existing, is only logged and the
        // listing continues.
        Class cls = null;
        try {
            cls = Class.forName("android.media.AudioManager");
            Method mt = cls.getDeclaredMethod("resetAudioPortGeneration");
            mt.setAccessible(true);
            mt.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "e=" + e);
        }
    }

    /**
     * 重启服务用
     */
    private static int restartMic() {
        // Builds device attributes with type 0, address "restart" and name "all_in", then passes
        // state -1 and the default audio format.
        int result = AudioSystem.setDeviceConnectionState(new AudioDeviceAttributes(0, "restart", "all_in"), -1, AudioSystem.AUDIO_FORMAT_DEFAULT);
        return result;
    }

    /**
     * 设置Mic
     *
     * @param address Mic address
     */
    public static void setCurrentMic(String address, String productName) {
        // The given product name is stored. Without one, the name is looked up in the map from the
        // last getAllMicList call.
        SystemProperties.set(PROP_SEL_NAME, (productName != null && !productName.isEmpty()) ? productName : (String) mAllMicMap.get(address));
        // Both properties are written before restartMic runs. Keys with the persist. prefix
        // survive a reboot.
        SystemProperties.set(PROP_SEL_ADDR, address);

        restartMic();
    }

    /**
     * 返回当前打开的麦克风的 addr
     *
     * @return Mic address
     */
    public static String updateMicOpenAddr() {
        // Returns "" when no open address has been reported.
        String addr = SystemProperties.get(PROP_CUR_OPEN_ADDR, "");

        return addr;
    }

    /**
     * 返回当前打开的麦克风的 open mode
     *
     * @return Mic open mode
     */
    public static String updateMicOpenMode() {
        String mode = SystemProperties.get(PROP_CUR_OPEN_MODE, "");

        return mode;
    }

    /**
     * 读取当前打开麦克风的 pkg
     */
    public static void updateOpenPkg() {
        String hwPkg = SystemProperties.get(PROP_CUR_OPEN_PKG_HW, "");
        String swPkg = SystemProperties.get(PROP_CUR_OPEN_PKG_SW, "");
        String description = "打开 MIC 的 Apps: " + hwPkg;
        // The software package is appended after ", " only when its property is non-empty.
        if (!swPkg.isEmpty()) {
            description += ", " + swPkg;
        }
    }
}
