/*
 * Looks up device identity and configuration. Board type and build version string come from system
 * properties and are cached in static fields after the first read; the machine role and model are
 * derived from them. The device name and the guide flag live in small text files reached through
 * FileUtils, which fall back to or write defaults. The CPU name comes from /proc/cpuinfo and the
 * MAC address from the eth0 interface. Static field order matters, because the scale ratio is
 * computed while the class initialises.
 */
package com.syviza.commons.helper;

import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.commons.constant.PropertyHelper;
import com.syviza.commons.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * @brief 设备配置信息辅助类
 */
public class DeviceHelper {
    /**
     * System property holding the build version string; getDeviceType and isHdmiOutDevice search
     * it for the model codes below.
     */
    private static final String PRODUCT_BUILD_VERSION = "ro.build.version.time";
    /** 机器型号 */
    private static final String DEVICE_TYPE_105 = "C105ME";
    private static final String DEVICE_TYPE_98 = "C98ME";
    private static final String DEVICE_TYPE_84 = "C84ME";
    private static final String DEVICE_TYPE_75 = "C75ME";
    /** HDMI OUT 机型号 */
    private static final String DEVICE_HDMIOUT_C75ME_B = "C75ME-SA0255B";
    private static final String DEVICE_HDMIOUT_C84ME_B = "C84ME-LGM155B";
    private static final String DEVICE_HDMIOUT_C98ME_B = "C98ME-LGM155B";
    private static final String DEVICE_HDMIOUT_C65MEAUO_B = "C65ME-AU2255B";
    private static final String DEVICE_HDMIOUT_C75ME_C = "C75ME-SA0255C";
    private static final String DEVICE_HDMIOUT_C84ME_C = "C84ME-LGM155C";
    private static final String DEVICE_HDMIOUT_C65ME_CA_C = "C65ME-CA4055C";
    private static final String DEVICE_HDMIOUT_C65MEAUO_C = "C65ME-AU2255C";
    public static final String GUIDE_VALUE = "1";
    public static final String GUIDE_PATH = "/data/";
    public static final String GUIDE_FILE_NAME = "guide";


	/**
	 * CPU型号
	 */
	private static final String BOARD_608 = "MSD608";
	private static final String BOARD_6369 = "MSD6369";
	private static final String BOARD_638 = "MSD638";
	private static final String BOARD_5508 = "MTK5508";
	private static final String BOARD_3288 = "3288";
	private static final String BOARD_510 = "510";
	private static final String BOARD_3999 = "3399";
    /**
     * 主板校验码
     */
    private static final String BOARD_SN_VALUE_PROP = "persist.sys.boardsn.value";

	/**
	 * 硬件类型
	 */
	public enum BoardType {
		MSD608, MSD6369, MSD638, MTK5508, RK3288, HISI510, OTHER,RK3399
	}
	
	/**
	 * 机器型号
	 */
	public enum DeviceType {
		C65ME, C75ME,C84ME,C105ME
	}
	
	/**
	 * 机器类型
	 */
	public enum MachineType {
		Master,// 主机
		Slave,// 从机
		Other
	}

	/**
	 * 硬件版本类别(缓存，节省配置文件读取时间)
	 */
	private static BoardType sBoardType = null;
    /**
     * Declared, and so set to null, before sAutoScaleRatioX runs its initializer, which fills this
     * cache through getDeviceType; a null assignment placed after that initializer would wipe the
     * cached value.
     */
    private static String sDeviceVersion = null;
	/**
	 * Fixed once at class load: 0.7619048 when the build version contains the C105ME code,
	 * otherwise 1.0. A later change to the property doesn't alter it.
	 */
	private static float sAutoScaleRatioX = getDeviceType() == DeviceType.C105ME ? 0.7619048f : 1.0f;
    /**
     * 文件名定义(外部存储根目录下的.mindlinker目录)
     */
    private static final String DEVICE_NAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fenranor";
    private static final String DEVICE_NAME_FILE_NAME = "device.name";
    private static final String DEVICE_FULL_FILE_NAME = DEVICE_NAME_FILE_PATH + File.separator + DEVICE_NAME_FILE_NAME;
    private static final String MAC_INTERFACE_NAME = "eth0";
    private static final String MAC_ADDRESS_FORMAT = "%02X:";

