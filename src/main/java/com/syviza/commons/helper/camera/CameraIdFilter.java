/*
 * Accepts sysfs entry names containing a colon, which CameraHelper.getRawIds treats as camera
 * interface ids.
 */
package com.syviza.commons.helper.camera;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 摄像头设备id过滤器...
 */
final class CameraIdFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.contains(":");
    }
}
