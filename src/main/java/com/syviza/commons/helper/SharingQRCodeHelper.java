/*
 * Keeps a QR code server setting as plain text in one file at the root of external storage and
 * reads it back. Both methods synchronize on the class, so a read and a write in this process
 * never overlap.
 */
package com.syviza.commons.helper;

import android.os.Environment;
import android.os.FileUtils;
import android.util.Log;

import com.syviza.commons.util.log.LogHelper;

import java.io.File;
import java.io.IOException;

public class SharingQRCodeHelper {

	private static final String TAG = "SharingQRCodeHelper";

    /**
     * Built once, when the class loads, from the external storage directory at that moment.
     */
    private static final String QR_CODE_SERVER_CONFIG_PATH = Environment.getExternalStorageDirectory() + File.separator + "SharingQRCodeServer";

    public synchronized static String getQRCodeServer() {
        // get the URL of QR Code server from the configuration file
        File configurationFile = new File(QR_CODE_SERVER_CONFIG_PATH);
        if (configurationFile.exists() && !configurationFile.isDirectory()) {
            try {
                return FileUtils.readTextFile(configurationFile, 0, null);
            } catch (IOException e) {
                Log.w(TAG, "getQRCodeServer: ", e);
                // A read error, a missing file and a directory at the path all return the same
                // empty string, so callers cannot tell them apart.
                return "";
            }
        }
        return "";
    }

    public synchronized static boolean setQRCodeServer(String serverUrl) {
        LogHelper.d(TAG, "setQRCodeServerPort: QR_CODE_SERVER_CONFIG_PATH = "+QR_CODE_SERVER_CONFIG_PATH);
        try {
            FileUtils.stringToFile(QR_CODE_SERVER_CONFIG_PATH, serverUrl);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "setRQCodeServer: ", e);
            return false;
        }
    }
}
