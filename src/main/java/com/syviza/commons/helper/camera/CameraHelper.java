/*
 * Builds the list of selectable cameras from Linux sysfs and keeps the chosen camera id in a
 * system property. getCameras and getRawIds both find a driver directory under
 * /sys/class/video4linux through getDevicesDir and list its entries that contain a colon.
 * getCameras also reads each interface's video4linux name file to get a display name.
 * setSelectedCamera writes the property and broadcasts ACTION_SELECTED_CAMERA_CHANGED, which
 * CameraStateObserver passes on to its listener. getSelectedCamera reads the property back, with
 * "auto" as the default.
 */
package com.syviza.commons.helper.camera;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import com.syviza.commons.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 摄像头助手类
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    // 原始摄像头id（/sys/class/video4linux）属性路径
    private static final String SYSFS_PATH_VIDEO4LINUX = "/sys/class/video4linux";
    private static final String SYSFS_PATH_BUSIDS_SUB_PATH = "device/driver";
    /**
     * 摄像头设置项系统属性。。
     */
    private static final String SYSPROP_CAMERA_CHOSEN = "persist.sys.cvte.cam.id";
    /**
     * Held by setSelectedCamera so that, within one process, the compare, the property write and
     * the broadcast run as a single step.
     */
    private static final Object mLock = new Object();

    private CameraHelper() {
    }

    public static final String ACTION_SELECTED_CAMERA_CHANGED = "com.evrebex.synevel.action.SELECTED_CAMERA_CHANGED";

    public static final String EXTRA_SELECTED_CAMERA = "SELECTED_CAMERA";

    public static final String ID_AUTO_SWITCHING_MODE = "auto";

    public static final String ID_BUILTIN_CAMERA_LEFT = "1-1.6.1.3";

    public static final String ID_BUILTIN_CAMERA_RIGHT = "1-1.6.5.3";

    /**
     * Returns a map of id to display name in insertion order, and the "auto" entry always comes
     * first. An id is the raw entry name up to its first colon, so raw "2-1:1.0" gives id "2-1".
     * Raw ids arrive sorted, so the first interface of a device is kept and later interfaces with
     * the same prefix are skipped.
     */
    public static LinkedHashMap<String, String> getCameras() {
        final LinkedHashMap<String, String> cameras = new LinkedHashMap<String, String>();
        cameras.put(ID_AUTO_SWITCHING_MODE, "smart camera");
        File devicesDir = getDevicesDir();
        if (devicesDir == null) {
            return cameras;
        }
        String[] rawIds = getRawIds();
        android.util.Log.e(TAG, "getCameras: rawIds = " + Arrays.toString(rawIds));
        for (String rawId : rawIds) {
            // CameraIdFilter admits only names that contain a colon, so indexOf never returns -1
            // here.
            String id = rawId.substring(0, rawId.indexOf(":"));
            if (cameras.containsKey(id)) {
                continue;
            }
            File devDir = new File(devicesDir, rawId + "/video4linux");
            if (isDir(devDir)) {
                String[] videos = devDir.list();
                // An interface is counted only when its video4linux directory holds exactly one
                // entry; otherwise it is left out of the map.
                if (videos != null && videos.length == 1) {
                    File v4lDir = new File(devDir, videos[0] + "/name");
                    if (v4lDir.exists()) {
                        String camera = FileUtils.readTextFile(v4lDir.getAbsolutePath());
                        cameras.put(id, camera);
                    }
                }
            }
        }
        return cameras;
    }

    /**
     * Takes the first entry that listFiles returns under /sys/class/video4linux and appends
     * device/driver to it. Returns null when that class directory is empty or cannot be listed.
     */
    private static File getDevicesDir() {
        File file = new File(SYSFS_PATH_VIDEO4LINUX);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            return new File(files[0], SYSFS_PATH_BUSIDS_SUB_PATH);
        }
        return null;
    }

    /**
     * 获取原始Id（/sys/class/video4linux）。。
     *
     * @return 原始Id（/sys/class/video4linux）。。
     */
    static String[] getRawIds() {
        // Returns an empty array, never null, when the driver directory is missing, is not a
        // directory, or cannot be listed.
        File devicesDir = getDevicesDir();
        if (devicesDir == null) {
            return new String[]{};
        }
        if (!isDir(devicesDir)) {
            android.util.Log.e(TAG, "getRawIds: !isDir");
            return new String[]{};
        }
        Log.e(TAG, "getRawIds: isDir");
        String[] devices = devicesDir.list(new CameraIdFilter());
        if (devices != null) {
            // Sorting gives a stable order, which getCameras relies on for its first-wins
            // de-duplication and CameraStateObserver relies on for its array comparison.
            Arrays.sort(devices);
            return devices;
        } else {
            Log.e(TAG, "devices is null ");
            return new String[]{};
        }
    }

    /**
     * 获取所选摄像头。。
     *
     * @param context 上下文。。
     * @return 所选摄像头。。
     */
    public static String getSelectedCamera(Context context) {
        // The context argument is not read. When the property is unset, the result is
        // ID_AUTO_SWITCHING_MODE.
        return SystemProperties.get(SYSPROP_CAMERA_CHOSEN, ID_AUTO_SWITCHING_MODE);

    }

    private static boolean isDir(File file) {
        Log.e(TAG, "isDir: file.exists() = " + file.exists());
        Log.e(TAG, "isDir: file.isDirectory() = " + file.isDirectory());
        // True only when the path exists and is a directory. Both checks are logged on every call.
        return file.exists() && file.isDirectory();
    }

    /**
     * 设置所选摄像头。。
     *
     * @param context  上下文。。
     * @param selected 所选摄像头。。
     */
    public static void setSelectedCamera(Context context, String selected) {
        synchronized (mLock) {
            // The property is written and the broadcast sent only when the value differs, so
            // re-selecting the current camera sends nothing.
            if (!getSelectedCamera(context).equals(selected)) {
                SystemProperties.set(SYSPROP_CAMERA_CHOSEN, selected);
                Intent intent = new Intent(ACTION_SELECTED_CAMERA_CHANGED);
                intent.putExtra(EXTRA_SELECTED_CAMERA, selected);
                context.sendBroadcast(intent);
            }

        }
    }

}