	/**
	 * 获取硬件主板信息
	 * 
	 * @return BoardType
	 */
	public static BoardType getBoardType() {
		// Every result, OTHER included, is cached, so later calls return it without reading the
		// property again.
		if (sBoardType != null){
			return sBoardType;
		}
		
		String boardTypeFromProperty = PropertyHelper.getBoardType();
		// Exact, case-sensitive comparison: "3399" maps to RK3399, while "RK3399", an empty value
		// or null falls through to OTHER.
		if (BOARD_5508.equals(boardTypeFromProperty)) {
			sBoardType = BoardType.MTK5508;
		} else if (BOARD_608.equals(boardTypeFromProperty)) {
			sBoardType = BoardType.MSD608;
		} else if (BOARD_6369.equals(boardTypeFromProperty)) {
			sBoardType = BoardType.MSD6369;
		} else if (BOARD_3288.equals(boardTypeFromProperty)) {
            sBoardType = BoardType.RK3288;
        } else if (BOARD_638.equals(boardTypeFromProperty)) {
            sBoardType = BoardType.MSD638;
        } else if (BOARD_510.equals(boardTypeFromProperty)) {

            sBoardType = BoardType.HISI510;
        } else if (BOARD_3999.equals(boardTypeFromProperty)) {
            sBoardType = BoardType.RK3399;
        } else {
            sBoardType = BoardType.OTHER;
		}
		return sBoardType;
	}


	public static MachineType getMachineType() {
		BoardType boardType = DeviceHelper.getBoardType();
		// Logs on every call, not just the first, even though the board type itself is cached.
		Log.i("主板型号：", "getMachineType: "+boardType);
		// The role follows from the board alone: MSD638 and HISI510 give Master, RK3288 and RK3399
		// give Slave, and every other board, OTHER included, gives Other.
		if (BoardType.MSD638 == boardType || BoardType.HISI510 == boardType) {
			return MachineType.Master;
		}else if (BoardType.RK3288 == boardType||
				BoardType.RK3399 == boardType){
			return MachineType.Slave;
		}else {
			return MachineType.Other;
		}
	}


    /**
     * 获取CPU的名称
     */
    public static String getCPUName() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Skips lines until one contains "Hardware" anywhere in it; if none does, the loop
            // ends with null and an empty string is returned.
            while (text != null && !text.contains("Hardware")) {

                text = br.readLine();

            }
            if (text == null) {
                return "";
            }

            // The substring starts just after the colon of the first ": " on the line; if there is
            // no ": ", indexOf gives -1 and substring(0) returns the whole line.
            int pos = text.indexOf(": ");

            text = text.substring(pos + 1);

            return text;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps, so only one of
                // the two needs closing.
                if (br != null) {
                    br.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught and printed, so callers see "" both for a
        // read failure and for a missing Hardware line.
        return "";
    }

