/*
 * Reports whether an upgrade package is ready. The persist.sys.downloaded.upgrade property must be
 * true, and the fixed OTA directory must hold at least one file whose name ends in .zip.
 */
package com.syviza.commons.helper;

import android.os.SystemProperties;

import java.io.File;

public class SystemUpgradeHelper {

    private static final String TEMP_UPGRADE_FILE_PATH = "/data/fenranor/ota/";
    private static final String SUFFIX_UPGRADE_FILE = ".zip";

    public static boolean checkHasDownloadedUpgradePackage() {

        boolean downloaded = SystemProperties.getBoolean(
                "persist.sys.downloaded.upgrade",
                false);

        if (downloaded) {
            File upgradeFile = new File(TEMP_UPGRADE_FILE_PATH);
            if (upgradeFile.exists()) {
                File[] files = upgradeFile.listFiles();
                // listFiles gives null for a non-directory or unreadable path, and that counts as
                // no package.
                if (files == null) {
                    return false;
                }
                for (File f : files) {
                    if (f.getName().endsWith(SUFFIX_UPGRADE_FILE)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

}
