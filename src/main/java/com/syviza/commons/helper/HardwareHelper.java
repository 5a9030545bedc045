/*
 * Reports hardware options from the bit mask in the persist.sys.devicelist.slot property and from
 * whether certain ALSA sysfs nodes exist. Every call reads the property again. An unset property
 * counts as 0, so every bit test gives false.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.os.SystemProperties;

import com.syviza.commons.util.USBDeviceUtils;

import java.io.File;

/**
 * @brief 设备配置信息辅助类
 */
public class HardwareHelper {

    private static final String SYSTEM_PROPERTY_HARDWARE_SLOT = "persist.sys.devicelist.slot";
    private static final String USB_SOUND_PATH = "/sys/class/sound/controlC1";
    private static final String MIC_PATH = "/sys/class/sound/pcmC1D0c";

    private static final int RADIX = 2;

    private static final int ANDROIDSLOT_BIT_INDEX = 4;
    private static final int ANDROID_COMPATIBLE_SLOT_BIT_INDEX = 2;
    private static final int PC_BIT_INDEX = 0;
    private static final int AP_INDEX = 7;

    public static boolean hasAndroidSlot() {
        return hasSlot(ANDROIDSLOT_BIT_INDEX);
    }

    public static boolean hasAndroidCompatibleSlot() {
        return hasSlot(ANDROID_COMPATIBLE_SLOT_BIT_INDEX);
    }

    public static boolean hasPC() {
        return hasSlot(PC_BIT_INDEX);
    }

    public static boolean hasAP() {
        return isBitTrue(AP_INDEX);
    }

    private static boolean hasSlot(int pos) {
        // Shifts the wanted bit down to position 0. For example, a value of 149 (binary 10010101)
        // sets bits 0, 2, 4 and 7, so hasPC, hasAndroidCompatibleSlot, hasAndroidSlot and hasAP
        // all return true.
        return (((SystemProperties.getInt(SYSTEM_PROPERTY_HARDWARE_SLOT, 0)) >> pos) & 0x1) == 1;
    }

    private static boolean isBitTrue(int i) {
        int bit = (int)Math.pow(RADIX, i);
        // Masks with 2 to the power i before shifting, which gives the same answer as hasSlot; for
        // i = 7 the mask is 128.
        return ((SystemProperties.getInt(SYSTEM_PROPERTY_HARDWARE_SLOT, 0)) & bit ) >> i == 1;
    }

    public static boolean hasUsbSound() {
        // Checks for the control node of sound card 1; its presence alone counts as USB sound.
        File file = new File(USB_SOUND_PATH);
        return file.exists();
    }

    public static boolean hasMic() {
        // pcmC1D0c names capture device 0 of sound card 1.
        File file = new File(MIC_PATH);
        return file.exists();
    }

    public static boolean hasAP(Context context) {
        // Unlike hasAP(), this overload ignores the slot property and leaves the answer to
        // USBDeviceUtils.
        return USBDeviceUtils.isWirelessDisplayEnabled(context);
    }
}