    /**
     * 获取设备名
     */
    public static String getDeviceName(){
        // TextUtils.isEmpty covers both null and empty text. A missing or blank file falls back to
        // the property default, which is written back so later calls read it from the file. A
        // failed write is printed, and the default is still returned.
        String deviceName = FileUtils.getStringFromFile(DEVICE_FULL_FILE_NAME);
        if (TextUtils.isEmpty(deviceName)){
            deviceName = PropertyHelper.getDefaultDeviceName();
            try {
                saveDeviceName(deviceName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceName;
    }

    /**
     * 保存设备名
     */
    public static void saveDeviceName(String deviceName) throws Exception {
        // Any exception from FileUtils reaches the caller here, unlike in getDeviceName.
        FileUtils.writeStringToFile(DEVICE_NAME_FILE_PATH, DEVICE_NAME_FILE_NAME, deviceName);
    }

    /**
     * 获取主板校验码
     */
    public static String getBoardSnValue() {
        // Returns "" when the property is unset.
        return SystemProperties.get(BOARD_SN_VALUE_PROP, "");
    }

    /**
     * 设置主板校验码
     */
    public static void setBoardSnValue(String boardSn) {
        SystemProperties.set(BOARD_SN_VALUE_PROP, boardSn);
    }

    /**
     * 是否引导
     */
    public static boolean deviceIsFinishGide() {
        // Any non-empty content counts as finished; the "1" written by guideCompleted is never
        // compared.
        String strGuide = FileUtils.getStringFromFile(GUIDE_PATH + GUIDE_FILE_NAME);
        if (TextUtils.isEmpty(strGuide)) {
            return false;
        }
        return true;

    }


    public static void guideCompleted() {
        try {
            // Writes only when the marker file is missing or empty, so an existing marker isn't
            // rewritten; a failure is printed and ignored.
            if (!DeviceHelper.deviceIsFinishGide()) {
               FileUtils.writeStringToFile(GUIDE_PATH, GUIDE_FILE_NAME, GUIDE_VALUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本机的MAC地址
     */
    public static String getMACAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named eth0, in any letter case, is used; if there is none,
                // the loop ends and "" is returned.
                if (!nif.getName().equalsIgnoreCase(MAC_INTERFACE_NAME)) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints two upper-case hex digits and treats a negative byte as
                    // unsigned, so bytes 0, 26 and -1 build "00:1A:FF:" before the trailing colon
                    // is removed.
                    res1.append(String.format(MAC_ADDRESS_FORMAT, b));
                }
                // Guards an empty hardware address, which leaves nothing to trim and returns "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {

        }
        // Also the result when enumerating interfaces throws, since the exception is swallowed
        // without logging.
        return "";
    }

	/**
	 * 获取当前的缩放比例
	 */
	public static float getAutoScaleRatioX(){
		return sAutoScaleRatioX;
	}

    /**
     * HDMIOUT 机型
     *
     * @return true：该机型有HDMIOUT ， false：此机型没有HDMIOUT
     */

    public static boolean isHdmiOutDevice() {
        // Substring match against eight HDMI-out model codes; getDeviceVersion is cached, so the
        // repeated calls don't re-read the property. An empty version string matches none of them
        // and gives false.
        return getDeviceVersion().contains(DEVICE_HDMIOUT_C65MEAUO_B) || getDeviceVersion().contains(DEVICE_HDMIOUT_C75ME_B) || getDeviceVersion().contains(DEVICE_HDMIOUT_C84ME_B) || getDeviceVersion().contains(DEVICE_HDMIOUT_C65MEAUO_C)|| getDeviceVersion().contains(DEVICE_HDMIOUT_C75ME_C)|| getDeviceVersion().contains(DEVICE_HDMIOUT_C84ME_C)|| getDeviceVersion().contains(DEVICE_HDMIOUT_C98ME_B) || getDeviceVersion().contains(DEVICE_HDMIOUT_C65ME_CA_C);
    }


    /**
     * 获得当前的机器型号
     *
     * @return C65、C75、C84、C105
     */

    public static DeviceType getDeviceType() {
        String strDeviceVersion = getDeviceVersion();
        // Checks run in this order and the first code found wins; a version string with none of
        // them, including the empty default, yields C65ME.
        if (strDeviceVersion.contains(DEVICE_TYPE_75)) {
            return DeviceType.C75ME;
        } else if (strDeviceVersion.contains(DEVICE_TYPE_84)) {
            return DeviceType.C84ME;
        } else if (strDeviceVersion.contains(DEVICE_TYPE_98)) {
            return DeviceType.C84ME;
        } else if (strDeviceVersion.contains(DEVICE_TYPE_105)) {
            return DeviceType.C105ME;
        } else {
            return DeviceType.C65ME;
        }
    }

    public static String getDeviceVersion() {
        if (sDeviceVersion == null) {
            // An unset property caches "", which is not null, so the property is never read again
            // in this process.
            sDeviceVersion = SystemProperties.get(PRODUCT_BUILD_VERSION, "");
        }
        return sDeviceVersion;
    }


}
