/*
 * Static predicates that identify the running hardware, either from the board type reported by
 * DeviceHelper or PropertyHelper, or by substring matches on Android system properties.
 */
package com.synevel.remoteboard.callback;

import com.syviza.commons.constant.PropertyHelper;
import com.syviza.commons.helper.DeviceHelper;

import android.os.SystemProperties;

public class BoardChecks {

    public static boolean isRk3399() {
        return DeviceHelper.getBoardType() == DeviceHelper.BoardType.RK3399;
    }

    public static boolean isMtk5508() {
        return DeviceHelper.getBoardType() == DeviceHelper.BoardType.MTK5508;
    }

    public static boolean is811Board() {
        return PropertyHelper.getBoardType().equals("811");
    }

    public static boolean hasScaler811() {
        // An unset property yields the empty default, which contains no "811", so the check is
        // false.
        String scaler = SystemProperties.get("ro.build.TPV.SCALER", "");
        return scaler.contains("811");
    }

    public static boolean isMsa10() {
        // This is a substring match, so any model string containing MSA10 counts, and an unset
        // model gives false.
        String model = SystemProperties.get("ro.product.model", "");
        return model.contains("MSA10");
    }

    public static boolean isTc01() {
        String model = SystemProperties.get("ro.product.model", "");
        return model.contains("TC01");
    }
}
